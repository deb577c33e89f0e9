/*
 * Runs the OpenGL ES 2 render loop on its own thread, owning one EGL context and drawing into
 * whichever RenderSurface was last handed over. Other threads call onPause, onResume,
 * onSurfaceCurrent, onSurfaceDestroyed and finish; these communicate through the paused and
 * finished flags, pauseLock and surfaceLock, and surfaceRef. Each pass of run waits while paused,
 * then under surfaceLock calls updateContext, updateSurface and updateBinding in that order,
 * because binding needs both a context and a surface. It then draws and swaps at most at the
 * renderer's frame rate. When finish has been called, the loop exits and the context and display
 * are torn down.
 */
package valrarix._engine30;

import android.opengl.EGL14;

import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public final class RendererThread extends Thread
{

	/**
	 * EGL and the default display are statics resolved once at class load; run initializes this
	 * display at start and terminates it on exit.
	 */
	private static final EGL10 egl = (EGL10) EGLContext.getEGL();
	private static final EGLDisplay eglDisplay = egl
			.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

	/**
	 * When set before the thread starts, run first binds a throwaway 64x64 pbuffer context just to
	 * call GL20.gl.enumerate, then unbinds and destroys it before choosing the real config.
	 */
	public static boolean enumerateWithPBuffer = false;

	private EGLConfig eglConfig;

	/**
	 * Requests client version 2, so both the probe context and the rendering context are OpenGL ES
	 * 2 contexts.
	 */
	private static final int[] contextAttribs = new int[] {
			EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE
		};

	/**
	 * Starts true, so run blocks in its pause wait until onResume is called.
	 */
	private boolean paused = true;
	private boolean finished = false;
	private final Object pauseLock = new Object();
	private final Object surfaceLock = new Object();

	private RenderSurface currentSurface;
	private EGLContext eglContext = EGL10.EGL_NO_CONTEXT;
	/**
	 * boundContext and eglSurface hold what eglMakeCurrent last bound successfully;
	 * notifiedContext holds the context the renderer last got onContextChanged for, so that
	 * callback fires once per new context, including a context recreated after loss.
	 */
	private EGLContext boundContext = EGL10.EGL_NO_CONTEXT;
	private EGLContext notifiedContext = EGL10.EGL_NO_CONTEXT;
	/**
	 * Written by onSurfaceCurrent from other threads; the render thread copies it into
	 * currentSurface in updateSurface and compares against it after each draw.
	 */
	private final AtomicReference surfaceRef = new AtomicReference();
	private EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;

	private final GLSurface renderer;

	public RendererThread(GLSurface renderer)
	{
		super(RendererThread.class.getName());
		this.renderer = renderer;
	}

	/**
	 * Creates the context lazily and keeps it only if a real handle came back with no EGL error;
	 * otherwise eglContext stays EGL_NO_CONTEXT and the next loop pass retries.
	 */
	private void updateContext()
	{
		if (EGL10.EGL_NO_CONTEXT == eglContext && !finished)
		{
			EGLContext ctx = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttribs);
			int err = checkEglError();
			if (EGL10.EGL_NO_CONTEXT != ctx && ctx != null && EGL10.EGL_SUCCESS == err)
			{
				Utility.logTrace("RendererThread.updateContext() - created context");
				eglContext = ctx;
			}
		}
	}

	private void updateSurface()
	{
		RenderSurface rs = (RenderSurface) surfaceRef.get();
		// A surface is only taken once it has a native window and both sizes are positive;
		// otherwise the previous currentSurface stays.
		if (rs != null && rs.getNativeWindow() != null && rs.getWidth() > 0
				&& rs.getHeight() > 0)
		{
			// Reuses an EGL surface already attached to the RenderSurface, switching only when the
			// native window differs from the current one; otherwise it creates a window surface
			// and stores it on the RenderSurface.
			if (EGL10.EGL_NO_SURFACE != rs.getEglSurface())
			{
				if (currentSurface == null || rs.getNativeWindow() != currentSurface.getNativeWindow())
				{
					Utility.logTrace("RendererThread.updateSurface() - using existing "
							+ rs.toString());
					currentSurface = rs;
					surfaceRef.set(rs);
				}
			} else
				if (!finished)
				{
					EGLSurface surface = egl.eglCreateWindowSurface(eglDisplay,
							eglConfig, rs.getNativeWindow(), null);
					int err = checkEglError();
					if (EGL10.EGL_NO_SURFACE != surface && surface != null
							&& EGL10.EGL_SUCCESS == err)
					{
						Utility.logTrace("RendererThread.updateSurface() - created surface");
						rs.setEglSurface(surface);
						currentSurface = rs;
						surfaceRef.set(rs);
					}
				}
		}
	}

	/**
	 * Binds the context and surface together, or unbinds both when either is missing, and calls
	 * eglMakeCurrent only when the pair differs from the last bound one.
	 */
	private void updateBinding()
	{
		EGLSurface surface = currentSurface != null ? currentSurface.getEglSurface()
				: EGL10.EGL_NO_SURFACE;
		final boolean canBind = EGL10.EGL_NO_CONTEXT != eglContext
				&& EGL10.EGL_NO_SURFACE != surface;
		EGLContext ctx = canBind ? eglContext : EGL10.EGL_NO_CONTEXT;
		surface = canBind ? surface : EGL10.EGL_NO_SURFACE;
		final boolean doNewContext = ctx != boundContext;
		final boolean doNewSurface = surface != eglSurface;

		if (doNewContext || doNewSurface)
		{
			final boolean bound = egl.eglMakeCurrent(eglDisplay, surface,
					surface, ctx);
			checkEglError();
			if (bound)
			{
				Utility.logTrace("RendererThread.updateBinding() - bound "
						+ ((surface != EGL10.EGL_NO_SURFACE) ? "a context and surface"
								: "EGL_NO_SURFACE"));
				GL20.onContextBound();
				GL20.gl.glFinish();
				boundContext = ctx;
				eglSurface = surface;
				// Resize runs before onContextChanged so the renderer sees the surface's current
				// size when it rebuilds its GL state.
				if (EGL10.EGL_NO_CONTEXT != boundContext
						&& boundContext != notifiedContext)
				{
					renderer.resize(this.currentSurface.getWidth(), this.currentSurface.getHeight());
					Utility.logTrace("RendererThread - onContextChanged() called");
					renderer.onContextChanged();
					Utility.logTrace("RendererThread - onContextChanged() finished");
					notifiedContext = boundContext;
				}
			}
		}
	}

	/**
	 * Reads and clears the pending EGL error, logs its hex code with the call stack, and returns
	 * it so callers can test for success or EGL_CONTEXT_LOST.
	 */
	private static int checkEglError()
	{
		int err = egl.eglGetError();
		if (EGL10.EGL_SUCCESS != err)
		{
			Log2.error(String.format("EGL error 0x%x at:", err));
			StackTraceElement[] elems = Utility.getStackTrace();
			// Starts at index 1, skipping the first stack entry.
			for (int it = 1; it < elems.length; it++)
			{
				StackTraceElement elem = elems[it];
				Log2.error(String.format("    %s.%s()   (%s: %d)",
						elem.getClassName(), elem.getMethodName(),
						elem.getFileName(), elem.getLineNumber()));
			}
		}
		return err;
	}

	public void onPause()
	{
		Utility.logTrace("RendererThread.onPause()");
		synchronized (pauseLock)
		{
			paused = true;
		}
	}

	public void onSurfaceDestroyed(RenderSurface surface)
	{
		Utility.logTrace(String.format(
				"RendererThread.onSurfaceDestroyed( %s, %s )",
				surface.toString(),
				(surface == currentSurface) ? "current" : "not current"));
		// For the current surface, rendering is paused while the EGL surface is destroyed, then
		// resumed if it had been running.
		if (surface == currentSurface)
		{
			boolean needResume = !paused;
			onPause();
			// The render loop holds surfaceLock for a whole pass, so this waits until any frame in
			// progress has finished before the surface goes away.
			synchronized (surfaceLock)
			{
				currentSurface = null;
				egl.eglDestroySurface(eglDisplay, surface.getEglSurface());
				checkEglError();
			}
			if (needResume)
				onResume();
		} else
		{
			egl.eglDestroySurface(eglDisplay, surface.getEglSurface());
			checkEglError();
		}
		// The RenderSurface is released in both branches, after its EGL surface is destroyed.
		surface.release();
	}

	public void onResume()
	{
		Utility.logTrace("RendererThread.onResume()");
		synchronized (pauseLock)
		{
			paused = false;
			pauseLock.notifyAll();
		}
	}

	public void onSurfaceCurrent(RenderSurface surface)
	{
		Utility.logTrace(String.format("BaseRenderer.onSurfaceCurrent( %s )",
				surface.toString()));
		surfaceRef.set(surface);
	}

	public void finish()
	{
		Utility.logTrace("RendererThread.finish() - begin");
		finished = true;
		// Clears paused and wakes run from its wait, so the loop can see finished and exit; join
		// then blocks until teardown completes.
		this.onResume();
		try
		{
			join();
		} catch (InterruptedException unused)
		{
		}
		Utility.logTrace("RendererThread.finish() - end");
	}

	@Override
	public void run()
	{
		int[] version = new int[2];
		if (egl == null)
			throw new RuntimeException("Invalid EGL handle");
		if (eglDisplay == null || EGL10.EGL_NO_DISPLAY == eglDisplay)
			throw new RuntimeException("Invalid EGL display");

		egl.eglInitialize(eglDisplay, version);
		checkEglError();

		// The probe config comes from a new ConfigChooser; the config used for rendering is chosen
		// afterwards from the renderer's own chooser.
		if (enumerateWithPBuffer)
		{
			eglConfig = new ConfigChooser().chooseConfig(egl, eglDisplay);
			checkEglError();
			EGLContext context = egl.eglCreateContext(eglDisplay, eglConfig,
					EGL10.EGL_NO_CONTEXT, contextAttribs);
			checkEglError();
			final int surfaceAttribs[] = {
					EGL10.EGL_WIDTH, 64,
					EGL10.EGL_HEIGHT, 64,
					EGL10.EGL_NONE
				};
			EGLSurface surface = egl.eglCreatePbufferSurface(eglDisplay,
					eglConfig, surfaceAttribs);
			checkEglError();
			boolean result = egl.eglMakeCurrent(eglDisplay, surface, surface, context);
			checkEglError();
			Log2.error("Trying to enumerate with PBuffer ");
			if (result)
			{
				Log2.error("GL Enumerating");
				GL20.gl.enumerate();
			}
			egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(eglDisplay, surface);
			egl.eglDestroyContext(eglDisplay, context);
		}

		eglConfig = renderer.getConfigChooser().chooseConfig(egl, eglDisplay);
		checkEglError();

		// Starting at 0 makes the elapsed time huge on the first pass, so the first frame draws at
		// once.
		long frameStart = 0;
		while (!finished)
		{
			// A resume adds a forced draw, so a frame is drawn right after resuming even if the
			// frame interval has not elapsed.
			int drawCount = 0;
			synchronized (pauseLock)
			{
				// paused
				while (paused)
				{
					// onPause is called on every wake while still paused, not only once.
					renderer.onPause();
					try
					{
						Utility.logTrace("RendererThread - Pausing");
						pauseLock.wait();
					} catch (InterruptedException unused)
					{
					}
					if (!paused)
					{
						Utility.logTrace("RendererThread - Resuming");
						renderer.onResume();
						drawCount++;
					}
				}
			}

			synchronized (surfaceLock)
			{
				// Manage EGL stuff
				updateContext();
				updateSurface();
				// onFinish is called while the context is still bound, before updateBinding can
				// change the binding.
				if (finished && EGL10.EGL_NO_CONTEXT != boundContext)
					renderer.onFinish();
				updateBinding();

				// Render
				if (EGL10.EGL_NO_SURFACE != eglSurface && !finished
						&& currentSurface != null)
				{
					// At 60 frames per second this gives (long)(1/60 * 1e9) = 16,666,666 ns
					// between frame starts.
					long frameTimeNanos = (long) (1.0f / renderer
							.getFrameRate() * 1e9);
					if (System.nanoTime() - frameStart >= frameTimeNanos)
					{
						drawCount++;
					}
					while (drawCount > 0)
					{
						frameStart = System.nanoTime();
						// Update dimensions in the top level object if needed
						int curWidth = currentSurface.getWidth();
						int curHeight = currentSurface.getHeight();
						if (renderer.getWidth() != curWidth
								|| renderer.getHeight() != curHeight)
							renderer.resize(curWidth, curHeight);

						renderer.drawFrame();
						GL20.onFrameEnd();
						// If the current surface changed in the middle of the
						// frame,
						// just don't swap these buffers.
						if (surfaceRef.get() != currentSurface)
						{
							// surfaceRef changed during drawFrame, so the frame's buffers are not
							// swapped; the leftover drawCount is dropped because it is reset on
							// the next pass.
							Utility.logTrace("RendererThread frame aborted! (surface changed)");
							break;
						}
						boolean success = egl.eglSwapBuffers(eglDisplay, eglSurface);
						int error = checkEglError();
						// On a lost context both handles are cleared, so the next pass recreates
						// and rebinds the context, and onContextChanged fires again for it.
						if (!success && EGL11.EGL_CONTEXT_LOST == error)
						{
							Log2.error("RendererThread - EGL_CONTEXT_LOST");
							eglContext = EGL10.EGL_NO_CONTEXT;
							boundContext = EGL10.EGL_NO_CONTEXT;
						}
						drawCount--;
						if (drawCount == 0)
						{
							// Sleeps for the rest of the frame, rounded down after taking 0.5 ms
							// off; for example a 16.67 ms frame that took 5 ms gives 11.67 − 0.5 =
							// 11.17, so the thread sleeps 11 ms.
							int sleepMS = (int) (((frameTimeNanos - (System
									.nanoTime() - frameStart)) * 1e-6) - 0.5);
							if (sleepMS > 0)
								try
								{
									sleep(sleepMS);
								} catch (InterruptedException unused)
								{
								}
						}
					}
				}
			}
		}

		// destroy EGL context, etc
		if (EGL10.EGL_NO_CONTEXT != eglContext)
		{
			// Reached only after finish; the context is destroyed before the display is
			// terminated.
			egl.eglDestroyContext(eglDisplay, eglContext);
			checkEglError();
			eglContext = EGL10.EGL_NO_CONTEXT;
		}
		egl.eglTerminate(eglDisplay);
		checkEglError();
	}
}
