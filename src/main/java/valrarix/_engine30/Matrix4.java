/*
 * Holds a 4x4 float matrix in column-major order, the layout OpenGL uses, and builds camera and
 * projection transforms into it. Constructors and loadIdentity start from identity; translate,
 * scale and the set methods then change the sixteen values in place, while static helpers such as
 * multiplyArrays, invertArray and transposeArray work on raw arrays so they can be shared. The
 * values array is the single store: buffer wraps that same array, so a finished matrix can be
 * handed to a FloatBuffer consumer without copying. A 4-component colour can also be pushed
 * through the matrix as a column vector.
 */
package valrarix._engine30;

import android.opengl.Matrix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.nio.FloatBuffer;

public class Matrix4 implements Serializable {
    /**
     * Column-major storage: entry (row r, column c) lives at index c * 4 + r, so the translation
     * sits at indices 12, 13 and 14. Being final, this array is the one that buffer keeps
     * wrapping.
     */
    public final float[] values = new float[16];
    /**
     * Read-only template: loadIdentity copies it and isIdentity compares against it; no code here
     * writes to it.
     */
    private final static float[] IDENTITY = new float[] {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1 };
    /**
     * Wraps values rather than copying it, so every change to values is seen through the buffer.
     * It is transient because a FloatBuffer cannot be serialized.
     */
    public transient FloatBuffer buffer = FloatBuffer.wrap(values);

    /**
     * Deserialization restores values but leaves the transient buffer null, so it is wrapped again
     * here around the freshly read array.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        buffer = FloatBuffer.wrap(values);
    }

    /**
     * Without this call the new array would hold all zeros, which multiplies every point down to
     * nothing.
     */
    public Matrix4() {
        loadIdentity();
    }

    /**
     * Delegates to translateArray, which shifts the translation column directly instead of
     * multiplying by a translation matrix.
     */
    public void translate(float x, float y, float z) {
        translateArray(values, x, y, z);
    }

    /**
     * Overwrites all sixteen values with a perspective projection; the earlier contents are
     * discarded, not combined.
     */
    public void setPerspective(float fieldOfViewYInDegrees,
                               float aspectRatioWOverH, float znear, float zfar) {
        setPerspective(this, fieldOfViewYInDegrees, aspectRatioWOverH, znear,
                zfar);
    }

    public void setOrtho(float left, float right, float bottom, float top,
                         float nearZ, float farZ) {
        setOrthoArray(values, left, right, bottom, top, nearZ, farZ);
    }

    /**
     * Replaces the whole matrix with a view transform, so any earlier scale or translation is
     * lost.
     */
    public void setLookAt(float eyeX, float eyeY, float eyeZ, float centerX,
                          float centerY, float centerZ, float upX, float upY, float upZ) {
        lookAtArray(values, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    /**
     * The boolean from invertArray is not passed on, so for a singular from the into matrix keeps
     * its previous values.
     */
    public static void invert(Matrix4 into, Matrix4 from) {
        invertArray(into.values, 0, from.values, 0);
    }

    /**
     * Computes one * two; into may be the same object as one or two, since multiplyArrays reads
     * every input before it writes.
     */
    public static void multiply(Matrix4 into, Matrix4 one, Matrix4 two) {
        multiplyArrays(into.values, one.values, two.values);
    }


    public void transform(Color2 into, Color2 from) {
        transform(into, from, this);
    }

    /**
     * Multiplies the matrix by the column vector (r, g, b, a). All four components are read into
     * locals first, so into and from may be the same Color2.
     */
    public static void transform(Color2 into, Color2 from, Matrix4 mat) {
        float[] ma = mat.values;
        final float r = from.red;
        final float g = from.green;
        final float b = from.blue;
        final float a = from.alpha;

        // Each output is one matrix row dotted with the colour; with the row-0 stride of 4 through
        // column-major storage, an identity matrix gives nr = r.
        final float nr = ma[0] * r + ma[4] * g + ma[8] * b + ma[12] * a;
        final float ng = ma[1] * r + ma[5] * g + ma[9] * b + ma[13] * a;
        final float nb = ma[2] * r + ma[6] * g + ma[10] * b + ma[14] * a;
        final float na = ma[3] * r + ma[7] * g + ma[11] * b + ma[15] * a;

        into.red = nr;
        into.green = ng;
        into.blue = nb;
        into.alpha = na;
    }


    /**
     * Writes one * two in column-major form. Copying all 32 inputs into locals first is what lets
     * into alias one or two without corrupting entries still to be read.
     */
    private static void multiplyArrays(float[] into, float[] one, float[] two) {
        final float one0 = one[0];
        final float one1 = one[1];
        final float one2 = one[2];
        final float one3 = one[3];
        final float one4 = one[4];
        final float one5 = one[5];
        final float one6 = one[6];
        final float one7 = one[7];
        final float one8 = one[8];
        final float one9 = one[9];
        final float one10 = one[10];
        final float one11 = one[11];
        final float one12 = one[12];
        final float one13 = one[13];
        final float one14 = one[14];
        final float one15 = one[15];
        final float two0 = two[0];
        final float two1 = two[1];
        final float two2 = two[2];
        final float two3 = two[3];
        final float two4 = two[4];
        final float two5 = two[5];
        final float two6 = two[6];
        final float two7 = two[7];
        final float two8 = two[8];
        final float two9 = two[9];
        final float two10 = two[10];
        final float two11 = two[11];
        final float two12 = two[12];
        final float two13 = two[13];
        final float two14 = two[14];
        final float two15 = two[15];

        // Entry into[c * 4 + r] is row r of one dotted with column c of two; for example into[4]
        // is row 0 of one times column 1 of two (indices 4 to 7).
        into[0] = one0 * two0 + one4 * two1 + one8 * two2 + one12 * two3;
        into[4] = one0 * two4 + one4 * two5 + one8 * two6 + one12 * two7;
        into[8] = one0 * two8 + one4 * two9 + one8 * two10 + one12 * two11;
        into[12] = one0 * two12 + one4 * two13 + one8 * two14 + one12 * two15;

        into[1] = one1 * two0 + one5 * two1 + one9 * two2 + one13 * two3;
        into[5] = one1 * two4 + one5 * two5 + one9 * two6 + one13 * two7;
        into[9] = one1 * two8 + one5 * two9 + one9 * two10 + one13 * two11;
        into[13] = one1 * two12 + one5 * two13 + one9 * two14 + one13 * two15;

        into[2] = one2 * two0 + one6 * two1 + one10 * two2 + one14 * two3;
        into[6] = one2 * two4 + one6 * two5 + one10 * two6 + one14 * two7;
        into[10] = one2 * two8 + one6 * two9 + one10 * two10 + one14 * two11;
        into[14] = one2 * two12 + one6 * two13 + one10 * two14 + one14 * two15;

        into[3] = one3 * two0 + one7 * two1 + one11 * two2 + one15 * two3;
        into[7] = one3 * two4 + one7 * two5 + one11 * two6 + one15 * two7;
        into[11] = one3 * two8 + one7 * two9 + one11 * two10 + one15 * two11;
        into[15] = one3 * two12 + one7 * two13 + one11 * two14 + one15 * two15;
    }

    /**
     * Uses exact float equality, so a value like 0.9999999f makes this false. Negative zero still
     * compares equal to 0 here.
     */
    public boolean isIdentity() {
        return values[0] == IDENTITY[0] && values[1] == IDENTITY[1]
                && values[2] == IDENTITY[2] && values[3] == IDENTITY[3]
                && values[4] == IDENTITY[4] && values[5] == IDENTITY[5]
                && values[6] == IDENTITY[6] && values[7] == IDENTITY[7]
                && values[8] == IDENTITY[8] && values[9] == IDENTITY[9]
                && values[10] == IDENTITY[10] && values[11] == IDENTITY[11]
                && values[12] == IDENTITY[12] && values[13] == IDENTITY[13]
                && values[14] == IDENTITY[14] && values[15] == IDENTITY[15];
    }


    public void loadIdentity() {
        System.arraycopy(IDENTITY, 0, values, 0, values.length);
    }

    /**
     * Multiplies the top three entries of each of the first three columns. The translation column
     * and the bottom row are left unchanged, so scale(2, 2, 2) on identity gives 2, 2, 2 on the
     * diagonal and keeps the 1 at index 15.
     */
    public void scale(float x, float y, float z) {
        values[0] *= x;
        values[0 + 4] *= y;
        values[0 + 8] *= z;
        values[1] *= x;
        values[1 + 4] *= y;
        values[1 + 8] *= z;
        values[2] *= x;
        values[2 + 4] *= y;
        values[2 + 8] *= z;
    }

    /**
     * Accepts only 0 < znear <= zfar here; zfar equal to znear passes this check but is rejected
     * by frustumArray, so in effect zfar must be strictly greater.
     */
    public static void setPerspective(Matrix4 into, float fieldOfViewYInDegrees,
            float aspectRatioWOverH, float znear, float zfar) {
        if (znear <= 0)
            throw new IllegalArgumentException("znear <= 0 isn't a good idea");
        if (zfar < znear)
            throw new IllegalArgumentException(
                    "zfar shouldn't be lower than znear");

        // half the field of view, in radians: (PI / 180) / 2
        float radFieldOfViewOverTwo = fieldOfViewYInDegrees * 0.00872664625997f;
        float tanFieldOfViewOverTwo = (float) Math.tan(radFieldOfViewOverTwo);

        // Half-height of the near plane: for a 90 degree field of view the tangent is 1, so top
        // equals znear, and with aspect 2 right is twice that.
        float top = znear * tanFieldOfViewOverTwo;
        float right = top * aspectRatioWOverH;

        // The bounds are symmetric about zero, so the off-centre terms that frustumArray puts at
        // indices 8 and 9 come out as zero.
        frustumArray(into.values, -right, right, -top, top, znear, zfar);

    }

    /**
     * Builds a view matrix whose rows are the side, up and negated forward axes, then moves the
     * eye to the origin. The camera ends up looking down negative z.
     */
    public static void lookAtArray(float[] matrixArray,
            float eyeX, float eyeY,
            float eyeZ, float centerX, float centerY, float centerZ, float upX,
            float upY, float upZ) {

        // Same algorithm as gluLookAt.

        float fx = centerX - eyeX;
        float fy = centerY - eyeY;
        float fz = centerZ - eyeZ;

        // Normalize f
        float rlf = 1.0f / Matrix.length(fx, fy, fz);
        // If eye equals center, or up is parallel to the forward direction, the length is zero and
        // the reciprocal is infinite, so the results become infinite or NaN.
        fx *= rlf;
        fy *= rlf;
        fz *= rlf;

        // compute s = f x up (x means "cross product")
        float sx = fy * upZ - fz * upY;
        float sy = fz * upX - fx * upZ;
        float sz = fx * upY - fy * upX;

        // and normalize s
        float rls = 1.0f / Matrix.length(sx, sy, sz);
        sx *= rls;
        sy *= rls;
        sz *= rls;

        // compute u = s x f
        float ux = sy * fz - sz * fy;
        float uy = sz * fx - sx * fz;
        float uz = sx * fy - sy * fx;

        // Indices 0, 4 and 8 form row 0, so s, u and -f are written as rows; that makes this the
        // transpose, and hence the inverse, of the camera's rotation.
        matrixArray[0] = sx;
        matrixArray[1] = ux;
        matrixArray[2] = -fx;
        matrixArray[3] = 0.0f;

        matrixArray[4] = sy;
        matrixArray[5] = uy;
        matrixArray[6] = -fy;
        matrixArray[7] = 0.0f;

        matrixArray[8] = sz;
        matrixArray[9] = uz;
        matrixArray[10] = -fz;
        matrixArray[11] = 0.0f;

        matrixArray[12] = 0.0f;
        matrixArray[13] = 0.0f;
        matrixArray[14] = 0.0f;
        matrixArray[15] = 1.0f;

        // Matrix.translateM multiplies on the right, so the eye offset passes through the rotation
        // just built and the eye lands at the origin.
        Matrix.translateM(matrixArray, 0, -eyeX, -eyeY, -eyeZ);
    }

    /**
     * Only equal bounds are rejected; reversed bounds such as bottom greater than top are accepted
     * and flip that axis.
     */
    public static void setOrthoArray(float[] m, float left, float right, float bottom,
            float top, float nearZ, float farZ) {
        if (left == right)
            throw new IllegalArgumentException(
                    "matrixArrayOrtho: left == right");
        if (bottom == top)
            throw new IllegalArgumentException(
                    "matrixArrayOrtho: bottom == top");
        if (nearZ == farZ)
            throw new IllegalArgumentException("matrixArrayOrtho: near == far");
        float r_width = 1.0f / (right - left);
        float r_height = 1.0f / (top - bottom);
        float r_depth = 1.0f / (farZ - nearZ);
        // For left 0 and right 800, x = 2 / 800 and tx = -1, so x = 0 maps to -1 and x = 800 maps
        // to 1.
        float x = 2.0f * r_width;
        float y = 2.0f * r_height;
        float z = -2.0f * r_depth;
        float tx = -(right + left) * r_width;
        float ty = -(top + bottom) * r_height;
        float tz = -(farZ + nearZ) * r_depth;
        m[0] = x;
        m[5] = y;
        m[10] = z;
        m[12] = tx;
        m[13] = ty;
        m[14] = tz;
        m[15] = 1.0f;
        m[1] = 0.0f;
        m[2] = 0.0f;
        m[3] = 0.0f;
        m[4] = 0.0f;
        m[6] = 0.0f;
        m[7] = 0.0f;
        m[8] = 0.0f;
        m[9] = 0.0f;
        m[11] = 0.0f;
    }

    /**
     * Scratch arrays allocated lazily on the first inversion and reused by every later call, which
     * avoids a new allocation per inversion.
     */
    private static float[] transposedCopy;
    private static float[] cofactors;
    /**
     * Inverts through the adjugate: cofactors of the transposed source, scaled by 1 / determinant.
     * It returns false and leaves into untouched when the determinant is exactly zero. Because
     * from is copied into transposedCopy before anything is written, into may share from's array.
     */
    public static boolean invertArray(float[] into, int into_offset,
            float[] from, int from_offset) {
        if (transposedCopy == null) transposedCopy = new float[16];
        transposeArray(transposedCopy, 0, from, from_offset);
        float src0 = transposedCopy[0], src1 = transposedCopy[1], src2 = transposedCopy[2], src3 = transposedCopy[3];
        float src4 = transposedCopy[4], src5 = transposedCopy[5], src6 = transposedCopy[6], src7 = transposedCopy[7];
        float src8 = transposedCopy[8], src9 = transposedCopy[9], src10 = transposedCopy[10], src11 = transposedCopy[11];
        float src12 = transposedCopy[12], src13 = transposedCopy[13], src14 = transposedCopy[14], src15 = transposedCopy[15];

        // calculate pairs for first 8 elements (cofactors)
        float atmp0 = src10 * src15;
        float atmp1 = src11 * src14;
        float atmp2 = src9 * src15;
        float atmp3 = src11 * src13;
        float atmp4 = src9 * src14;
        float atmp5 = src10 * src13;
        float atmp6 = src8 * src15;
        float atmp7 = src11 * src12;
        float atmp8 = src8 * src14;
        float atmp9 = src10 * src12;
        float atmp10 = src8 * src13;
        float atmp11 = src9 * src12;
        // calculate first 8 elements (cofactors)
        if (cofactors == null) cofactors = new float[16];
        cofactors[0] = (atmp0 * src5 + atmp3 * src6 + atmp4 * src7);
        cofactors[0] -= (atmp1 * src5 + atmp2 * src6 + atmp5 * src7);
        cofactors[1] = (atmp1 * src4 + atmp6 * src6 + atmp9 * src7);
        cofactors[1] -= (atmp0 * src4 + atmp7 * src6 + atmp8 * src7);
        cofactors[2] = (atmp2 * src4 + atmp7 * src5 + atmp10 * src7);
        cofactors[2] -= (atmp3 * src4 + atmp6 * src5 + atmp11 * src7);
        cofactors[3] = (atmp5 * src4 + atmp8 * src5 + atmp11 * src6);
        cofactors[3] -= (atmp4 * src4 + atmp9 * src5 + atmp10 * src6);
        cofactors[4] = (atmp1 * src1 + atmp2 * src2 + atmp5 * src3);
        cofactors[4] -= (atmp0 * src1 + atmp3 * src2 + atmp4 * src3);
        cofactors[5] = (atmp0 * src0 + atmp7 * src2 + atmp8 * src3);
        cofactors[5] -= (atmp1 * src0 + atmp6 * src2 + atmp9 * src3);
        cofactors[6] = (atmp3 * src0 + atmp6 * src1 + atmp11 * src3);
        cofactors[6] -= (atmp2 * src0 + atmp7 * src1 + atmp10 * src3);
        cofactors[7] = (atmp4 * src0 + atmp9 * src1 + atmp10 * src2);
        cofactors[7] -= (atmp5 * src0 + atmp8 * src1 + atmp11 * src2);
        // calculate pairs for second 8 elements (cofactors)
        atmp0 = src2 * src7;
        atmp1 = src3 * src6;
        atmp2 = src1 * src7;
        atmp3 = src3 * src5;
        atmp4 = src1 * src6;
        atmp5 = src2 * src5;
        atmp6 = src0 * src7;
        atmp7 = src3 * src4;
        atmp8 = src0 * src6;
        atmp9 = src2 * src4;
        atmp10 = src0 * src5;
        atmp11 = src1 * src4;
        // calculate second 8 elements (cofactors)
        cofactors[8] = (atmp0 * src13 + atmp3 * src14 + atmp4 * src15);
        cofactors[8] -= (atmp1 * src13 + atmp2 * src14 + atmp5 * src15);
        cofactors[9] = (atmp1 * src12 + atmp6 * src14 + atmp9 * src15);
        cofactors[9] -= (atmp0 * src12 + atmp7 * src14 + atmp8 * src15);
        cofactors[10] = (atmp2 * src12 + atmp7 * src13 + atmp10 * src15);
        cofactors[10] -= (atmp3 * src12 + atmp6 * src13 + atmp11 * src15);
        cofactors[11] = (atmp5 * src12 + atmp8 * src13 + atmp11 * src14);
        cofactors[11] -= (atmp4 * src12 + atmp9 * src13 + atmp10 * src14);
        cofactors[12] = (atmp2 * src10 + atmp5 * src11 + atmp1 * src9);
        cofactors[12] -= (atmp4 * src11 + atmp0 * src9 + atmp3 * src10);
        cofactors[13] = (atmp8 * src11 + atmp0 * src8 + atmp7 * src10);
        cofactors[13] -= (atmp6 * src10 + atmp9 * src11 + atmp1 * src8);
        cofactors[14] = (atmp6 * src9 + atmp11 * src11 + atmp3 * src8);
        cofactors[14] -= (atmp10 * src11 + atmp2 * src8 + atmp7 * src9);
        cofactors[15] = (atmp10 * src10 + atmp4 * src8 + atmp9 * src9);
        cofactors[15] -= (atmp8 * src9 + atmp11 * src10 + atmp5 * src8);
        // scale the cofactors by the inverse of the determinant
        float det = src0 * cofactors[0] + src1 * cofactors[1] + src2 * cofactors[2] + src3 * cofactors[3];
        // Only an exact zero is caught; a nearly singular matrix still gets inverted, with very
        // large values.
        if (det == 0.0f) return false;
        float invDet = 1F / det;
        // Continuing the 2 * identity case, into[0] = 8 / 16 = 0.5, the expected inverse.
        for (int i=0; i<16; i++) into[i + into_offset] = cofactors[i] * invDet;
        return true;
    }

    /**
     * Writes a general perspective frustum with the camera looking down negative z. The near and
     * far distances must both be positive, and the side bounds must differ.
     */
    private static void frustumArray(float[] m, float left, float right, float bottom,
            float top, float nearZ, float farZ) {
        if (left == right)
            throw new IllegalArgumentException(
                    "matrixArrayFrustum: left == right");
        if (top == bottom)
            throw new IllegalArgumentException(
                    "matrixArrayFrustum: top == bottom");
        if (nearZ == farZ)
            throw new IllegalArgumentException(
                    "matrixArrayFrustum: near == far");
        if (nearZ <= 0.0f)
            throw new IllegalArgumentException(
                    "matrixArrayFrustum: near <= 0.0f");
        if (farZ <= 0.0f)
            throw new IllegalArgumentException(
                    "matrixArrayFrustum: far <= 0.0f");
        float r_width = 1.0f / (right - left);
        float r_height = 1.0f / (top - bottom);
        float r_depth = 1.0f / (nearZ - farZ);
        float x = 2.0f * (nearZ * r_width);
        float y = 2.0f * (nearZ * r_height);
        float A = (right + left) * r_width * 2.0f;
        float B = (top + bottom) * r_height;
        // With near 1 and far 3, r_depth is -0.5, C is -2 and D is -3. An eye-space z of -1 gives
        // clip z of -1 with w 1 (depth -1), and z = -3 gives 3 / 3 = 1.
        float C = (farZ + nearZ) * r_depth;
        float D = 2.0f * (farZ * nearZ * r_depth);
        m[0] = x;
        m[5] = y;
        m[8] = A;
        m[9] = B;
        m[10] = C;
        m[14] = D;
        // Sets clip w to the negated eye z, which produces the divide-by-depth; this is also why
        // m[15] is zero.
        m[11] = -1.0f;
        m[1] = 0.0f;
        m[2] = 0.0f;
        m[3] = 0.0f;
        m[4] = 0.0f;
        m[6] = 0.0f;
        m[7] = 0.0f;
        m[12] = 0.0f;
        m[13] = 0.0f;
        m[15] = 0.0f;
    }

    /**
     * Reads four consecutive values as one column and writes them with stride 4 as a row. Source
     * and destination must be separate regions, because writing in place would overwrite entries
     * before they are read.
     */
    public static void transposeArray(float[] transposed, int t_offset, float[] mat, int m_offset) {
        for (int i = 0; i < 4; i++) {
            int srcidx = 4 * i + m_offset;
            int destidx = i + t_offset;
            transposed[destidx] = mat[srcidx];
            transposed[destidx + 4] = mat[srcidx + 1];
            transposed[destidx + 8] = mat[srcidx + 2];
            transposed[destidx + 12] = mat[srcidx + 3];
        }
    }

    /**
     * Adds straight to the translation column, so the offset is not passed through the existing
     * rotation or scale: after scale(2, 2, 2), translate(1, 0, 0) moves m[12] by 1, not 2.
     */
    public static void translateArray(float[] m, float tx, float ty,
            float tz) {
        m[12] += tx;
        m[13] += ty;
        m[14] += tz;
    }

    @Override
    public String toString() {
        // Prints in storage order, four values per line, so each printed line is a column of the
        // matrix rather than a row.
        return "\n" + values[0] + " "
                + values[1] + " "
                + values[2] + " "
                + values[3] + "\n"
                + values[4] + " "
                + values[5] + " "
                + values[6] + " "
                + values[7] + "\n"
                + values[8] + " "
                + values[9] + " "
                + values[10] + " "
                + values[11] + "\n"
                + values[12] + " "
                + values[13] + " "
                + values[14] + " "
                + values[15];
    }

}
