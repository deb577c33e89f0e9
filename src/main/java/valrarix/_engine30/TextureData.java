/*
 * What a texture loader produced: the texture's id and target, its size and its padded size.
 */
package valrarix._engine30;

public final class TextureData {
	public final int id;
	public final int target;
	public final int width;
	public final int height;
	public final int paddedWidth;
	public final int paddedHeight;
	public final boolean hasAlpha;

	public TextureData(int id, int target, int width, int height, int paddedWidth, int paddedHeight, boolean hasAlpha) {
		this.id = id;
		this.target = target;
		this.width = width;
		this.height = height;
		this.paddedWidth = paddedWidth;
		this.paddedHeight = paddedHeight;
		this.hasAlpha = hasAlpha;
	}
}
