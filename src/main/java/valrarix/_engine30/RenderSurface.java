/*
 * An engine's window: its SurfaceHolder (the native window EGL draws into), its size, and the
 * EGL surface the render thread made for it.
 */
package valrarix._engine30;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLSurface;

public final class RenderSurface {
	private SurfaceHolder holder;
	private int width;
	private int height;
	private EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;

	public void setHolder(SurfaceHolder holder) {
		this.holder = holder;
	}

	public Object getNativeWindow() {
		return holder;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public EGLSurface getEglSurface() {
		return eglSurface;
	}

	public void setEglSurface(EGLSurface eglSurface) {
		this.eglSurface = eglSurface;
	}

	/** Forgets the destroyed window and its EGL surface; both are set anew when the window is back. */
	public void release() {
		holder = null;
		eglSurface = EGL10.EGL_NO_SURFACE;
	}

	@Override
	public String toString() {
		return String.format("RenderSurface(%dx%d, %s)", width, height,
				eglSurface == EGL10.EGL_NO_SURFACE ? "no EGL surface" : "EGL surface");
	}
}
