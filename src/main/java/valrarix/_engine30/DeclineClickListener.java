/*
 * Handles the decline button: it sets "dontshowagain" so appLaunchedWithListener stops counting
 * and prompting, dismisses the dialog, then calls onDecline.
 */
package valrarix._engine30;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

class DeclineClickListener implements View.OnClickListener {
	private final SharedPreferences.Editor editor;
	private final Dialog dialog;
	private final AppRaterListener listener;

	DeclineClickListener(final SharedPreferences.Editor editor, final Dialog dialog, final AppRaterListener listener) {
		this.editor = editor;
		this.dialog = dialog;
		this.listener = listener;
	}

	public void onClick(final View v) {
		// With a null editor nothing is saved, so the prompt can appear again.
		if (editor != null) {
			editor.putBoolean("dontshowagain", true);
			editor.commit();
		}
		dialog.dismiss();
		if (listener != null) {
			listener.onDecline();
		}
	}
}
