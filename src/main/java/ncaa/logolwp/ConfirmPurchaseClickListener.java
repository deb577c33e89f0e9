/*
 * The confirm button of dialog 4 grants the school that an earlier tap chose, then removes the
 * dialog.
 */
package ncaa.logolwp;

import android.content.DialogInterface;

class ConfirmPurchaseClickListener implements DialogInterface.OnClickListener {

	ConfirmPurchaseClickListener(SchoolPickerActivity aActivity) {
		this.activity = aActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id){
		// freeSchoolEntry must be set by then; it is read here, not cleared.
		activity.grantFreeSchool( activity.freeSchoolEntry.name );
		activity.removeDialog( 4 );
	}

	final SchoolPickerActivity activity;
}
