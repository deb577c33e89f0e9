/*
 * Wraps refreshList on the picker activity so that a list refresh can be posted to the UI thread.
 */
package ncaa.logolwp;

class RefreshRunnable3 implements Runnable {

	RefreshRunnable3(SchoolPickerActivity aActivity) {
		this.activity = aActivity;
	}
	
	@Override
	public void run()
	{
		activity.refreshList();
	}
	
	final SchoolPickerActivity activity;
};
