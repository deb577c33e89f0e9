/*
 * The meshes of a RenderContext by name, read from text assets the first time they are loaded or
 * asked for. A mesh asset holds one item a line:
 *   v x y z u v          a vertex: position and texcoord
 *   f a b c              a triangle of vertex numbers, counted from 0
 *   tag name x y z       a named point
 * Blank lines and lines starting with # are skipped.
 */
package valrarix._engine30;

import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MeshManager {
	private final HashMap<String, Renderable> meshes = new HashMap<String, Renderable>();

	/** The named mesh, loaded first if needed; null when it can't be read. */
	public Renderable get(String name) {
		load(name);
		return meshes.get(name);
	}

	public void load(String name) {
		if (meshes.containsKey(name))
			return;
		try {
			meshes.put(name, read(name));
		} catch (Exception e) {
			Log2.error("MeshManager: couldn't load mesh " + name + ": " + e);
		}
	}

	/** Forgets every mesh; their buffers went with the old context. */
	public void reset() {
		meshes.clear();
	}

	private static Renderable read(String name) throws Exception {
		ArrayList<Float> vertices = new ArrayList<Float>();
		ArrayList<Short> indices = new ArrayList<Short>();
		Map<String, Renderable> tags = new HashMap<String, Renderable>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(ResourceHelper.openAsset(name)));
		for (String line; (line = reader.readLine()) != null;) {
			String[] toks = line.trim().split("\\s+");
			if (toks[0].equals("v")) {
				for (int i = 1; i <= 5; i++)
					vertices.add(Float.parseFloat(toks[i]));
			} else if (toks[0].equals("f")) {
				for (int i = 1; i <= 3; i++)
					indices.add(Short.parseShort(toks[i]));
			} else if (toks[0].equals("tag")) {
				float[] point = { Float.parseFloat(toks[2]), Float.parseFloat(toks[3]), Float.parseFloat(toks[4]) };
				tags.put(toks[1], new Renderable(point, 0, 0, 0, Collections.<String, Renderable>emptyMap()));
			} else if (!toks[0].isEmpty() && !toks[0].startsWith("#")) {
				throw new IllegalArgumentException("bad line: " + line);
			}
		}
		reader.close();

		int count = vertices.size() / 5;
		float[] positions = new float[count * 3];
		FloatBuffer vertexData = ByteBuffer.allocateDirect(vertices.size() * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		for (int i = 0; i < vertices.size(); i++) {
			vertexData.put(vertices.get(i));
			if (i % 5 < 3)
				positions[i / 5 * 3 + i % 5] = vertices.get(i);
		}
		ShortBuffer indexData = ByteBuffer.allocateDirect(indices.size() * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		for (short index : indices)
			indexData.put(index);
		vertexData.position(0);
		indexData.position(0);

		int[] buffers = new int[2];
		GL20.gl.glGenBuffers(2, buffers, 0);
		GL20.gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
		GL20.gl.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.size() * 4, vertexData, GLES20.GL_STATIC_DRAW);
		GL20.gl.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffers[1]);
		GL20.gl.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indices.size() * 2, indexData, GLES20.GL_STATIC_DRAW);
		return new Renderable(positions, buffers[0], buffers[1], indices.size(), tags);
	}
}
