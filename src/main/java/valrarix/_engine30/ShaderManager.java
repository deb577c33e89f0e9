/*
 * Builds and caches OpenGL ES 2 shader programs by name, using GL20.gl for all GL calls. create
 * reads vertex and fragment sources from assets, with #include lines inlined and defines
 * prepended, and compiles each shader once per file and define set. Both create and get fall back
 * to a built-in default program when building or lookup fails. reset releases every program and
 * shader, then rebuilds the defaults.
 */
package valrarix._engine30;

import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.IntBuffer;
import java.util.Collection;
import java.util.HashMap;

public final class ShaderManager
{
	private String currentProgramName = null;
	private ShaderProgram currentProgram = null;
	/**
	 * Maps a program name to its ShaderProgram; one program object can be stored under several
	 * names by the fallbacks.
	 */
	private HashMap programs = new HashMap();

	/**
	 * Keys are the file name followed by ";" and each define; the built-in shaders use "def_vs"
	 * and "def_ps".
	 */
	private HashMap shaderIds = new HashMap();// shader handles that we can reuse

	private boolean defaultsLoaded = false;

	/**
	 * Returns a compiled shader handle; if compilation fails, it logs the info log, deletes the
	 * shader and throws.
	 */
	private int compileShader(int type, String source)
	{
		// Create the shader object
		int shader = GL20.gl.glCreateShader(type);

		if (shader == 0)
		{
			throw new RuntimeException(
					"ShaderManager: error creating the shader object.");
		}

		// Load the shader source code
		GL20.gl.glShaderSource(shader, source);

		// Compile the shader source
		GL20.gl.glCompileShader(shader);

		// Check the compile status
		IntBuffer compiled = Utility.newIntBuffer(1);
		GL20.gl.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled);
		if (compiled.get(0) == 0)
		{
			Log2.error("ShaderManager: compile error log:\n"
					+ GL20.gl.glGetShaderInfoLog(shader));
			GL20.gl.glDeleteShader(shader);
			throw new RuntimeException("ShaderManager: error compiling the shader.");
		}
		return shader;
	}

	private int loadShader(int type, String file, String... defines)
	{
		// See if we already have this shader compiled/loaded
		String key = file;
		String definesconcat = "";
		for (String def : defines)
		{
			// Example: file "basic" with defines "A" and "B" gets the key "basic;A;B" and source
			// "A\nB\n" followed by the file text.
			key += ";" + def;
			definesconcat += def + "\n";
		}
		Integer shaderId = ((Integer) shaderIds.get(key));
		if (shaderId == null)
		{
			String shaderCode;
			try
			{
				// Load the shader's source code
				shaderCode = definesconcat + readShaderSource(file);
			} catch (Exception e)
			{
				// Read failures become a RuntimeException naming the file; compile failures pass
				// through from compileShader.
				throw new RuntimeException("ShaderManager: error loading " + file);
			}
			shaderId = compileShader(type, shaderCode);
			shaderIds.put(key, shaderId);
		}
		return shaderId;
	}

	/**
	 * Reads an asset line by line and replaces each #include line with that file's text, read
	 * recursively.
	 */
	private String readShaderSource(String filename) throws IOException
	{
		InputStream rs = ResourceHelper.openAsset(filename);
		BufferedReader bufreader = new BufferedReader(
				new InputStreamReader(rs), 4096);
		String string = "";
		try
		{
			while (true)
			{
				String line = bufreader.readLine();
				if (line == null)
					break;
				String[] toks = line.split("\\s");
				if (toks.length > 0 && toks[0].contentEquals("#include"))
				{
					// The include name loses everything from its first dot, so "#include
					// common.glsl" reads the asset "common".
					String includefile = toks[1];
					// strip the file extension
					if (includefile.contains("."))
						includefile = includefile.split("\\.")[0];
					try
					{
						line = readShaderSource(includefile);
					} catch (Exception e)
					{
						Log2.error("ShaderManager: error loading include file: "
								+ includefile);
						throw e;
					}
				}
				string += line + "\n";
			}
		} finally
		{
			// closed on the error paths too
			bufreader.close();
		}
		return string;
	}

	private void loadDefaultShaders()
	{
		if (!defaultsLoaded)
		{
			final String def_vs = "attribute vec4 a_position;  \n"
					+ "attribute vec2 a_texcoord_0;  \n"
					+ "varying vec2 v_texcoord_0;  \n"
					+ "uniform mat4 u_mtx_modelviewproj;  \n" + "void main()  \n"
					+ "{  \n" + "\tgl_Position = u_mtx_modelviewproj * a_position;  \n"
					+ "\tv_texcoord_0 = a_texcoord_0;  \n" + "}  \n";

			final String def_ps = "precision mediump float;  \n"
					+ "varying vec2 v_texcoord_0;  \n"
					+ "uniform sampler2D s_diffuse;  \n" + "void main()  \n"
					+ "{  \n"
					+ "\tgl_FragColor = vec4( v_texcoord_0.x, 1.0, v_texcoord_0.y, 1.0 );  \n"
					+ "}  \n";

			int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, def_vs);
			int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, def_ps);
			// Storing the handles under these keys lets loadShader find them with no defines and
			// never read a file named def_vs or def_ps.
			shaderIds.put("def_vs", vertexShader);
			shaderIds.put("def_ps", pixelShader);
			ShaderProgram defprog = new ShaderProgram(vertexShader, pixelShader);
			programs.put("def", defprog);
			defaultsLoaded = true;
		}
	}

	public ShaderProgram get(String name)
	{
		ShaderProgram prog;
		// The name is compared by identity, so a different String with the same text goes through
		// the map lookup instead.
		if (name == currentProgramName)
		{
			prog = currentProgram;
		} else
			try
			{
				prog = (ShaderProgram) programs.get(name);
				if (prog == null)
				{
					throw new Exception();
				}
				currentProgram = prog;
				currentProgramName = name;
			} catch (Exception e)
			{
				/*
				 * if no program with this name exists, use the default program
				 * and put it in the programs HashMap under this name, so later
				 * lookups find it directly.
				 */
				Log2.error("ERROR: couldn't find ShaderProgram: " + name);
				// The default program is stored under the missing name, so the error is logged
				// only on the first lookup.
				prog = (ShaderProgram) programs.get("def");
				programs.put(name, prog);
			}
		return prog;
	}

	public ShaderProgram create(String name, String fileVS, String filePS,
			String... defines)
	{
		ShaderProgram program;
		if (programs.containsKey(name))
		{
			Log2.info("ShaderManager: Already have a program with name: " + name);
			program = (ShaderProgram) programs.get(name);
		} else
		{
			// The defaults are loaded first, because the failure path below depends on the cached
			// "def_vs" and "def_ps" handles.
			if (!defaultsLoaded)
				loadDefaultShaders();
			// We don't have a program with this name. Try to build one with
			// given filenames
			try
			{
				Log2.info("ShaderManager reading " + fileVS + ", " + filePS);
				int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, fileVS, defines);
				int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, filePS, defines);
				program = new ShaderProgram(vertexShader, pixelShader);
				programs.put(name, program);
			} catch (Exception e)
			{
				Log2.error("CreateProgram: Error creating new ShaderProgram " + name
						+ "!");
				e.printStackTrace();
				Log2.info("CreateProgram: Creating from default!");

				// With no defines these keys match the ones loadDefaultShaders stored, so the
				// cached default shaders are returned.
				int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, "def_vs");
				int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, "def_ps");
				program = new ShaderProgram(vertexShader, pixelShader);
				programs.put(name, program);
			}
		}
		return program;
	}

	public void reset()
	{
		Log2.info("ShaderManager unloading all shaders");
		// A program stored under several names is released once for each name.
		for (ShaderProgram prog : (Collection<ShaderProgram>) programs.values())
		{
			prog.release();
		}
		defaultsLoaded = false;
		programs.clear();
		currentProgram = null;
		currentProgramName = null;
		for (int shaderId : (Collection<Integer>) shaderIds.values())
		{
			GL20.gl.glDeleteShader(shaderId);
		}
		shaderIds.clear();
		// The defaults are rebuilt right away, so get and create can fall back to them after a
		// reset.
		loadDefaultShaders();
	}
}
