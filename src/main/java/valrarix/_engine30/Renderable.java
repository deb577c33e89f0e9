/*
 * A loaded mesh: vertex (position, texcoord) and index buffers, the positions kept for lookups,
 * and its named tags. A tag is a Renderable of points only, drawing nothing.
 */
package valrarix._engine30;

import android.opengl.GLES20;

import java.util.Map;

public final class Renderable {
	// 3 position and 2 texcoord floats
	static final int STRIDE = 20;

	private final float[] positions;
	private final int vertexBuffer;
	private final int indexBuffer;
	private final int indexCount;
	private final Map<String, Renderable> tags;

	Renderable(float[] positions, int vertexBuffer, int indexBuffer, int indexCount, Map<String, Renderable> tags) {
		this.positions = positions;
		this.vertexBuffer = vertexBuffer;
		this.indexBuffer = indexBuffer;
		this.indexCount = indexCount;
		this.tags = tags;
	}

	public void render(ShaderProgram shader) {
		if (indexCount == 0)
			return;
		shader.setAttribute(0, vertexBuffer, GLES20.GL_FLOAT, false, STRIDE, 0);
		shader.setAttribute(4, vertexBuffer, GLES20.GL_FLOAT, false, STRIDE, 12);
		GL20.gl.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer);
		GL20.gl.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
	}

	/** The tag of this name, or null. */
	public Renderable findTag(String name) {
		return tags.get(name);
	}

	/** Copies the position of point number index into out. */
	public void getPosition(Vector3 out, int index) {
		out.set(positions[3 * index], positions[3 * index + 1], positions[3 * index + 2]);
	}
}
