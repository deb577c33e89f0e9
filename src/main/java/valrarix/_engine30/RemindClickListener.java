/*
 * Handles the remind button: it zeroes the stored launch count and first-launch time, dismisses
 * the dialog and calls onRemind, leaving "dontshowagain" unset.
 */
package valrarix._engine30;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

class RemindClickListener implements View.OnClickListener {
	private final SharedPreferences.Editor editor;
	private final Dialog dialog;
	private final AppRaterListener listener;

	RemindClickListener(final SharedPreferences.Editor editor, final Dialog dialog, final AppRaterListener listener) {
		this.editor = editor;
		this.dialog = dialog;
		this.listener = listener;
	}

	public void onClick(View v) {
		// A null editor is ignored by resetLaunchCounters.
		AppRater.resetLaunchCounters(editor);
		dialog.dismiss();
		if (listener != null) {
			listener.onRemind();
		}
	}
}
