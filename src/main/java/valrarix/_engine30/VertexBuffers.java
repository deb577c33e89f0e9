/*
 * The vertex and index buffer bindings of a RenderContext; reset() unbinds both.
 */
package valrarix._engine30;

import android.opengl.GLES20;

public final class VertexBuffers {
	public void reset() {
		GL20.gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GL20.gl.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
	}
}
