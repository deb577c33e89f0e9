/*
 * Posted to the UI thread after points arrive; it removes dialog 8 and shows dialog 7, the same
 * steps as PointsFailedRunnable.
 */
package ncaa.logolwp;

class PointsUpdatedRunnable implements Runnable {

	PointsUpdatedRunnable(PointsNotifier aNotifier) {
		this.notifier = aNotifier;
	}
	
	@Override
	public void run() {
		notifier.activity.removeDialog(8);
    	notifier.activity.showDialog( 7 );
	}

	final PointsNotifier notifier;
}
