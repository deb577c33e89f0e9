package ncaa.logolwp;

/**
 * Posted to the UI thread so the listener's activity shows its dialog with id 3.
 */
class ShowDialogRunnable implements Runnable {
    ShowDialogRunnable(SchoolPurchaseListener listener) {
        this.listener = listener;
    }

    final SchoolPurchaseListener listener;

    @Override
    public void run() {
        listener.activity.showDialog(3);
    }
}
