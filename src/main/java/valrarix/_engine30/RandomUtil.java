package valrarix._engine30;

import java.util.Random;

public final class RandomUtil {
	private static final Random random = new Random();

	/** A uniformly random value from min (inclusive) to max (exclusive). */
	public static float range(float min, float max) {
		return min + random.nextFloat() * (max - min);
	}
}
