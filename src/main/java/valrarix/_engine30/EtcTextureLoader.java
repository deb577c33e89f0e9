/*
 * Loads ETC1 compressed textures by overriding load itself rather than going through decode. It
 * opens name_suffix as an asset, then falls back to name.suffix as a raw resource and finally as
 * an app-private file. ETC1Util parses the stream and uploads level 0 to the target, and
 * glGetError is checked afterward. On success it returns TextureData whose padded size equals its
 * real size, the mipmap argument is not used, and any failure yields null.
 */
package valrarix._engine30;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.ETC1Util;
import android.opengl.GLES20;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Loads Ericsson Texture Compression 1 textures
 */
@SuppressLint("NewApi")
public class EtcTextureLoader extends TextureLoader {
	protected EtcTextureLoader() {
		super(null);
	}

	@Override
	public TextureData load(String name, int target, boolean mipmap) {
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
		
		TextureData result = null;
		if (fis != null) {
			try {
				ETC1Util.ETC1Texture etcTexture = ETC1Util.createTexture(fis);
				
				ETC1Util.loadTexture(target, 0, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, etcTexture);
				int error = GL20.gl.glGetError();
				if (error != GLES20.GL_NO_ERROR) {
					Log2.logFormat("Error loading etc1 texture 0x%x", error);
					
				} else {

					int width = etcTexture.getWidth();
					int height = etcTexture.getHeight();
					
					result = new TextureData(0, target, width, height, width, height, false);
				}
			} catch (Exception e) {
			} finally {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	@Override
	protected TextureData decode(ByteBuffer bb, int target, boolean mipmap) {
		return null;
	}
}
