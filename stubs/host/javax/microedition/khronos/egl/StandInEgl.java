/*
 * Stands in for the device's EGL: one display, one config, contexts and surfaces as plain objects.
 * It keeps which surface and context are current, refuses to swap a surface that isn't current or
 * was destroyed, reports errors through eglGetError, and counts the frames swapped. It lives in
 * this package because the host loads javax classes once for all tests, so the count is the one
 * the tests see.
 */
package javax.microedition.khronos.egl;

import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL;

public final class StandInEgl implements EGL10 {
	/** Frames swapped onto a window surface, over the whole run. */
	public static final AtomicInteger swaps = new AtomicInteger();

	private static final class Surface extends EGLSurface {
		final Object window;
		boolean destroyed;

		Surface(Object window) {
			this.window = window;
		}
	}

	private static final class Context extends EGLContext {
		@Override
		public GL getGL() {
			throw new UnsupportedOperationException("GL10 is not offered; the engine uses GLES20");
		}
	}

	private final EGLDisplay display = new EGLDisplay() {
	};
	private final EGLConfig config = new EGLConfig() {
	};
	private boolean initialized;
	private int error = EGL_SUCCESS;
	private EGLSurface current = EGL_NO_SURFACE;
	private EGLContext currentContext = EGL_NO_CONTEXT;

	private boolean check(EGLDisplay d) {
		if (d != display) {
			error = EGL_BAD_DISPLAY;
			return false;
		}
		if (!initialized) {
			error = EGL_NOT_INITIALIZED;
			return false;
		}
		return true;
	}

	public synchronized EGLDisplay eglGetDisplay(Object nativeDisplay) {
		return nativeDisplay == EGL_DEFAULT_DISPLAY ? display : EGL_NO_DISPLAY;
	}

	public synchronized boolean eglInitialize(EGLDisplay d, int[] version) {
		if (d != display) {
			error = EGL_BAD_DISPLAY;
			return false;
		}
		initialized = true;
		if (version != null) {
			version[0] = 1;
			version[1] = 4;
		}
		return true;
	}

	public synchronized boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] configs, int size, int[] count) {
		if (!check(d))
			return false;
		if (configs != null && size > 0)
			configs[0] = config;
		count[0] = 1;
		return true;
	}

	public synchronized EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] attribs) {
		return check(d) ? new Context() : EGL_NO_CONTEXT;
	}

	public synchronized EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object window, int[] attribs) {
		if (!check(d))
			return EGL_NO_SURFACE;
		if (window == null) {
			error = EGL_BAD_NATIVE_WINDOW;
			return EGL_NO_SURFACE;
		}
		return new Surface(window);
	}

	public synchronized EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] attribs) {
		return check(d) ? new Surface(null) : EGL_NO_SURFACE;
	}

	public synchronized boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext context) {
		if (!check(d))
			return false;
		if (draw instanceof Surface && ((Surface) draw).destroyed) {
			error = EGL_BAD_SURFACE;
			return false;
		}
		current = draw;
		currentContext = context;
		return true;
	}

	public synchronized boolean eglSwapBuffers(EGLDisplay d, EGLSurface surface) {
		if (!check(d))
			return false;
		if (surface != current || !(surface instanceof Surface) || ((Surface) surface).destroyed
				|| currentContext == EGL_NO_CONTEXT) {
			error = EGL_BAD_SURFACE;
			return false;
		}
		if (((Surface) surface).window != null)
			swaps.incrementAndGet();
		return true;
	}

	public synchronized boolean eglDestroySurface(EGLDisplay d, EGLSurface surface) {
		if (!check(d))
			return false;
		if (!(surface instanceof Surface)) {
			error = EGL_BAD_SURFACE;
			return false;
		}
		((Surface) surface).destroyed = true;
		return true;
	}

	public synchronized boolean eglDestroyContext(EGLDisplay d, EGLContext context) {
		if (!check(d))
			return false;
		if (!(context instanceof Context)) {
			error = EGL_BAD_CONTEXT;
			return false;
		}
		if (context == currentContext)
			currentContext = EGL_NO_CONTEXT;
		return true;
	}

	public synchronized boolean eglTerminate(EGLDisplay d) {
		initialized = false;
		return d == display;
	}

	public synchronized int eglGetError() {
		int e = error;
		error = EGL_SUCCESS;
		return e;
	}
}
