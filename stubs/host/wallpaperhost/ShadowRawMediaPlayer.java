/*
 * Stands in for media playback of the app's raw resources: a player made by MediaPlayer.create
 * for a raw resource gets its media info (the duration) from the resource's own WAV header, so it
 * prepares and plays under Robolectric; a missing resource fails as it does on a device.
 */
package wallpaperhost;

import android.media.MediaPlayer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@Implements(MediaPlayer.class)
public class ShadowRawMediaPlayer extends ShadowMediaPlayer {
	@Override
	public void doSetDataSource(DataSource dataSource) {
		if (getSourceResId() != 0 && getMediaInfo(dataSource) == null) {
			addMediaInfo(dataSource, new MediaInfo(wavDurationMillis(getSourceResId()), 0));
		}
		super.doSetDataSource(dataSource);
	}

	private static int wavDurationMillis(int resId) {
		byte[] header = new byte[44];
		try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(resId)) {
			new DataInputStream(in).readFully(header);
		} catch (IOException e) {
			throw new IllegalArgumentException("unreadable raw resource " + resId, e);
		}
		ByteBuffer wav = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
		int byteRate = wav.getInt(28);
		int dataBytes = wav.getInt(40);
		return (int) (1000L * dataBytes / byteRate);
	}
}
