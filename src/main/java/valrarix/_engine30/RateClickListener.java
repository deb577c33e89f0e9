package valrarix._engine30;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

class RateClickListener implements View.OnClickListener {
	private final Context context;
	private final String packageName;
	private final SharedPreferences.Editor editor;
	private final Dialog dialog;
	private final AppRaterListener listener;

	RateClickListener(final Context context,
					final String packageName,
					final SharedPreferences.Editor editor,
					final Dialog dialog,
					final AppRaterListener listener) {
		this.context = context;
		this.packageName = packageName;
		this.editor = editor;
		this.dialog = dialog;
		this.listener = listener;
	}

	public void onClick(View v) {
		// startActivity runs first; if no activity handles the URI it throws
		// ActivityNotFoundException and the flag, dismissal and callback are all skipped.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		if (editor != null) {
			editor.putBoolean("dontshowagain", true);
			editor.commit();
		}
		dialog.dismiss();
		if (listener != null) {
			listener.onRate();
		}
	}
}
