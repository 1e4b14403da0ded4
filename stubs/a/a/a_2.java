// Stand-in for the obfuscated maths library class a.a.a_2: a 4x4 matrix (column-major, as GL reads it).
package a.a;

/** 4x4 double matrix, column-major. */
public class a_2 {
    public final double[] m = new double[16];

    /** Sets the matrix to identity. */
    public static void a(a_2 matrix) {
        for (int i = 0; i < 16; i++) {
            matrix.m[i] = (i % 5 == 0) ? 1.0D : 0.0D;
        }
    }

    /** Writes the matrix into out (as many values as out holds, at most 16). */
    public static void a(a_2 matrix, double[] out) {
        int n = Math.min(out.length, 16);
        for (int i = 0; i < n; i++) {
            out[i] = matrix.m[i];
        }
    }
}
