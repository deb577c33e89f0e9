/*
 * Receives purchase and sync results and keeps the school picker activity in step. After each
 * event it recomputes purchases through PurchaseStore from the activity's billing-helper state and
 * queues a list refresh on the UI thread. pending starts true and is cleared when a sync arrives.
 */
package ncaa.logolwp;

import android.util.Log;

import purchase.PurchaseStore;

class SchoolPurchaseListener implements valrarix.tracker.PurchaseListener {
    @Override
    public void onPurchaseResult(String productId, boolean success) {
        PurchaseStore.updatePurchases(
        		activity,
                activity,
                this,
                activity.billingHelper.isAvailable(),
                activity.billingHelper.isLocked());

        Log.d("Campus-Logo", "Purchase tracker bought [" + productId + "] ["
        		+ success + "]");

        activity.runOnUiThread(new RefreshRunnable(this));
    }

    @Override
    public void onPurchasesSynced(boolean success) {
        // Locks on the activity because this listener and the activity's purchaseListener share
        // licenseFailed and the open dialog. Only when neither is still pending is the dialog
        // dismissed, and a license-failure dialog shown if any sync failed.
        synchronized (activity) {
            if (!success) {
                activity.licenseFailed = true;
            }

            pending = false;

            if (!pending && !activity.purchaseListener.pending) {
                if (activity.currentDialog != null) {
                    activity.currentDialog.dismiss();
                    activity.currentDialog = null;
                }

                if (activity.licenseFailed) {
                    activity.runOnUiThread(new ShowDialogRunnable(this));
                }
            }
        }

        PurchaseStore.updatePurchases(
        		activity,
                activity,
                this,
                activity.billingHelper.isAvailable(),
                activity.billingHelper.isLocked());
        activity.runOnUiThread(new RefreshRunnable(this));
    }

    SchoolPurchaseListener(SchoolPickerActivity activity) {
        pending = true;

        this.activity = activity;
    }

    final SchoolPickerActivity activity;

    public boolean pending;
}
