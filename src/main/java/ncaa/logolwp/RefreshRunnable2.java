package ncaa.logolwp;

class RefreshRunnable2 implements Runnable {
	RefreshRunnable2(SchoolPurchaseListener listener) {
		this.listener = listener;
	}

	final SchoolPurchaseListener listener;

	@Override
	public void run() {
		listener.activity.refreshList();
	}
}
