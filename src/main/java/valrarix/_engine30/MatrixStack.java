/*
 * Saved transforms of a RenderContext; reset() empties it for a new context.
 */
package valrarix._engine30;

import java.util.ArrayList;

public final class MatrixStack {
	private final ArrayList<Matrix4> saved = new ArrayList<Matrix4>();

	public void reset() {
		saved.clear();
	}
}
