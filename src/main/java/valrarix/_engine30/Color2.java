/*
 * Stores a color as four mutable floats and converts it to and from 8-bit channels, packed Android
 * ARGB ints, space-separated text and HSV. Scaling and dividing go through multiply, and packing
 * goes through packArgb. The HSV form reuses a Color2 with hue, saturation and value in red, green
 * and blue, leaving alpha untouched.
 */
package valrarix._engine30;

import android.annotation.SuppressLint;
import android.graphics.Color;

import java.io.Serializable;
import java.util.Locale;

@SuppressLint("FloatMath")
public class Color2 implements Serializable {
	public float red, green, blue, alpha;
	
	public Color2() {
		// Defaults to opaque white, the same value parse falls back to on bad input.
		this.red = this.green = this.blue = this.alpha = 1.0f;
	}
	
	public static Color2 fromRgba8(int red, int green, int blue, int alpha) {
		Color2 color = new Color2();
		// Each 0..255 channel maps to 0..1, so 128 becomes about 0.502; nothing is clamped.
		color.red = red / 255.0f;
		color.green = green / 255.0f;
		color.blue = blue / 255.0f;
		color.alpha = alpha / 255.0f;
		return color;
	}
	
	public static void rgbToHsv(float r, float g, float b, Color2 hsv) {
		float max = (r > g) ? r : g;
		// Written as !(max > b) so that b also wins on a tie.
		if (!(max > b)) max = b;
		float min = (r < g) ? r : g;
		if (!(min < b)) min = b;
		
		float hue = 0, sat = 0, val = max;
		// Black has no defined hue, so hue is NaN and saturation stays 0.
		if (max == 0) hue = Float.NaN;
		else {
			float delta = (max - min);
			
			sat = delta / max;
			
			// For r=1, g=0.5, b=0: delta is 1, sat is 1 and hue is 0.5/6, about 0.083. A grey with
			// max above 0 gives a delta of 0, so this division yields NaN.
			if ( r == max ) hue = (g - b) / delta; // between yellow & magenta
			else if ( g == max ) hue = 2 + (b - r) / delta; // between cyan & yellow
			else if ( b == max ) hue = 4 + (r - g) / delta; // between magenta & cyan
			
			hue /= 6; // scale to [0, 1)
			// Wraps negative hues from the red branch into range, e.g. r=1, g=0, b=0.5 gives
			// -0.083, stored as 0.917.
			if (hue < 0) hue += 1;
		}
		
		hsv.red = hue;
		hsv.green = sat;
		hsv.blue = val;
	}
	
	public static int packArgb(float r, float g, float b, float a) {
		// The int casts truncate, so 0.999 becomes 254, not 255, and values are not clamped before
		// packing.
		return Color.argb((int)(a * 255), (int)(r * 255), (int)(g * 255), (int)(b * 255));
	}
	
	public String toSpaceString() {
		// Produces the space-separated form that parse reads back.
		return "" + red + " " + green + " " + blue + " " + alpha;
	}
	
	public void divide(float divisor) {
		scale(1 / divisor);
	}
	
	public void setArgb(int argb) {
		red = Color.red(argb) / 255.0f;
		green = Color.green(argb) / 255.0f;
		blue = Color.blue(argb) / 255.0f;
		alpha = Color.alpha(argb) / 255.0f;
	}
	
	public void setRgb(Vector3 color, float alpha) {
		red = color.x;
		green = color.y;
		blue = color.z;
		this.alpha = alpha;
	}
	
	/**
	 * Parse a string to set the color values. Optionally apply a scale and a bias to each value.
	 * When parsing, the string should have 3 or 4 components separated by a space character.
	 * @param str Space-separated color components.
	 * @param bias Added to each value.
	 * @param scale Multiplied by each value.
	 */
	public void parse(String str, float bias, float scale) {
		// Splits on single spaces, so doubled spaces give empty tokens that fail parsing. Each
		// value is scaled then biased: "2" with scale 0.5 and bias 0.1 gives 1.1. Fewer than three
		// tokens leave the color unchanged, and exactly three leave alpha unchanged.
		String[] bits = str.split(" ");
		
		try {
			if (bits.length >= 3) {
				red = Float.parseFloat(bits[0]) * scale + bias;
				green = Float.parseFloat(bits[1]) * scale + bias;
				blue = Float.parseFloat(bits[2]) * scale + bias;
			}
			if (bits.length >= 4) {
				alpha = Float.parseFloat(bits[3]) * scale + bias;
			}
		} catch (Exception e) {
			// Any failure resets all four channels to white, including those already written from
			// earlier tokens.
			red = green = blue = alpha = 1.0f;
			e.printStackTrace();
		}
	}
	
	public boolean matches(float red, float green, float blue, float alpha) {
		return (this.red == red &&
				this.green == green &&
				this.blue == blue &&
				this.alpha == alpha);
	}
	
	public int toArgb() {
		return packArgb(red, green, blue, alpha);
	}
	
	public void scale(float amount) {
		multiply(amount, amount, amount, amount);
	}

	public void multiply(float r, float g, float b, float a) {
		red *= r;
		green *= g;
		blue *= b;
		alpha *= a;
	}
	
	public Color2 toHsv() {
		Color2 hsv = new Color2();
		rgbToHsv(red, green, blue, hsv);
		return hsv;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Color2)) return false;
		Color2 color = (Color2) obj;
		return matches(color.red, color.green, color.blue, color.alpha);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
	    int result = prime * 17 + Float.floatToIntBits(red);
	    result = prime * result + Float.floatToIntBits(green);
	    result = prime * result + Float.floatToIntBits(blue);
	    result = prime * result + Float.floatToIntBits(alpha);
	    return result;
	}
	
	@Override
	public String toString() {
		// Locale.ENGLISH keeps the decimal separator a period whatever the device locale.
		return String.format(Locale.ENGLISH, "(%f, %f, %f, %f)", red, green, blue, alpha);
	}

}
