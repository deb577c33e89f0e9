/*
 * Checks the KTX loader on in-memory files built to the KTX 1 layout. It must upload every mip
 * level whatever the file's byte order, upload only the base level when mipmaps are off, and
 * reject a bad identifier or a non-ETC1 format. It must also load from assets and from files that
 * arrive in short reads. Uploads are read from the recording GLES20 shadow as strings of level,
 * size and byte count.
 */
package valrarix._engine30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;
import android.opengl.GLES20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import wallpaperhost.ShadowRecordingGLES20;

@RunWith(RobolectricTestRunner.class)
public class KtxTextureLoaderTest {
	private static final int ETC1 = 0x8D64;
	private final KtxTextureLoader loader = new KtxTextureLoader();

	/** An 8x4 2D .ktx with 3 mip levels and 4 bytes of key/value data, as read: big-endian buffer. */
	private static ByteBuffer ktx(ByteOrder fileOrder, byte firstMagicByte, int glType, int internalFormat) {
		// The layout is a 12-byte identifier, 13 header ints plus one int of key/value data, then
		// each level's size and bytes. That makes 12 + 56 + 20 + 12 + 12 = 112 bytes, which leaves
		// the last 8 of the 120 allocated bytes at zero.
		ByteBuffer buffer = ByteBuffer.allocateDirect(120).order(fileOrder);
		buffer.put(new byte[] { firstMagicByte, 'K', 'T', 'X', ' ', '1', '1', (byte) 0xBB, '\r', '\n', 0x1A, '\n' });
		// The first int is the endianness marker, written in the chosen order so the loader can
		// detect that order. After it come glType, a type size of 1, glFormat 0, the internal
		// format, GL_RGB as base format, 8 by 4 pixels, depth 0, no array elements, 1 face, 3 mip
		// levels, and 4 bytes of key/value data, filled by the trailing 0.
		for (int value : new int[] { 0x04030201, glType, 1, 0, internalFormat, GLES20.GL_RGB, 8, 4, 0, 0, 1, 3, 4, 0 })
			buffer.putInt(value);
		// ETC1 packs each 4x4 block into 8 bytes, so 8x4 takes 2 blocks (16 bytes), and 4x2 and
		// 2x1 take one block each (8 bytes).
		for (int size : new int[] { 16, 8, 8 }) {
			buffer.putInt(size);
			buffer.put(new byte[size]);
		}
		// The order is switched to big-endian after writing, so a little-endian file arrives with
		// its ints reversed relative to how the buffer reads them.
		buffer.order(ByteOrder.BIG_ENDIAN).position(0);
		return buffer;
	}

	private List<String> decode(ByteOrder order, boolean mipmap) {
		// Uploads are recorded in a shared list, so only those added by this decode are returned.
		int before = ShadowRecordingGLES20.uploads().size();
		TextureData texture = loader.decode(ktx(order, (byte) 0xAB, 0, ETC1), GLES20.GL_TEXTURE_2D, mipmap);
		assertEquals(8, texture.width);
		assertEquals(4, texture.height);
		assertEquals(GLES20.GL_TEXTURE_2D, texture.target);
		List<String> uploads = ShadowRecordingGLES20.uploads();
		return uploads.subList(before, uploads.size());
	}

	@Test
	public void eitherByteOrderUploadsTheSameMipLevels() {
		assertEquals(List.of("0 8x4 16", "1 4x2 8", "2 2x1 8"), decode(ByteOrder.LITTLE_ENDIAN, true));
		assertEquals(List.of("0 8x4 16", "1 4x2 8", "2 2x1 8"), decode(ByteOrder.BIG_ENDIAN, true));
		// Without mipmaps only level 0 is uploaded, although the file holds three levels.
		assertEquals(List.of("0 8x4 16"), decode(ByteOrder.LITTLE_ENDIAN, false));
	}

	@Test
	public void rejectsWhatIsNotAnEtc1Ktx() {
		// 0xAC in place of the identifier's first byte makes the file unrecognised. The second
		// file has the right identifier but an unsigned-byte RGB format instead of ETC1.
		assertThrows(RuntimeException.class,
				() -> loader.decode(ktx(ByteOrder.LITTLE_ENDIAN, (byte) 0xAC, 0, ETC1), GLES20.GL_TEXTURE_2D, true));
		assertThrows(RuntimeException.class, () -> loader.decode(
				ktx(ByteOrder.LITTLE_ENDIAN, (byte) 0xAB, GLES20.GL_UNSIGNED_BYTE, GLES20.GL_RGB), GLES20.GL_TEXTURE_2D, true));
	}

	@Test
	public void loadReadsTheAssetAndGivesNullForAMissingOne() {
		ResourceHelper.init(RuntimeEnvironment.getApplication());
		// The "legal" asset is expected to decode to width 4, and a missing name yields null
		// rather than an exception.
		assertEquals(4, loader.load("legal", GLES20.GL_TEXTURE_2D, false).width);
		assertNull(loader.load("no_such_texture", GLES20.GL_TEXTURE_2D, false));
	}

	@Test
	public void loadReadsAFileThatComesInShortReads() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		File file = new File(app.getFilesDir(), "parts.ktx");
		// The file written is the buffer's full 120 bytes, so at 50 bytes per read it arrives as
		// 50, 50 and 20.
		ByteBuffer ktx = ktx(ByteOrder.LITTLE_ENDIAN, (byte) 0xAB, 0, ETC1);
		byte[] bytes = new byte[ktx.remaining()];
		ktx.get(bytes);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		// A file stream that tells of and hands over at most 50 bytes at a time
		ResourceHelper.init(new ContextWrapper(app) {
			// Returning itself keeps the short-reading openFileInput in effect wherever the helper
			// asks for the application context.
			@Override
			public Context getApplicationContext() {
				return this;
			}

			@Override
			public FileInputStream openFileInput(String name) throws FileNotFoundException {
				return new FileInputStream(new File(getFilesDir(), name)) {
					@Override
					public int available() throws IOException {
						return Math.min(50, super.available());
					}

					@Override
					public int read(byte[] b) throws IOException {
						return super.read(b, 0, Math.min(50, b.length));
					}
				};
			}
		});
		assertEquals(8, loader.load("parts", GLES20.GL_TEXTURE_2D, true).width);
	}
}
