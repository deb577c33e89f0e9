/*
 * When dialog 4 is cancelled, it is removed so the activity builds it anew the next time it is
 * shown.
 */
package ncaa.logolwp;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnCancelListener {

	DialogCancelListener2(SchoolPickerActivity aActivity) {
		this.activity = aActivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.removeDialog( 4 );
	}

	final SchoolPickerActivity activity;
}
