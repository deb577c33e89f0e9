package ncaa.logolwp;

/**
 * Posted to the UI thread to make the listener's activity refresh its list.
 */
class RefreshRunnable implements Runnable {
    RefreshRunnable(SchoolPurchaseListener listener) {
        this.listener = listener;
    }

    final SchoolPurchaseListener listener;

    @Override
    public void run() {
        listener.activity.refreshList();
    }
}
