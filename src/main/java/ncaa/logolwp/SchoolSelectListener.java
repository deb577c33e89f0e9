/*
 * Dialog button handler that passes the activity's freeSchoolEntry name to spendTapPoints2; unlike
 * RestoreDialogListener, it does not remove dialog 7.
 */
package ncaa.logolwp;

import android.content.DialogInterface;

class SchoolSelectListener implements DialogInterface.OnClickListener {

	SchoolSelectListener(SchoolPickerActivity aActivity) {
		this.activity = aActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id){
		activity.spendTapPoints2( activity.freeSchoolEntry.name );
	}

	final SchoolPickerActivity activity;
}
