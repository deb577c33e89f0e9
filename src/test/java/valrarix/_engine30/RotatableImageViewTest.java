/*
 * Checks that the image view measures with its sides swapped at quarter turns and ignores
 * rotations that are not multiples of 90 degrees. The drawable's intrinsic 40 by 20 size is first
 * measured unbounded. The width is then bounded with AT_MOST, and the height follows from the
 * image's aspect ratio.
 */
package valrarix._engine30;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RotatableImageViewTest {
    /**
     * Measures with the given width spec and an unbounded height, then checks both measured sides.
     */
    private static void assertMeasured(RotatableImageView view, int widthSpec, int width, int height) {
        view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(width, view.getMeasuredWidth());
        assertEquals(height, view.getMeasuredHeight());
    }

    @Test
    public void quarterTurnsSwapTheSidesAndOtherAnglesAreIgnored() {
        RotatableImageView view = new RotatableImageView(RuntimeEnvironment.getApplication());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(40, 20);
        view.setImageDrawable(drawable);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        assertMeasured(view, unspecified, 40, 20);
        view.setRotation(90);
        assertMeasured(view, unspecified, 20, 40);
        // The 45 degree rotation is ignored, so the rotation stays 90 and the measured size stays
        // 20 by 40.
        view.setRotation(45);
        assertEquals(90, view.getRotation(), 0);
        assertMeasured(view, unspecified, 20, 40);

        // Bounded, the image keeps its aspect: a quarter turn in 10 pixels is 10 by 20
        assertMeasured(view, MeasureSpec.makeMeasureSpec(10, MeasureSpec.AT_MOST), 10, 20);
        // At 180 degrees the sides are not swapped, so an AT_MOST width of 20 shrinks the 40 by 20
        // image to 20 by 10.
        view.setRotation(180);
        assertMeasured(view, MeasureSpec.makeMeasureSpec(20, MeasureSpec.AT_MOST), 20, 10);
    }
}
