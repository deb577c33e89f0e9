/*
 * The vertex and index buffer bindings of a RenderContext. reset() has nothing to do: GL20.reset()
 * unbinds both buffers.
 */
package valrarix._engine30;

public final class VertexBuffers {
	public void reset() {
	}
}
