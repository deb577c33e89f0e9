/*
 * Checks the shader manager's handling of sources and names. A define goes ahead of the vertex
 * source, includes are inlined recursively, and a missing source still yields a stored program.
 * Unknown names resolve to the "def" program, and a program created after reset takes over its
 * name. Compiled sources are read back from the recording GLES20 shadow by program id, vertex
 * first and fragment second.
 */
package valrarix._engine30;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import wallpaperhost.ShadowRecordingGLES20;

@RunWith(RobolectricTestRunner.class)
public class ShaderManagerTest {
	private final ShaderManager shaders = new ShaderManager();

	@Before
	public void init() {
		ResourceHelper.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void includesAreInlinedNestedAndDefinesGoFirst() {
		// huetint_vs includes simple_vs.glsl, which includes header_vs.glsl
		ShaderProgram program = shaders.create("huetint", "huetint_vs", "huetint_ps", "#define HUE");
		String vertex = ShadowRecordingGLES20.programSources(program.getProgramId()).get(0);

		// The define and a newline come first, followed directly by the innermost header's first
		// line. No #include survives, and the three sources appear in nested order.
		assertTrue(vertex.startsWith("#define HUE\nattribute vec4 a_position;\n"));
		assertTrue(vertex.contains("\tgl_Position = u_mtx_modelviewproj * a_position;\n"));
		assertFalse(vertex.contains("#include"));
		assertTrue(program.hasUniform(27));
		assertFalse(program.hasUniform(28));
		assertSame(program, shaders.get("huetint"));
	}

	@Test
	public void missingSourcesAndUnknownNamesFallBackToTheDefaultProgram() {
		// A vertex source that can't be found still leaves a program built from complete sources,
		// and that program is stored under the name it was given.
		ShaderProgram broken = shaders.create("broken", "no_such_vs", "simple_ps");
		List<String> sources = ShadowRecordingGLES20.programSources(broken.getProgramId());

		assertTrue(sources.get(0).contains("gl_Position = u_mtx_modelviewproj * a_position;"));
		assertTrue(sources.get(1).contains("vec4( v_texcoord_0.x, 1.0, v_texcoord_0.y, 1.0 )"));
		assertSame(broken, shaders.get("broken"));
		// Asking for a name that was never created returns the program stored as "def".
		assertSame(shaders.get("def"), shaders.get("never_created"));
	}

	@Test
	public void aProgramBuiltAfterAResetReplacesTheReleasedOne() {
		assertSame(shaders.create("simple", "simple_vs", "simple_ps"), shaders.get("simple"));
		// After reset, creating the same name again stores the new program in place of the old
		// one.
		shaders.reset();
		assertSame(shaders.create("simple", "simple_vs", "simple_ps"), shaders.get("simple"));
	}
}
