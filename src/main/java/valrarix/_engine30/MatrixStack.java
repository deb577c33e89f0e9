/*
 * Saved transforms of a RenderContext. Nothing saves one, so reset() has nothing to empty.
 */
package valrarix._engine30;

public final class MatrixStack {
	public void reset() {
	}
}
