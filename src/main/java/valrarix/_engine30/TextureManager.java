/*
 * The textures of a RenderContext by name. A texture is read by the KTX loader from the asset
 * name_ktx the first time it is loaded or bound, and kept until unload or reset.
 */
package valrarix._engine30;

import android.opengl.GLES20;

import java.util.HashMap;

public final class TextureManager {
	private final TextureLoader loader = new KtxTextureLoader();
	private final HashMap<String, Integer> textures = new HashMap<String, Integer>();

	/** Loads with mipmaps and repeat wrapping; returns the texture id. */
	public int load(String name) {
		return loadWithOptions(name, true, false);
	}

	public int loadWithOptions(String name, boolean mipmap, boolean clamp) {
		Integer id = textures.get(name);
		if (id == null) {
			int[] ids = new int[1];
			GL20.gl.glGenTextures(1, ids, 0);
			GL20.gl.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
			if (loader.load(name, GLES20.GL_TEXTURE_2D, mipmap) == null) {
				Log2.error("TextureManager: couldn't load texture " + name);
			}
			int wrap = clamp ? GLES20.GL_CLAMP_TO_EDGE : GLES20.GL_REPEAT;
			GL20.gl.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
					mipmap ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR);
			GL20.gl.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GL20.gl.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrap);
			GL20.gl.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrap);
			id = ids[0];
			textures.put(name, id);
		}
		return id;
	}

	/** Binds the named texture to the active unit, loading it first if needed. */
	public void bind(String name) {
		GL20.gl.glBindTexture(GLES20.GL_TEXTURE_2D, load(name));
	}

	public void unload(String name) {
		Integer id = textures.remove(name);
		if (id != null) {
			GL20.gl.glDeleteTextures(1, new int[] { id }, 0);
		}
	}

	/** Forgets every texture; they went with the old context. */
	public void reset() {
		textures.clear();
	}
}
