/*
 * Dialog button handler that calls purchaseSchool with the activity's freeSchoolEntry name, then
 * removes dialog 7 so that it is rebuilt next time.
 */
package ncaa.logolwp;

import android.content.DialogInterface;

class RestoreDialogListener implements DialogInterface.OnClickListener {

	RestoreDialogListener(SchoolPickerActivity aActivity) {
		this.activity = aActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id){
		activity.purchaseSchool( activity.freeSchoolEntry.name );
		activity.removeDialog( 7 );
	}

	final SchoolPickerActivity activity;
}
