/*
 * Checks the camera's perspective and orthographic projections as the render context applies them
 * together with its model transform. It also checks that matrix inversion undoes a
 * view-projection, that the context's view matrices follow later camera moves, and that a matrix
 * keeps its values through Java serialization. Points go through the context's project call and a
 * divide by w before comparison.
 */
package valrarix._engine30;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	/**
	 * A render context built with null, used only for its matrix math.
	 */
	private final RenderContext graphics = new RenderContext(null);

	/** Where a world point lands on screen: x, y, depth after the perspective divide. */
	private float[] screen(float x, float y, float z) {
		// Color2's red, green, blue and alpha hold a point's x, y, z and w here.
		Color2 point = new Color2();
		point.red = x;
		point.green = y;
		point.blue = z;
		Color2 out = new Color2();
		graphics.project(out, point);
		out.divide(out.alpha);
		return new float[] { out.red, out.green, out.blue };
	}

	@Test
	public void perspectiveCameraProjectsThroughTheModelTransform() {
		Camera camera = new Camera(Camera.PERSPECTIVE);
		// The camera sits at y=-12 looking at the origin with z up, near 1 and far 101. The point
		// (1,-11,1) is 1 unit ahead, on the near plane, so its depth is -1. With a 90 degree field
		// of view, y=1/1=1, and at aspect 2, x=1/(1*2)=0.5. The point (0,89,0) is 101 ahead, on
		// the far plane, so its depth is 1.
		camera.lookAt(0, -12, 0, 0, 0, 0, 0, 0, 1);
		camera.setPerspective(90, 1, 101);
		camera.setAspectRatio(2);
		graphics.setCamera(camera);

		assertArrayEquals(new float[] { 0.5f, 1, -1 }, screen(1, -11, 1), 1e-5f);
		assertArrayEquals(new float[] { 0, 0, 1 }, screen(0, 89, 0), 1e-4f);

		// Translating the model by 1 in x moves the point to x=2, giving 2/2=1. Aspect 1 then
		// gives 2, and loadIdentity drops the translation, giving 1/1=1.
		graphics.translate(1, 0, 0);
		assertArrayEquals(new float[] { 1, 1, -1 }, screen(1, -11, 1), 1e-5f);
		camera.setAspectRatio(1);
		assertArrayEquals(new float[] { 2, 1, -1 }, screen(1, -11, 1), 1e-5f);
		graphics.loadIdentity();
		assertArrayEquals(new float[] { 1, 1, -1 }, screen(1, -11, 1), 1e-5f);
	}

	@Test
	public void orthographicCameraKeepsItsProjectionAndInverseUndoesIt() {
		Camera camera = new Camera(Camera.ORTHOGRAPHIC);
		camera.setOrtho(-2, 2, 1, -1, 0, 1);
		camera.setAspectRatio(3);
		graphics.setCamera(camera);
		// Even with aspect ratio 3 set, the corner point lands at (1,-1,-1), so the aspect ratio
		// leaves this orthographic projection as it was set.
		assertArrayEquals(new float[] { 1, -1, -1 }, screen(2, 1, 0), 1e-6f);

		Camera perspective = new Camera(Camera.PERSPECTIVE);
		perspective.lookAt(3, -12, 2, 0, 0, 1, 0, 0, 1);
		perspective.setPerspective(65, 1, 2000);
		Matrix4 viewProjection = perspective.getViewProjection();
		Matrix4 inverse = new Matrix4();
		Matrix4.invert(inverse, viewProjection);
		Matrix4 product = new Matrix4();
		Matrix4.multiply(product, inverse, viewProjection);
		// Indices 0, 5, 10 and 15 are the diagonal of the 16 values, so i % 5 == 0 picks the
		// places where the identity has 1.
		for (int i = 0; i < 16; i++)
			assertEquals(i % 5 == 0 ? 1 : 0, product.values[i], 1e-4f);
	}

	@Test
	public void viewAndItsInverseFollowTheCameraWhileTheTransformStays() {
		Camera camera = new Camera(Camera.ORTHOGRAPHIC);
		graphics.setCamera(camera);
		// Reading both matrices before the camera moves makes the later checks show that the
		// context does not keep serving values from before a lookAt.
		graphics.getViewMatrix();
		graphics.getInverseViewMatrix();

		camera.lookAt(0, -12, 0, 0, 0, 0, 0, 0, 1);
		graphics.getCombinedMatrix();
		assertArrayEquals(camera.getViewMatrix().values, graphics.getViewMatrix().values, 0);

		camera.lookAt(3, -12, 2, 0, 0, 1, 0, 0, 1);
		assertArrayEquals(camera.getViewMatrix().values, graphics.getViewMatrix().values, 0);
		Matrix4 inverse = new Matrix4();
		Matrix4.invert(inverse, camera.getViewMatrix());
		assertArrayEquals(inverse.values, graphics.getInverseViewMatrix().values, 1e-6f);
	}

	@Test
	public void matrixSurvivesSerialization() throws Exception {
		Matrix4 matrix = new Matrix4();
		matrix.translate(1, 2, 3);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(matrix);
		Matrix4 copy = (Matrix4) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		assertArrayEquals(matrix.values, copy.values, 0);
		// Index 14 holds the translation's z of 3, so the buffer view matches the values after
		// deserialization too.
		assertEquals(3, copy.buffer.get(14), 0);
	}
}
