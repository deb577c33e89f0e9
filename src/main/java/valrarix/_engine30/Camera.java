/*
 * A view and a projection. new Camera(PERSPECTIVE) builds its projection from setPerspective and
 * setAspectRatio; new Camera(ORTHOGRAPHIC) from setOrtho. Both start as identity. `changed` is set
 * by every change and cleared by the RenderContext once it has marked the matrices it builds
 * from the camera for rebuilding.
 */
package valrarix._engine30;

public final class Camera {
	public static final int ORTHOGRAPHIC = 0;
	public static final int PERSPECTIVE = 1;

	public boolean changed = true;

	private final int type;
	private final Matrix4 view = new Matrix4();
	private final Matrix4 projection = new Matrix4();
	private final Matrix4 viewProjection = new Matrix4();

	private float fieldOfView = 45.0f;
	private float aspectRatio = 1.0f;
	private float near = 1.0f;
	private float far = 1000.0f;

	public Camera(int type) {
		this.type = type;
	}

	public Matrix4 getViewMatrix() {
		return view;
	}

	public Matrix4 getProjectionMatrix() {
		return projection;
	}

	/** projection * view */
	public Matrix4 getViewProjection() {
		Matrix4.multiply(viewProjection, projection, view);
		return viewProjection;
	}

	public void lookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ,
			float upX, float upY, float upZ) {
		view.setLookAt(eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
		changed = true;
	}

	public void setPerspective(float fieldOfView, float near, float far) {
		this.fieldOfView = fieldOfView;
		this.near = near;
		this.far = far;
		updatePerspective();
	}

	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
		updatePerspective();
	}

	public void setOrtho(float left, float right, float bottom, float top, float near, float far) {
		projection.setOrtho(left, right, bottom, top, near, far);
		changed = true;
	}

	private void updatePerspective() {
		if (type == PERSPECTIVE) {
			projection.setPerspective(fieldOfView, aspectRatio, near, far);
			changed = true;
		}
	}
}
