/*
 * Shows an indeterminate progress dialog with an empty title and the dialog_restoring_title text
 * as its message, and stores it in currentDialog for RestoreDoneRunnable to dismiss.
 */
package ncaa.logolwp;

import android.app.ProgressDialog;

import twothumbz.ncaa.logolwptj.R;

class RestoreProgressRunnable implements Runnable {

	RestoreProgressRunnable(SchoolPickerActivity aActivity) {
		this.activity = aActivity;
	}
	
	@Override
	public void run()
	{
		try
		{
			activity.currentDialog = ProgressDialog.show( activity, "", activity.getString( R.string.dialog_restoring_title ), true );
		}
		catch ( Exception e )
		{
			// If show throws, currentDialog is null, so RestoreDoneRunnable skips the dismissal.
			activity.currentDialog = null;
		}
	}
	
	final SchoolPickerActivity activity;
};
