/*
 * Billing listener for the settings activity. A purchased item or a finished restore recomputes
 * purchases through PurchaseStore.updatePurchases with the settings' watchers and billingWatcher
 * flags, then calls onSharedPreferenceChanged with the WallpaperPrefs preferences and an empty
 * key. A failed setup or any finished restore clears the active and enabled flags.
 * onInventoryReady and setPurchaseEnabled do nothing.
 */
package ncaa.logolwp;

import android.content.SharedPreferences;

import valrarix.billing.BillingListener;

import purchase.PurchaseStore;

final class SettingsWallpaperListener
    implements
    BillingListener
{
    SettingsWallpaperListener( WallpaperSettings settings )
    {
        this.settings = settings;
        // Both flags start true, and within this class they are only ever cleared.
        this.active = true;
        this.enabled = true;
    }
    
    @Override
    public void onItemPurchased(
        String str,
        boolean isOk
        )
    {
        // Always write to prefs so the change notifications trigger.
        PurchaseStore.updatePurchases( this.settings, this.settings.purchaseWatcher, this.settings.tapjoyWatcher, this.settings.billingWatcher.getShown(), this.settings.billingWatcher.getDirty() );
        // The item string and the isOk value are ignored, so every purchase callback sends the
        // same refresh and notification.
        SharedPreferences prefs = this.settings.getSharedPreferences( "WallpaperPrefs", PrefsConstants.prefsMode );
        this.settings.onSharedPreferenceChanged( prefs, "" );
    }
    
    @Override
    public synchronized void onSetupStatus(
        boolean isOk
        )
    {
        // A successful setup leaves both flags unchanged.
        if ( isOk == false )
        {
            // A failed result deactivates this listener.
            this.active = false;
            this.enabled = false;
        }
    }
    
    @Override
    public void onInventoryReady()
    {
    }
    
    @Override
    public void onRestoreFinished(
        boolean isOk
        )
    {
        // isOk is not checked, so a failed restore still refreshes purchases and deactivates the
        // listener.
        PurchaseStore.updatePurchases( this.settings, this.settings.purchaseWatcher, this.settings.tapjoyWatcher, this.settings.billingWatcher.getShown(), this.settings.billingWatcher.getDirty() );
        
        // Once purchases are synced this listener deactivates itself.
        synchronized ( this )
        {
            this.active = false;
            this.enabled = false;
        }
        
        // The flags are already cleared when this notification is sent.
        SharedPreferences prefs = this.settings.getSharedPreferences( "WallpaperPrefs", PrefsConstants.prefsMode );
        this.settings.onSharedPreferenceChanged( prefs, "" );
    }
    
    @Override
    public void setPurchaseEnabled(
        boolean isOk
        )
    {
    }

    final WallpaperSettings settings;
    
    // Cleared together with "enabled" when this listener deactivates.
    public boolean active;
    
    // Cleared together with "active" when this listener deactivates.
    public boolean enabled;
}
