/*
 * Purchase listener for the settings activity. Each callback recomputes purchases through
 * PurchaseStore.updatePurchases, passing the settings' purchase and tapjoy watchers and the
 * billingWatcher's shown and dirty flags. It then reads the WallpaperPrefs preferences and calls
 * onSharedPreferenceChanged with an empty key. A sync callback also clears the active and enabled
 * flags under this object's lock.
 */
package ncaa.logolwp;

import android.content.SharedPreferences;

import valrarix.tracker.PurchaseListener;

import purchase.PurchaseStore;

final class SettingsWallpaperCallback
    implements
    PurchaseListener
{
    SettingsWallpaperCallback( WallpaperSettings settings )
    {
        this.settings = settings;
        
        // Both flags start true, and within this class they are only ever cleared.
        this.active = true;
        this.enabled = true;
    }
    
    @Override
    public void onPurchaseResult(
        String signature,
        boolean success
        )
    {
        // The signature and success values are ignored, so every purchase result causes a full
        // refresh.
        PurchaseStore.updatePurchases( this.settings, this.settings.purchaseWatcher, this.settings.tapjoyWatcher, this.settings.billingWatcher.getShown(), this.settings.billingWatcher.getDirty() );
        SharedPreferences prefs = this.settings.getSharedPreferences( "WallpaperPrefs", PrefsConstants.prefsMode );
        // The empty key names no single preference, so the call acts as a general change notice.
        this.settings.onSharedPreferenceChanged( prefs, "" );
    }
    
    @Override
    public void onPurchasesSynced(
        boolean success
        )
    {
        // The refresh runs whether or not the sync succeeded.
        PurchaseStore.updatePurchases( this.settings, this.settings.purchaseWatcher, this.settings.tapjoyWatcher, this.settings.billingWatcher.getShown(), this.settings.billingWatcher.getDirty() );
        
        // Once purchases are synced this listener deactivates itself.
        synchronized ( this )
        {
            this.active = false;
            this.enabled = false;
        }
        
        // The flags are cleared before this notification is sent.
        SharedPreferences prefs = this.settings.getSharedPreferences( "WallpaperPrefs", PrefsConstants.prefsMode );
        this.settings.onSharedPreferenceChanged( prefs, "" );
    }
    
    final WallpaperSettings settings;
    
    // Cleared together with "enabled" when this listener deactivates.
    public boolean active;
    
    // Cleared together with "active" when this listener deactivates.
    public boolean enabled;
}
