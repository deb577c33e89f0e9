/*
 * The app's context and resources for the engine, the wallpaper and the settings screens. init
 * keeps the application context of whichever component starts first (the wallpaper service or a
 * settings activity); the other members look up strings, resource ids, assets and raw resources
 * through it.
 */
package valrarix._engine30;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class ResourceHelper {
	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static String getString(int id) {
		return context.getString(id);
	}

	/**
	 * The string resource of this name; throws Resources.NotFoundException when there is none.
	 */
	public static String resolve(String name) {
		return context.getString(getIdentifier(name, "string"));
	}

	/**
	 * The id of the named resource of this type in the app's package, or 0 when there is none.
	 */
	public static int getIdentifier(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static InputStream openAsset(String name) throws IOException {
		return context.getAssets().open(name);
	}

	/**
	 * Opens the raw resource named like the file, without its extension.
	 */
	public static InputStream openRaw(String fileName) {
		int dot = fileName.lastIndexOf('.');
		String name = dot < 0 ? fileName : fileName.substring(0, dot);
		return context.getResources().openRawResource(getIdentifier(name, "raw"));
	}

	/**
	 * Maps an asset stored uncompressed straight into memory; null when the asset is missing or
	 * compressed, so the caller reads it as a stream instead.
	 */
	public static ByteBuffer loadBuffer(String name) {
		try {
			AssetFileDescriptor fd = context.getAssets().openFd(name);
			FileChannel channel = new FileInputStream(fd.getFileDescriptor()).getChannel();
			ByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, fd.getStartOffset(), fd.getLength());
			fd.close();
			return buffer;
		} catch (Exception e) {
			return null;
		}
	}
}
