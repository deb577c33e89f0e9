/*
 * Any dialog button using this listener removes dialog 4 and changes nothing else.
 */
package ncaa.logolwp;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {

	DismissDialogClickListener(SchoolPickerActivity aActivity) {
		this.activity = aActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id){
		activity.removeDialog( 4 );
	}

	final SchoolPickerActivity activity;
}
