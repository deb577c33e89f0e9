/*
 * Stands in for the platform's EGLContext on the test class path: the platform's getEGL() loads
 * the native EGL, which the host can't, so this one hands out the in-memory StandInEgl.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = new StandInEgl();

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
