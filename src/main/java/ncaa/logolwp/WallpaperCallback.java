/*
 * Purchase listener for the wallpaper service. Each callback recomputes purchases through
 * PurchaseStore.updatePurchases with the service's settingsWatcher and purchaseWatcher and the
 * tapjoyWatcher's shown and dirty flags. It then calls the service's onSharedPreferenceChanged
 * with the WallpaperPrefs preferences and an empty key. A sync callback also clears the active and
 * enabled flags under this object's lock.
 */
package ncaa.logolwp;

import android.content.SharedPreferences;

import valrarix.tracker.PurchaseListener;

import purchase.PurchaseStore;

final class WallpaperCallback
    implements
    PurchaseListener
{
    WallpaperCallback( WallpaperService service )
    {
        this.service = service;
        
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
        // The signature and success values are ignored, so every purchase result causes a refresh.
        PurchaseStore.updatePurchases( service, service.settingsWatcher, service.purchaseWatcher, service.tapjoyWatcher.getShown(), service.tapjoyWatcher.getDirty() );
        SharedPreferences prefs = service.getSharedPreferences( "WallpaperPrefs", PrefsConstants.prefsMode );
        service.onSharedPreferenceChanged( prefs, "" );
    }
    
    @Override
    public void onPurchasesSynced(
        boolean success
        )
    {
        // The refresh runs whether or not the sync succeeded.
        PurchaseStore.updatePurchases( service, service.settingsWatcher, service.purchaseWatcher, service.tapjoyWatcher.getShown(), service.tapjoyWatcher.getDirty() );
        
        // Once purchases are synced this listener deactivates itself.
        synchronized ( this )
        {
            this.active = false;
            this.enabled = false;
        }
        
        // The flags are already cleared when this notification reaches the service.
        SharedPreferences prefs = service.getSharedPreferences( "WallpaperPrefs", PrefsConstants.prefsMode );
        service.onSharedPreferenceChanged( prefs, "" );
    }
    
    final WallpaperService service;
    
    // Cleared together with "enabled" when this listener deactivates.
    public boolean active;
    
    // Cleared together with "active" when this listener deactivates.
    public boolean enabled;
}
