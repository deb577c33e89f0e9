/*
 * Wraps a linked GL program and caches where each of its known inputs lives. The constructor links
 * the two shader handles. registerSlots then looks up every fixed slot number by name and stores a
 * ShaderSlot holding the location and a component count from componentsFor, or null when the
 * program lacks that input. The setters take a slot number, do nothing for an absent input, and
 * throw when their width differs from the cached count. Nothing here makes the program current, so
 * callers must do that before the uniform setters take effect on it.
 */
package valrarix._engine30;

import android.opengl.GLES20;
import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class ShaderProgram {

    private static final int TEXTURE_UNITS[] = { 
    	GLES20.GL_TEXTURE0, GLES20.GL_TEXTURE1, GLES20.GL_TEXTURE2, GLES20.GL_TEXTURE3, GLES20.GL_TEXTURE4, 
    	GLES20.GL_TEXTURE5, GLES20.GL_TEXTURE6, GLES20.GL_TEXTURE7, GLES20.GL_TEXTURE8, GLES20.GL_TEXTURE9 };
    
    /**
     * Holds one entry per fixed slot number 0 to 54 from registerSlots. A null entry means the
     * linked program has no input of that name, and every setter treats that as a no-op.
     */
    private final ShaderSlot slots[] = new ShaderSlot[55];

    /**
     * Scratch buffer reused by setUniform on older platform levels, so its contents last only until
     * the next matrix upload.
     */
    private final FloatBuffer matrixBuffer = Utility.newFloatBuffer(16);
    
    private final int vertexShader;
    private final int fragmentShader;
    /**
     * Holds -1 before linking, the GL program name after linking, and -2 once release has run.
     */
    private int programId = -1;

    public ShaderProgram(int aVertexShader, int aFragmentShader) {
        // Linking must come before registerSlots, because location lookups need a linked program;
        // a link failure throws here.
        programId = linkProgram(aVertexShader, aFragmentShader);

        vertexShader = aVertexShader;
        fragmentShader = aFragmentShader;

        registerSlots();
    }

    private void addSlot(int index, String name) {
        int location = -1;

        // slots below 15 are vertex attributes, the rest are uniforms
        if (index < 15)
            location = GL20.gl.glGetAttribLocation(programId, name);
        else
            location = GL20.gl.glGetUniformLocation(programId, name);

        // GL reports -1 for a name that is not an active input, including one the shader compiler
        // dropped as unused, so the slot is cleared and setters skip it.
        if (location == -1) {
            slots[index] = null;
            return;
        }

        // For example, a_color_0 at slot 2 gets 4 and u_mtx_proj at slot 26 gets 16.
        int size = componentsFor(index);
        slots[index] = new ShaderSlot(this, name, location, size);
    }

    /**
     * Maps a slot number to its component count: 16 for the matrix slots, 4, 2 or 1 for the listed
     * slots, and 3 for every other slot. For example, slot 47 falls through to 3, so
     * setUniformVector accepts it while setUniform4f throws.
     */
    private int componentsFor(int constant) {
        switch (constant) {
            case 2:  // a_color_0
            case 3:  // a_tangent
            case 8:  // a_tangent_blend
            case 13: // a_skinindex
            case 14: // a_skinweight
            case 42: // u_color_0
            case 43: // u_color_1
            case 44: // u_color_2
            case 45: // u_color_3
            case 50: // u_vec4a_bonequat
            case 51: // u_vec4a_bonepos
            case 52: // u_vec4_lightsource
            	return 4;

            case 4:  // a_texcoord_0
            case 5:  // a_texcoord_1
            case 10: // a_vec2_position
            case 49: // u_vec2_size
            	return 2;

            case 9:  // a_index
            case 11: // a_float_position
            case 12: // a_float_size
            case 31: // u_float_blendamount
            case 35: // u_float_angle
            case 36: // u_float_decay
            case 37: // u_float_size
            case 38: // u_float_speed
            case 39: // u_float_timeoffset
            case 40: // u_float_gloss
                return 1;

            case 23: // u_mtx_model
            case 24: // u_mtx_view
            case 25: // u_mtx_modelview
            case 26: // u_mtx_proj
            case 27: // u_mtx_modelviewproj
            case 28: // u_mtx_model_inverse
            case 29: // u_mtx_modelview_inverse
            case 53: // u_mtx_camera_texture
            	return 16;
        }

        return 3;
    }

    private int linkProgram(int vertexShader, int fragmentShader) {
        int program = GL20.gl.glCreateProgram();

        if (program == 0)
            throw new RuntimeException("Creating program didn't work");

        // Attach the compiled shaders and link the program.
        GL20.gl.glAttachShader(program, vertexShader);
        GL20.gl.glAttachShader(program, fragmentShader);
        GL20.gl.glLinkProgram(program);

        // glGetProgramiv writes its result through a direct, native-order buffer; this one int is
        // reused for both queries.
        ByteBuffer bb = ByteBuffer.allocateDirect(4);
        bb.order(ByteOrder.nativeOrder());
        IntBuffer intBuff = bb.asIntBuffer();

        GL20.gl.glGetProgramiv(program, GLES20.GL_LINK_STATUS, intBuff);
        int status = intBuff.get(0);
        if (status == 0) {
            GL20.gl.glGetProgramiv(program, GLES20.GL_INFO_LOG_LENGTH, intBuff);
            status = intBuff.get(0);
            // A log length above 1 means there is text beyond the terminating null worth logging;
            // the failed link throws either way.
            if (status > 1) {
                String errorMessage = "ERROR: Couldn't link program: " + GL20.gl.glGetProgramInfoLog(program);
                Log2.logMessage(errorMessage);
            }

            GL20.gl.glDeleteProgram(program);
            throw new RuntimeException("Creating program didn't work");
        }
        return program;
    }

    /**
     * Each addSlot writes only its own index, so the order of these calls has no effect; every
     * index from 0 to 54 is covered.
     */
    private void registerSlots() {
        addSlot(0, "a_position");
        addSlot(10, "a_vec2_position");
        addSlot(11, "a_float_position");

        addSlot(4, "a_texcoord_0");
        addSlot(5, "a_texcoord_1");

        addSlot(1, "a_normal");

        addSlot(2, "a_color_0");
        addSlot(3, "a_tangent");
        addSlot(12, "a_float_size");

        addSlot(13, "a_skinindex");
        addSlot(14, "a_skinweight");

        addSlot(6, "a_position_blend");
        addSlot(7, "a_normal_blend");
        addSlot(8, "a_tangent_blend");
        addSlot(9, "a_index");

        addSlot(15, "s_diffuse");
        addSlot(16, "s_normals");
        addSlot(17, "s_fluid");
        addSlot(18, "s_intensity");
        addSlot(19, "s_reflect");
        addSlot(20, "s_detail");
        addSlot(21, "s_ex1");
        addSlot(22, "s_ex2");

        addSlot(23, "u_mtx_model");
        addSlot(24, "u_mtx_view");
        addSlot(25, "u_mtx_modelview");
        addSlot(26, "u_mtx_proj");
        addSlot(27, "u_mtx_modelviewproj");
        addSlot(28, "u_mtx_model_inverse");
        addSlot(29, "u_mtx_modelview_inverse");

        addSlot(30, "u_mtx_misc");
        addSlot(31, "u_float_blendamount");

        addSlot(32, "u_vec3_translation");
        addSlot(33, "u_vec3_offset");
        addSlot(34, "u_vec3_scale");
        addSlot(35, "u_float_angle");
        addSlot(37, "u_float_size");
        addSlot(38, "u_float_speed");
        addSlot(39, "u_float_timeoffset");
        addSlot(40, "u_float_gloss");
        addSlot(36, "u_float_decay");
        addSlot(41, "u_gravity");
        addSlot(42, "u_color_0");
        addSlot(43, "u_color_1");
        addSlot(44, "u_color_2");
        addSlot(45, "u_color_3");
        addSlot(46, "u_vec3_texelsize");
        addSlot(47, "u_vec3_wind");
        addSlot(48, "u_vec3_direction");
        addSlot(49, "u_vec2_size");

        addSlot(50, "u_vec4a_bonequat");
        addSlot(51, "u_vec4a_bonepos");

        addSlot(52, "u_vec4_lightsource");

        addSlot(53, "u_mtx_camera_texture");

        addSlot(54, "s_camera");
    }

    public int getProgramId() {
    	return programId;
    }
    
    /**
     * For example, slot 32 caches width 3, so passing it here throws instead of uploading.
     */
    public void setUniform1f(int slot, float x) {
    	ShaderSlot info = slots[slot];
        if (info == null)
            return;

        if (1 != info.size)
            throw new RuntimeException("ShaderProgram::setUniform size mismatch");

        GL20.gl.glUniform1f(info.location, x);
    }

    public void setUniform3f(int slot, float x, float y, float z) {
    	ShaderSlot info = slots[slot];
        if (info == null)
            return;

        if (3 != info.size)
            throw new RuntimeException("ShaderProgram::setUniform size mismatch");

        GL20.gl.glUniform3f(info.location, x, y, z);
    }

    public void setUniform4f(int slot, float x, float y, float z, float w) {
    	ShaderSlot info = slots[slot];
        if (info == null)
            return;

        if (4 != info.size)
            throw new RuntimeException("ShaderProgram::setUniform size mismatch");

        GL20.gl.glUniform4f(info.location, x, y, z, w);
    }

    /**
     * Points a sampler uniform at a texture unit and leaves that unit active, so a following
     * texture bind lands on it. No width check is made, and an index outside 0 to 9 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setUniform1i(int slot, int index) {
    	ShaderSlot info = slots[slot];
        if (info == null)
            return;

        GL20.gl.glActiveTexture(TEXTURE_UNITS[index]);
        GL20.gl.glUniform1i(info.location, index);
    }


    /**
     * Tightly packed form of the full overload, with stride 0 and offset 0.
     */
    public void setAttribute(int slot, int vboIndex, int datatype, boolean normalized) {
    	setAttribute(slot,vboIndex,datatype,normalized,0,0);
    	
    }
    
    /**
     * Binds vboIndex as the array buffer and leaves it bound, then describes the attribute with
     * the cached count, so a color slot reads 4 values per vertex. Stride and offset are in bytes,
     * and the array stays enabled until unbind runs.
     */
    public void setAttribute(int slot, int vboIndex, int datatype, boolean normalized, int stride, int ofs) {
        ShaderSlot info = slots[slot];
        if (info == null) 
            return;

        GL20.gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIndex);
        GL20.gl.glVertexAttribPointer(info.location, info.size, datatype, normalized, stride, ofs);
        
        GL20.gl.glEnableVertexAttribArray(info.location);
    }

    /**
     * Uploads one 4x4 matrix untransposed, with no width check against the slot.
     */
    public void setUniform(int slot, Matrix4 value) {
        ShaderSlot info = slots[slot];
        if (info == null)
            return;

        // Below API level 9 the values array is copied into the shared matrixBuffer. Otherwise the
        // matrix's own buffer is rewound to 0 so GL reads all 16 floats from the start.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
    	
	        Utility.copyToBuffer(value.values, 0, matrixBuffer, 16);
	        matrixBuffer.position(0);
	        GL20.gl.glUniformMatrix4fv(info.location, 1, false, matrixBuffer);
	        
        } else {
            value.buffer.position(0);
            GL20.gl.glUniformMatrix4fv(info.location, 1, false, value.buffer);
        }
    }
    
    public void setUniformVector(int slot, Vector3 value) {
        ShaderSlot info = slots[slot];
        if (info == null)
            return;

        if (3 != info.size)
            throw new RuntimeException("ShaderProgram::setUniform size mismatch");

        GL20.gl.glUniform3f(info.location, value.x, value.y, value.z);
    }
    
    public void setUniformColor(int slot, Color2 value) {
        ShaderSlot info = slots[slot];
        if (info == null) return;

        if (4 != info.size)
            throw new RuntimeException("ShaderProgram::setUniform size mismatch");

        GL20.gl.glUniform4f(info.location, value.red, value.green, value.blue, value.alpha);
    }

   
    /**
     * True only when the linked program has an input for this slot number, which must be in 0 to
     * 54.
     */
    public boolean hasUniform(int which) {
    	return (slots[which] != null);
    }

    /**
     * Disables every attribute array this program has, then makes unit 0 active again, undoing the
     * unit that setUniform1i left selected.
     */
    public void unbind() {
        for (int i = 0; i < 15; ++i) {
        	ShaderSlot info = slots[i];
            if (info != null)
                GL20.gl.glDisableVertexAttribArray(info.location);
        }

        GL20.gl.glActiveTexture(TEXTURE_UNITS[0]);
    }

    /**
     * Detaches both shaders before deleting the program; the shader objects themselves are not
     * deleted here.
     */
    public void release() {
        GL20.gl.glDetachShader(programId, vertexShader);
        GL20.gl.glDetachShader(programId, fragmentShader);

        GL20.gl.glDeleteProgram(programId);
        programId = -2;
    }
}
