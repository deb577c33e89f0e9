/*
 * An ImageView that turns its drawable by a quarter-turn rotation through its own image matrix,
 * not through View rotation. onMeasure builds the matrix and fits the rotated drawable inside the
 * measure spec, keeping its aspect ratio.
 */
package valrarix._engine30;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class RotatableImageView extends ImageView {

	/**
	 * Only 0, 90, 180 or 270; setRotation leaves other values unchanged.
	 */
	protected float rotation = 0;
	protected final Matrix matrix = new Matrix();
	
	public RotatableImageView(Context context)
	{
		super(context);
		this.setScaleType(ScaleType.MATRIX);
	}
	
	@Override
	public float getRotation()
	{
		return rotation;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final Drawable d = getDrawable();
		if (d == null)
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		else
		{
			final int paddingLeft = this.getPaddingLeft();
			final int paddingRight = this.getPaddingRight();
			final int paddingTop = this.getPaddingTop();
			final int paddingBottom = this.getPaddingBottom();
			// Reset our matrix
			matrix.reset();
			// The drawable's centre is moved to the origin so the rotation turns it in place; it
			// is moved back later by half the rotated size.
			matrix.postTranslate(d.getIntrinsicWidth() * -0.5f, d.getIntrinsicHeight() * -0.5f);
			matrix.postRotate(rotation);
			int w = 0;
			int h = 0;
			// If the drawable's width and height are swapped post-rotation, we need to do some
			// extra work.
			if (rotation == 0 || rotation == 180)
			{
				// For 0 and 180 the footprint keeps the drawable's own width and height; for 90
				// and 270 they are swapped.
				w = d.getIntrinsicWidth();
				h = d.getIntrinsicHeight();
				int widthMax = getDefaultSize(w, widthMeasureSpec);
				int heightMax = getDefaultSize(h, heightMeasureSpec);
				w -= paddingLeft + paddingRight;
				h -= paddingTop + paddingBottom;
				// The height is shrunk to keep the aspect ratio when the width is capped, and the
				// width is shrunk when the height is capped.
				if (w + paddingLeft + paddingRight > widthMax)
				{
					w = widthMax - paddingLeft - paddingRight;
					h = (int) ((float) w * d.getIntrinsicHeight() / d.getIntrinsicWidth() + 0.5f);
				}
				if (h + paddingTop + paddingBottom > heightMax)
				{
					h = heightMax - paddingTop - paddingBottom;
					w = (int) ((float) h * d.getIntrinsicWidth() / d.getIntrinsicHeight() + 0.5f);
				}
				matrix.postTranslate(d.getIntrinsicWidth() * 0.5f, d.getIntrinsicHeight() * 0.5f);
				matrix.postScale((float) w / (float) d.getIntrinsicWidth(),
						(float) h / (float) d.getIntrinsicHeight());
			} else
			{				
				// Example: a 200x100 drawable at 90 degrees with a 150 px height limit and no
				// padding starts at w=100, h=200; the height cap gives h=150 and
				// w=(int)(150*100/200+0.5)=75, so both scales are 0.75.
				w = d.getIntrinsicHeight();
				h = d.getIntrinsicWidth();
				int widthMax = getDefaultSize(w, widthMeasureSpec);
				int heightMax = getDefaultSize(h, heightMeasureSpec);
				w -= paddingLeft + paddingRight;
				h -= paddingTop + paddingBottom;
				if (w + paddingLeft + paddingRight > widthMax)
				{
					w = widthMax - paddingLeft - paddingRight;
					h = (int) ((float) w * d.getIntrinsicWidth() / d.getIntrinsicHeight() + 0.5f);
				}
				if (h + paddingTop + paddingBottom > heightMax)
				{
					h = heightMax - paddingTop - paddingBottom;
					w = (int) ((float) h * d.getIntrinsicHeight() / d.getIntrinsicWidth() + 0.5f);
				}
				matrix.postTranslate(d.getIntrinsicHeight() * 0.5f, d.getIntrinsicWidth() * 0.5f);
				matrix.postScale((float) w / (float) d.getIntrinsicHeight(),
						(float) h / (float) d.getIntrinsicWidth());				
			}
			setImageMatrix(matrix);
			setMeasuredDimension(w + paddingLeft + paddingRight, h + paddingTop + paddingBottom);
		}
	}

	@Override
	public void setRotation(float _rotation)
	{
		// Any other angle is ignored, but a layout pass is still requested.
		if (_rotation == 0 || _rotation == 90 || _rotation == 180
				|| _rotation == 270)
			rotation = _rotation;
		requestLayout();
	}
	
}
