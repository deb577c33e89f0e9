/*
 * Stands in for the platform's EGL10 on the test class path: the same constants and the calls the
 * render thread makes, with the "no object" constants as plain objects instead of native handles.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

/**
 * Declares only part of the platform's EGL10: calls such as eglQuerySurface and
 * eglGetCurrentContext, and most constants, are absent in this stub, unlike the platform
 * interface.
 */
public interface EGL10 extends EGL {
	Object EGL_DEFAULT_DISPLAY = null;
	EGLContext EGL_NO_CONTEXT = new EGLContext() {
		@Override
		public GL getGL() {
			return null;
		}
	};
	EGLDisplay EGL_NO_DISPLAY = new EGLDisplay() {
	};
	EGLSurface EGL_NO_SURFACE = new EGLSurface() {
	};

	int EGL_SUCCESS = 0x3000;
	int EGL_NOT_INITIALIZED = 0x3001;
	int EGL_BAD_CONTEXT = 0x3006;
	int EGL_BAD_DISPLAY = 0x3008;
	int EGL_BAD_NATIVE_WINDOW = 0x300B;
	int EGL_BAD_SURFACE = 0x300D;
	int EGL_BLUE_SIZE = 0x3022;
	int EGL_GREEN_SIZE = 0x3023;
	int EGL_RED_SIZE = 0x3024;
	int EGL_DEPTH_SIZE = 0x3025;
	int EGL_HEIGHT = 0x3056;
	int EGL_WIDTH = 0x3057;
	int EGL_NONE = 0x3038;
	int EGL_RENDERABLE_TYPE = 0x3040;

	boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config);

	EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list);

	EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attrib_list);

	EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list);

	boolean eglDestroyContext(EGLDisplay display, EGLContext context);

	boolean eglDestroySurface(EGLDisplay display, EGLSurface surface);

	EGLDisplay eglGetDisplay(Object native_display);

	int eglGetError();

	boolean eglInitialize(EGLDisplay display, int[] major_minor);

	boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context);

	boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface);

	boolean eglTerminate(EGLDisplay display);
}
