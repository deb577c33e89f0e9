/*
 * On a preference click, creates a MediaStore audio entry in the ringtones folder, copies the raw
 * resource's bytes into it, then makes that entry the default ringtone and shows a toast. The
 * constructor goes through setRingtone, which can also swap the key, resource and message ids
 * between clicks. An I/O failure is logged, and then the default ringtone is not changed.
 */
package valrarix._engine30;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.Preference;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs a raw audio resource as the default ringtone, under the title of a string resource,
 * when its preference is clicked, and then shows the done message.
 */
public class RingtoneInstallListener implements Preference.OnPreferenceClickListener {
	private final Context context;
	private String key;
	private int rawId;
	private int titleId;
	private int doneMessageId;

	public RingtoneInstallListener(Context context, String key, int rawId, int titleId, int doneMessageId) {
		this.context = context;
		setRingtone(key, rawId, titleId, doneMessageId);
	}

	public void setRingtone(String key, int rawId, int titleId, int doneMessageId) {
		this.key = key;
		this.rawId = rawId;
		this.titleId = titleId;
		this.doneMessageId = doneMessageId;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, key);
		values.put(MediaStore.MediaColumns.TITLE, context.getString(titleId));
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
		// The relative path puts the file under the shared Ringtones directory, and IS_RINGTONE
		// lists it among the ringtones.
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
		Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		try {
			InputStream in = context.getResources().openRawResource(rawId);
			OutputStream out = context.getContentResolver().openOutputStream(uri);
			byte[] buffer = new byte[4096];
			// Copies the resource in chunks of up to 4096 bytes until read returns -1 at the end
			// of the stream.
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			Log.e("RingtoneInstallListener", "cannot install " + key, e);
			// True still marks the click as handled, though no ringtone was set.
			return true;
		}
		// This is reached only after the whole resource was copied without an I/O error.
		RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);

		Toast.makeText(context, doneMessageId, Toast.LENGTH_SHORT).show();
		return true;
	}
}
