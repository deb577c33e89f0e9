/*
 * Stands in for the device's OpenGL ES 2.0 driver (GLES20), on top of Robolectric's ShadowGLES20
 * (which hands out texture, framebuffer, shader and program ids). Shaders compile when their
 * source has a main(); a program links when it has a compiled vertex and fragment shader; an
 * attribute or uniform has a location when an attached shader's source names it. GL_RENDERER and
 * the other strings are answered. It records, for tests, the shader sources per program, the uniform values
 * set per program, each draw (program, textures bound on units 0-3, index count) and each
 * compressed texture upload.
 */
package wallpaperhost;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@Implements(GLES20.class)
public class ShadowRecordingGLES20 extends ShadowGLES20 {
	/** One draw call: the program in use, the textures on units 0-3 and the index count. */
	public static final class Draw {
		public final int program;
		public final int[] textures;
		public final int count;

		Draw(int program, int[] textures, int count) {
			this.program = program;
			this.textures = textures;
			this.count = count;
		}
	}

	private static final Map<Integer, String> sources = new HashMap<>();
	private static final Map<Integer, Integer> shaderTypes = new HashMap<>();
	private static final Map<Integer, List<Integer>> attached = new HashMap<>();
	private static final Map<Integer, List<String>> locations = new HashMap<>();
	private static final Map<String, float[]> uniforms = new HashMap<>();
	private static final List<Draw> draws = new ArrayList<>();
	private static final List<String> uploads = new ArrayList<>();
	private static final int[] boundTextures = new int[4];
	private static int activeUnit;
	private static int program;
	private static int nextBuffer = 1;

	@Resetter
	public static synchronized void reset() {
		sources.clear();
		shaderTypes.clear();
		attached.clear();
		locations.clear();
		uniforms.clear();
		draws.clear();
		uploads.clear();
		Arrays.fill(boundTextures, 0);
		activeUnit = 0;
		program = 0;
	}

	/* What tests read */

	/** The sources of the shaders attached to a program. */
	public static synchronized List<String> programSources(int program) {
		List<String> list = new ArrayList<>();
		for (int shader : attached.getOrDefault(program, new ArrayList<>()))
			list.add(sources.get(shader));
		return list;
	}

	/** The newest program one of whose shaders' source contains the text, or 0. */
	public static synchronized int programWith(String text) {
		int found = 0;
		for (Map.Entry<Integer, List<Integer>> program : attached.entrySet()) {
			for (int shader : program.getValue()) {
				if (sources.getOrDefault(shader, "").contains(text))
					found = Math.max(found, program.getKey());
			}
		}
		return found;
	}

	public static synchronized List<Draw> draws() {
		return new ArrayList<>(draws);
	}

	/** The last value set for the named uniform of a program, or null. */
	public static synchronized float[] uniform(int program, String name) {
		return uniforms.get(program + ":" + name);
	}

	/** Compressed uploads as "level width x height bytes". */
	public static synchronized List<String> uploads() {
		return new ArrayList<>(uploads);
	}

	/* The driver */

	@Implementation
	protected static synchronized int glCreateShader(int type) {
		int shader = ShadowGLES20.glCreateShader(type);
		shaderTypes.put(shader, type);
		return shader;
	}

	@Implementation
	protected static synchronized void glShaderSource(int shader, String source) {
		sources.put(shader, source);
	}

	@Implementation
	protected static synchronized void glGetShaderiv(int shader, int pname, IntBuffer params) {
		String source = sources.get(shader);
		params.put(params.position(), source != null && source.contains("main(") ? GLES20.GL_TRUE : GLES20.GL_FALSE);
	}

	@Implementation
	protected static synchronized String glGetShaderInfoLog(int shader) {
		return sources.containsKey(shader) ? "no main() in the shader source" : "no such shader";
	}

	@Implementation
	protected static synchronized void glAttachShader(int program, int shader) {
		attached.computeIfAbsent(program, p -> new ArrayList<>()).add(shader);
	}

	private static boolean links(int program) {
		boolean vertex = false, fragment = false;
		for (int shader : attached.getOrDefault(program, new ArrayList<>())) {
			boolean compiled = sources.getOrDefault(shader, "").contains("main(");
			vertex |= compiled && shaderTypes.get(shader) == GLES20.GL_VERTEX_SHADER;
			fragment |= compiled && shaderTypes.get(shader) == GLES20.GL_FRAGMENT_SHADER;
		}
		return vertex && fragment;
	}

	@Implementation
	protected static synchronized void glGetProgramiv(int program, int pname, IntBuffer params) {
		String log = glGetProgramInfoLog(program);
		params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? (links(program) ? 1 : 0) : log.length() + 1);
	}

	@Implementation
	protected static synchronized String glGetProgramInfoLog(int program) {
		return links(program) ? "" : "a compiled vertex and fragment shader are needed";
	}

	@Implementation
	protected static synchronized int glGetAttribLocation(int program, String name) {
		return locate(program, name);
	}

	@Implementation
	protected static synchronized int glGetUniformLocation(int program, String name) {
		return locate(program, name);
	}

	private static int locate(int program, String name) {
		Pattern word = Pattern.compile("\\b" + Pattern.quote(name) + "\\b");
		for (int shader : attached.getOrDefault(program, new ArrayList<>())) {
			if (word.matcher(sources.getOrDefault(shader, "")).find()) {
				List<String> names = locations.computeIfAbsent(program, p -> new ArrayList<>());
				if (!names.contains(name))
					names.add(name);
				return names.indexOf(name);
			}
		}
		return -1;
	}

	@Implementation
	protected static String glGetString(int name) {
		switch (name) {
		case GLES20.GL_VENDOR:
			return "Robolectric host";
		case GLES20.GL_RENDERER:
			return "GLES20 stand-in";
		case GLES20.GL_VERSION:
			return "OpenGL ES 2.0";
		case GLES20.GL_EXTENSIONS:
			return "GL_OES_compressed_ETC1_RGB8_texture";
		}
		return null;
	}

	@Implementation
	protected static synchronized void glGenBuffers(int n, int[] buffers, int offset) {
		for (int i = 0; i < n; i++)
			buffers[offset + i] = nextBuffer++;
	}

	@Implementation
	protected static synchronized void glGenRenderbuffers(int n, int[] buffers, int offset) {
		glGenBuffers(n, buffers, offset);
	}

	@Implementation
	protected static synchronized void glUseProgram(int p) {
		program = p;
	}

	@Implementation
	protected static synchronized void glActiveTexture(int texture) {
		activeUnit = texture - GLES20.GL_TEXTURE0;
	}

	@Implementation
	protected static synchronized void glBindTexture(int target, int texture) {
		if (activeUnit < boundTextures.length)
			boundTextures[activeUnit] = texture;
	}

	@Implementation
	protected static synchronized void glCompressedTexImage2D(int target, int level, int format, int width, int height,
			int border, int size, java.nio.Buffer data) {
		uploads.add(level + " " + width + "x" + height + " " + size);
	}

	private static void setUniform(int location, float... values) {
		List<String> names = locations.get(program);
		if (names != null && location >= 0 && location < names.size())
			uniforms.put(program + ":" + names.get(location), values);
	}

	@Implementation
	protected static synchronized void glUniform1f(int location, float x) {
		setUniform(location, x);
	}

	@Implementation
	protected static synchronized void glUniform3f(int location, float x, float y, float z) {
		setUniform(location, x, y, z);
	}

	@Implementation
	protected static synchronized void glUniform4f(int location, float x, float y, float z, float w) {
		setUniform(location, x, y, z, w);
	}

	@Implementation
	protected static synchronized void glUniformMatrix4fv(int location, int count, boolean transpose, FloatBuffer value) {
		float[] m = new float[16];
		value.duplicate().get(m);
		setUniform(location, m);
	}

	@Implementation
	protected static synchronized void glDrawElements(int mode, int count, int type, int offset) {
		draws.add(new Draw(program, boundTextures.clone(), count));
	}
}
