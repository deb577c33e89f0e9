/*
 * An offscreen render target: a colour texture of the given target and format, and optionally a
 * depth and a stencil renderbuffer (a format of 0 leaves that buffer out). bind() makes it the
 * draw target, bindTexture() binds its colour texture for reading.
 */
package valrarix._engine30;

import android.opengl.GLES20;

public final class FrameBuffer {
	private final int width;
	private final int height;
	private final int textureTarget;
	private final int[] framebuffer = new int[1];
	private final int[] texture = new int[1];
	/**
	 * Index 0 holds the depth renderbuffer and index 1 the stencil one; both names are generated
	 * even when a format of 0 leaves one unattached, and release deletes both.
	 */
	private final int[] renderbuffers = new int[2];

	public FrameBuffer(int width, int height, int textureTarget, int format) {
		// Passes GL_RENDERBUFFER and formats of 0, so only the colour texture is attached.
		this(width, height, textureTarget, format, GLES20.GL_RENDERBUFFER, 0, 0);
	}

	public FrameBuffer(int width, int height, int textureTarget, int format,
			int renderbufferTarget, int depthFormat, int stencilFormat) {
		this.width = width;
		this.height = height;
		this.textureTarget = textureTarget;

		GL20.gl.glGenFramebuffers(1, framebuffer, 0);
		// The framebuffer stays bound while the attachments below are made, because each attach
		// call targets the framebuffer bound to GL_FRAMEBUFFER.
		GL20.gl.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);

		GL20.gl.glGenTextures(1, texture, 0);
		GL20.gl.glBindTexture(textureTarget, texture[0]);
		// Null pixels allocate width by height storage without filling it; format is used as both
		// the internal and the pixel format, which OpenGL ES 2.0 requires to match.
		GL20.gl.glTexImage2D(textureTarget, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, null);
		// The default min filter uses mipmaps, which this texture lacks; linear filtering and edge
		// clamping keep it complete, also at non-power-of-two sizes.
		GL20.gl.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GL20.gl.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GL20.gl.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GL20.gl.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GL20.gl.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, textureTarget, texture[0], 0);

		GL20.gl.glGenRenderbuffers(2, renderbuffers, 0);
		attach(renderbufferTarget, depthFormat, renderbuffers[0], GLES20.GL_DEPTH_ATTACHMENT);
		attach(renderbufferTarget, stencilFormat, renderbuffers[1], GLES20.GL_STENCIL_ATTACHMENT);

		int status = GL20.gl.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		// An incomplete status is logged in hex together with the size, not thrown, so the caller
		// still gets the object.
		if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			Log2.error(String.format("FrameBuffer %dx%d incomplete: 0x%x", width, height, status));
		}
		// Binding 0 sends later drawing back to the default surface until bind() is called.
		GL20.gl.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	private void attach(int target, int format, int renderbuffer, int attachment) {
		if (format != 0) {
			GL20.gl.glBindRenderbuffer(target, renderbuffer);
			GL20.gl.glRenderbufferStorage(target, format, width, height);
			GL20.gl.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, attachment, target, renderbuffer);
		}
	}

	public void bind() {
		GL20.gl.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
	}

	public void bindTexture() {
		GL20.gl.glBindTexture(textureTarget, texture[0]);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Deletes the GL names; like every call here, it needs the render thread's context to be
	 * current.
	 */
	public void release() {
		GL20.gl.glDeleteFramebuffers(1, framebuffer, 0);
		GL20.gl.glDeleteTextures(1, texture, 0);
		GL20.gl.glDeleteRenderbuffers(2, renderbuffers, 0);
	}
}
