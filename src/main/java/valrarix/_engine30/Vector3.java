/*
 * A mutable three-float vector. Static helpers write into a destination argument and instance
 * methods change the vector in place, so callers can reuse objects instead of allocating new ones.
 */
package valrarix._engine30;

import java.io.Serializable;

public class Vector3 implements Serializable {
	public float x, y, z;

	public Vector3() {
		this.x = this.y = this.z = 0;
	}
	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static float dot(float ax, float ay, float az, float bx, float by, float bz) {
		return ax * bx + ay * by + az * bz;
	}
	public static void subtract(Vector3 destination, Vector3 a, Vector3 b) {
		destination.set(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	/**
	 * All three components are computed before set runs, so destination may be a or b, as in the
	 * velocity smoothing in SensorListener.
	 */
	public static void lerp(Vector3 destination, Vector3 a, Vector3 b, float position) {
		destination.set(Utility.lerp(a.x, b.x, position), Utility.lerp(a.y, b.y,
                position), Utility.lerp(a.z, b.z, position));
	}

	public static void cross(Vector3 destination, Vector3 a, Vector3 b) {
		// Results go to locals first so destination may alias a or b without corrupting the later
		// components.
		float x = a.y * b.z - a.z * b.y;
		float y = a.z * b.x - a.x * b.z;
		float z = a.x * b.y - a.y * b.x;
		destination.x = x;
		destination.y = y;
		destination.z = z;
	}

	public static float lengthOf(float x, float y, float z) {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	public void normalize() {
		float length = lengthOf(x, y, z);
		// A zero vector is left unchanged instead of being divided by zero.
		if (length != 0) {
			float inverseLength = 1.0f / length;
			x *= inverseLength;
			y *= inverseLength;
			z *= inverseLength;
		}
	}
	public void scale(float amount) {
		x *= amount;
		y *= amount;
		z *= amount;
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(Vector3 v) {
		x = v.x;
		y = v.y;
		z = v.z;
	}
	public float length() {
		return lengthOf(x, y, z);
	}
	
	public void rotateZ(float amount) {
		// 57.295776 is 180/π, turning degrees into radians; (1,0,0) rotated by 90 becomes about
		// (0,1,0).
		float rad = amount / 57.295776f; // multiply by PI / 180
		float sin = (float)Math.sin(rad);
		float cos = (float)Math.cos(rad);

		// tmpX holds the new x because the formula for y still needs the old x.
		float tmpX = x * cos - y * sin;
		y = x * sin + y * cos;
		x = tmpX;
	}
	
	public void subtract(Vector3 value) {
		subtractXyz(value.x, value.y, value.z);
	}
	public boolean equalsXyz(float x, float y, float z) {
		// Exact float comparison with no tolerance.
		return (this.x == x && this.y == y && this.z == z);
	}

	public float dot(Vector3 b) {
		return dot(x, y, z, b.x, b.y, b.z);
	}

	public void subtractXyz(float x, float y, float z) {
		this.x -= x;
		this.y -= y;
		this.z -= z;
	}

	public float dot(float x, float y, float z) {
		return dot(this.x, this.y, this.z, x, y, z);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Vector3)) return false;
		Vector3 vector = (Vector3) obj;
		return equalsXyz(vector.x, vector.y, vector.z);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Hashes each component's bit pattern with the usual 31 multiplier.
		int result = prime * 17 + Float.floatToIntBits(x);
		result = prime * result + Float.floatToIntBits(y);
		result = prime * result + Float.floatToIntBits(z);
		return result;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
	
}
