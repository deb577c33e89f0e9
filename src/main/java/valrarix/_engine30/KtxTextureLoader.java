package valrarix._engine30;

import static android.opengl.GLES11Ext.GL_ETC1_RGB8_OES;
import static android.opengl.GLES20.GL_NO_ERROR;

import android.annotation.SuppressLint;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/*
 * This class is NOT compatible with .ktx files beyond 2.0 GB
 */
@SuppressLint("DefaultLocale")
public class KtxTextureLoader extends TextureLoader {
	
	public KtxTextureLoader() {
		super("ktx");
	}
	
	private static boolean isKtxMagic(ByteBuffer buffer) {
		final byte[] ktxMagicBytes = new byte[] { (byte) '«', 'K', 'T', 'X', ' ', '1', '1', (byte) '»', '\r', '\n', '\u001A', '\n' };
		if (buffer.limit() < ktxMagicBytes.length)
			return false;

		byte buf[] = new byte[ktxMagicBytes.length];
		((Buffer) buffer).position(0);
		buffer.get(buf);

		return Arrays.equals(ktxMagicBytes, buf);
	}

	/*
	 * The endianness field holds 0x04030201 in the file's byte order.
	 * If it reads back reversed (0x01020304), the file endianness is opposite
	 * of the buffer's, so toggle the buffer order.
	 */
	private static void fixEndianness(ByteBuffer buffer) {
		if (0x01020304 == buffer.getInt(12)) {
			buffer.order(buffer.order() == ByteOrder.LITTLE_ENDIAN ?
				ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		}
	}
	
	@Override
	protected TextureData decode(ByteBuffer buffer, int target, boolean mipmaps) {
		// check for KTX format
		if (!isKtxMagic(buffer)) {
			throw new RuntimeException("Invalid .ktx format");
		}
		
		// fix endianness
		fixEndianness(buffer);
		
		// read header
		KtxHeader header = new KtxHeader(buffer);
		if (header.cubeFaces > 1 || header.arrayElements > 0 || header.depth > 0 || header.height == 0) {
			Log2.warn(" - Error: skipping non-2D texture in .ktx file:\n" + header);
			throw new RuntimeException();
		}
		if (header.glType != 0 || header.glTypeSize != 1 || header.glFormat != 0 || header.glInternalFormat != GL_ETC1_RGB8_OES) {
			Log2.warn(" - Error: skipping non-ETC1 texture in .ktx file:\n" + header);
			throw new RuntimeException();
		}
		
		// get ready to upload
		int err = GL20.gl.glGetError();
		if (err != GL_NO_ERROR) {
			Log2.error(String.format(" - TextureLoader detected error before uploading mips: 0x%x", err));
		}
		
		// upload each mip level, or first if no mipmaps
		int numMips = mipmaps ? header.mipLevels.length : Math.min(1, header.mipLevels.length);
		for (int i = 0; i < numMips; i++) {
			MipLevel prepared = header.mipLevels[i];
			((Buffer) buffer).position(prepared.offset);
			
			int mipWidth = Math.max(1, (header.width >> prepared.level));
			int mipHeight = Math.max(1, (header.height >> prepared.level));
			GL20.gl.glCompressedTexImage2D(target, prepared.level, header.glInternalFormat, mipWidth, mipHeight, 0, prepared.size,  buffer);
	        if ((err = GL20.gl.glGetError()) != GL_NO_ERROR) {
	        	Log2.error(String.format(" - Error %d uploading mip level 0x%x to OpenGL!", err, prepared.level));
	            throw new RuntimeException();
	        }
	        GL20.gl.glFinish();
		}
		
		return new TextureData(0, target, header.width, header.height, header.width, header.height, false);
	}

}
