/*
 * Picks the EGL config the render thread draws with: OpenGL ES 2.0, RGB565 or better, a 16-bit
 * depth buffer.
 */
package valrarix._engine30;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class ConfigChooser {
	private static final int[] attributes = {
		EGL10.EGL_RED_SIZE, 5,
		EGL10.EGL_GREEN_SIZE, 6,
		EGL10.EGL_BLUE_SIZE, 5,
		EGL10.EGL_DEPTH_SIZE, 16,
		EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
		EGL10.EGL_NONE
	};

	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] == 0) {
			throw new IllegalArgumentException("No EGL config for OpenGL ES 2.0");
		}
		return configs[0];
	}
}
