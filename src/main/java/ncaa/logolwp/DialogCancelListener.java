/*
 * When the picker activity's dialog is cancelled, removes dialog id 7 so that the next showDialog
 * call builds it anew.
 */
package ncaa.logolwp;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

	DialogCancelListener(SchoolPickerActivity aActivity) {
		this.activity = aActivity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.removeDialog( 7 );
	}
	
	final SchoolPickerActivity activity;
}
