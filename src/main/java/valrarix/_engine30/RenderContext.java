/*
 * Holds drawing state: resource managers, the current shader, a camera and a model transform, plus
 * cached matrices built from them. translate, scale and loadIdentity change the transform and mark
 * the caches dirty. setCamera flags the camera as changed, and each getter rebuilds its matrix
 * only while its flag is set. A frame binds a target with bindTarget, selects a program with
 * useShader, then calls draw, which uploads the camera matrices before rendering.
 */
package valrarix._engine30;

import android.opengl.GLES20;

public final class RenderContext {
	public final MatrixStack matrixStack = new MatrixStack();
	public final VertexBuffers vertexState = new VertexBuffers();
	public final ShaderManager shaders = new ShaderManager();
	public final TextureManager textures = new TextureManager();
	public final MeshManager meshes = new MeshManager();

	private Camera camera = null;
	private final Matrix4 transform = new Matrix4();
	/**
	 * Each dirty flag marks a cached matrix to rebuild on its next read; all start true so the
	 * first read computes it.
	 */
	private boolean combinedDirty = true;
	final Matrix4 inverseMatrix = new Matrix4();
	private boolean inverseDirty = true;
	final Matrix4 viewMatrix = new Matrix4();
	private boolean viewDirty = true;
	final Matrix4 inverseViewMatrix = new Matrix4();
	private boolean inverseViewDirty = true;
	final Matrix4 combinedMatrix = new Matrix4();
	private boolean projectionDirty = true;
	final Matrix4 scratchMatrix = new Matrix4();

	private ShaderProgram shader = null;

	private final GLSurface surface;

	public RenderContext(final GLSurface surface) {
		this.surface = surface;
	}

	/**
	 * Resets every manager and the shared GL20 wrapper, but leaves the transform, camera and
	 * current shader as they are.
	 */
	public void reset() {
		this.matrixStack.reset();
		this.vertexState.reset();
		this.shaders.reset();
		this.textures.reset();
		this.meshes.reset();

		GL20.gl.reset();
	}


	/**
	 * Any change to the transform invalidates every cached matrix, since each one is built from
	 * it.
	 */
	public void translate(float x, float y, float z) {
		transform.translate(x, y, z);
		combinedDirty = true;
		inverseDirty = true;
		viewDirty = true;
		inverseViewDirty = true;
		projectionDirty = true;
	}


	String rendererName;
	private boolean isAdreno;
	public void bindTarget(FrameBuffer frameBuffer, int mask, boolean clearColorOnAdreno) {
		if (frameBuffer == null) {
			GL20.gl.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			if (surface != null) {
				GL20.gl.glViewport(0, 0, surface.getWidth(), surface.getHeight());
			}
		} else {
			frameBuffer.bind();
			GL20.gl.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
		}

		// The renderer string is queried only on the first call, and the Adreno check is cached
		// with it.
		if (rendererName == null) {
			rendererName = GL20.gl.glGetString(GLES20.GL_RENDERER);
			isAdreno = rendererName.contains("Adreno");
		}
		// On Adreno GPUs the color buffer is cleared as well when asked for
		if (isAdreno && clearColorOnAdreno) {
			mask |= GLES20.GL_COLOR_BUFFER_BIT;
		}
		// glClear honours the depth write mask, so depth writes are enabled first or a depth clear
		// would leave the buffer untouched.
		if (mask != 0) {
			if ((mask & GLES20.GL_DEPTH_BUFFER_BIT) != 0) {
				GL20.gl.glDepthMask(true);
			}
			GL20.gl.glClear(mask);
		}
	}

	/**
	 * Needs setCamera and useShader beforehand; the camera uniforms are sent again on every draw.
	 */
	public void draw(Renderable renderable) {
		applyCameraUniforms();
		renderable.render(shader);
	}


	/**
	 * Re-selecting the current program does nothing; switching unbinds the old one, and null
	 * selects program 0.
	 */
	public void useShader(final ShaderProgram updated) {
		if (updated != this.shader) {
			if (this.shader != null) {
				this.shader.unbind();
			}
			this.shader = updated;
			GL20.gl.glUseProgram(this.shader == null ? 0 : this.shader.getProgramId());
		}
	}

	public void project(Color2 input, Color2 output) {
		getCombinedMatrix();
		combinedMatrix.transform(input, output);
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
		this.camera.changed = true;
	}

	// A camera change makes every matrix built from the camera stale
	private void takeCameraChange() {
		if (camera.changed) {
			combinedDirty = true;
			viewDirty = true;
			inverseViewDirty = true;
			camera.changed = false;
		}
	}

	/**
	 * Example: after translate, the first call multiplies the camera view-projection by the
	 * transform; later calls return the cached result until the transform or camera changes.
	 */
	public Matrix4 getCombinedMatrix() {
		takeCameraChange();
		if (combinedDirty) {
			Matrix4 cameraProjection = camera.getViewProjection();
			Matrix4.multiply(combinedMatrix, cameraProjection, transform);

			combinedDirty = false;
		}
		return combinedMatrix;
	}

	public void scale(float x, float y, float z) {
		transform.scale(x, y, z);
		combinedDirty = true;
		inverseDirty = true;
		viewDirty = true;
		inverseViewDirty = true;
		projectionDirty = true;
	}

	public Matrix4 getViewMatrix() {
		takeCameraChange();
		if (viewDirty) {
			Matrix4 cameraView = camera.getViewMatrix();
			Matrix4.multiply(viewMatrix, cameraView, transform);

			viewDirty = false;
		}
		return viewMatrix;
	}

	public Matrix4 getInverseViewMatrix() {
		takeCameraChange();
		if (inverseViewDirty) {
			// Goes through getViewMatrix so a stale view matrix is rebuilt before it is inverted.
			Matrix4.invert(inverseViewMatrix, getViewMatrix());

			inverseViewDirty = false;
		}
		return inverseViewMatrix;
	}

	/**
	 * Depends only on the transform, so camera changes are not checked here.
	 */
	public Matrix4 getInverseMatrix() {
		if (inverseDirty) {
			Matrix4.invert(inverseMatrix, transform);

			inverseDirty = false;
		}
		return inverseMatrix;
	}

	public void loadIdentity() {
		// An identity transform is left alone, which keeps the caches valid.
		if (!transform.isIdentity()) {
			transform.loadIdentity();
			combinedDirty = true;
			inverseDirty = true;
			viewDirty = true;
			inverseViewDirty = true;
			projectionDirty = true;
		}
	}

	// Uniform slots are addressed by the engine's numeric uniform indices
	public void applyCameraUniforms() {
		if (camera == null) {
			Log2.error("ERROR: No Camera defined!");
		} else {
			// The three derived matrices are sent only when the shader declares their slot; the
			// transform, camera view, projection and combined matrices are always sent.
			if (shader.hasUniform(25))
				shader.setUniform(25, getViewMatrix());

			if (shader.hasUniform(28))
				shader.setUniform(28, getInverseMatrix());

			if (shader.hasUniform(29))
				shader.setUniform(29, getInverseViewMatrix());

			shader.setUniform(23, transform);
			shader.setUniform(24, camera.getViewMatrix());
			shader.setUniform(26, camera.getProjectionMatrix());
			shader.setUniform(27, getCombinedMatrix());
		}
	}
}
