/*
 * Base for texture format readers: load reads the named asset into a direct ByteBuffer and hands
 * it to the subclass's decode. readAsset tries four sources in order: a preloaded buffer, an
 * asset, a raw resource and an app-private file. The first two use name_suffix and the last two
 * use name.suffix. Any exception while reading or decoding makes load return null. loadSize copies
 * the real and padded dimensions into the caller's two-element arrays and reports whether a
 * texture was produced.
 */
package valrarix._engine30;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public abstract class TextureLoader {
	private ByteBuffer readAsset(String name) throws IOException {
		ByteBuffer bb = ResourceHelper.loadBuffer(name + "_" + suffix);
		if (bb != null)
			return bb;
		
		InputStream fis = null;
		try {
			fis = ResourceHelper.openAsset(name + "_" + suffix);
		} catch(Exception e) {
			try {
				fis = ResourceHelper.openRaw(name + "." + suffix);
			} catch(Exception e2) {
				Context context = ResourceHelper.getContext();
			
				try {
					fis = context.openFileInput(name + "." + suffix);
				} catch(Exception e3) {
					fis = null;
				}			
			}
		}

		// Reads to the end: available() and a single read may give only part of the file
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int read;
		while ((read = fis.read(chunk)) > 0)
			bytes.write(chunk, 0, read);
		byte[] data = bytes.toByteArray();

		// Copies the bytes into a direct buffer and rewinds it so decode reads from the start.
		bb = ByteBuffer.allocateDirect(data.length);
		bb.put(data);
		bb.position(0);
		
		try {
			fis.close();
		} catch(Exception e2) {
		}
		
		return bb;
	}

	protected final String suffix;
	
	public TextureLoader(String suffix) {
		this.suffix = suffix;
	}
	
	protected abstract TextureData decode(ByteBuffer bb, int target, boolean mipmap);
	
	/**
	 * Load a texture from an asset
	 */
	public TextureData load(String name, int target, boolean mipmap) {
		TextureData texture = null;
		try {
			ByteBuffer buffer = readAsset(name);
			texture = decode(buffer, target, mipmap);
		} catch(Exception e) {
		}
		return texture;
	}
	
	public boolean loadSize(String name, int target, int[] size, int[] paddedSize, boolean mipmap) {
		boolean success = false;
		
		TextureData td = load(name, target, mipmap);
		if (td != null) {
			size[0] = td.width;
			size[1] = td.height;
			
			paddedSize[0] = td.paddedWidth;
			paddedSize[1] = td.paddedHeight;
			if (td != null)
				success = true;
		}
		
		return success;
	}
}
