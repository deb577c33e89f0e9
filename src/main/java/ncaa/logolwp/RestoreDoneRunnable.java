/*
 * Ends a restore. It dismisses and clears currentDialog if one is set, then shows dialog 3 when
 * licenseFailed is true and otherwise posts a list refresh.
 */
package ncaa.logolwp;

class RestoreDoneRunnable implements Runnable {

	RestoreDoneRunnable(SchoolPickerActivity aActivity) {
		this.activity = aActivity;
	}
	
	@Override
	public void run()
	{
		if ( activity.currentDialog != null )
		{
			activity.currentDialog.dismiss();
			// Nulling the field stops a later run from dismissing the same dialog again.
			activity.currentDialog = null;
		}
		
		if ( activity.licenseFailed == true )
		{
			activity.showDialog( 3 );
		}
		else
		{
			// Refresh the list, even if there were no purchases.
			activity.runOnUiThread( new RefreshRunnable3(activity) );
		}
	}
	
	final SchoolPickerActivity activity;
};
