/*
 * Keeps one matrix object and changes only its upper-left 3x3 part: rotate builds an axis-angle
 * rotation and multiplies it in on the right, setRotation starts over from reset, and apply
 * multiplies a vector by that 3x3 part. The matrix is handed out live by getMatrix, so changes
 * made there affect later apply calls.
 */
package com.jalletra.fruitslice;

import a.a.a_2;
import a.a.c;

/**
 * 3-D rotation built from axis-angle turns (a 4x4 matrix, column-major as GL reads it).
 */
public final class Transform2
{
    private final a_2 matrix = new a_2();

    public Transform2()
    {
        reset();
    }

    public void reset()
    {
        a_2.a(matrix);
    }

    /** Replaces the rotation with a turn of degrees about axis. */
    public void setRotation(float degrees, c axis)
    {
        reset();
        rotate(Math.toRadians(degrees), axis);
    }

    /** Adds a turn of radians about axis (applied before the current rotation). */
    public void rotate(double radians, c axis)
    {
        // The axis components f, g and h are divided by axis.b(); a zero there leaves the rotation
        // unchanged instead of dividing by zero.
        double len = axis.b();
        if (len == 0.0D)
            return;
        double x = axis.f / len, y = axis.g / len, z = axis.h / len;
        // Axis-angle rotation; example: 90 degrees about (0, 0, 1) gives cs 0, sn 1 and columns
        // (0, 1, 0), (-1, 0, 0), (0, 0, 1), turning x onto y.
        double cs = Math.cos(radians), sn = Math.sin(radians), t = 1.0D - cs;
        double[] r = new double[] {
            t * x * x + cs,     t * x * y + z * sn, t * x * z - y * sn,
            t * x * y - z * sn, t * y * y + cs,     t * y * z + x * sn,
            t * x * z + y * sn, t * y * z - x * sn, t * z * z + cs };
        double[] m = matrix.m;
        // Products are gathered in out first because each needs old values of m that writing in
        // place would overwrite.
        double[] out = new double[12];
        // m' = m * r on the 3x3 part; r is column-major (r[col * 3 + row]).
        for (int col = 0; col < 3; col++)
            for (int row = 0; row < 3; row++)
                out[col * 4 + row] = m[row] * r[col * 3] + m[4 + row] * r[col * 3 + 1] + m[8 + row] * r[col * 3 + 2];
        // Only the 3x3 part is copied back; entries outside it keep their values.
        for (int col = 0; col < 3; col++)
            for (int row = 0; row < 3; row++)
                m[col * 4 + row] = out[col * 4 + row];
    }

    /** The rotated vector, from ObjectPools (give it back with releaseVec). */
    public c apply(c v)
    {
        double[] m = matrix.m;
        // The fourth row and column are not read, so any translation in the matrix is ignored.
        return ObjectPools.instance.obtainVec(
            m[0] * v.f + m[4] * v.g + m[8] * v.h,
            m[1] * v.f + m[5] * v.g + m[9] * v.h,
            m[2] * v.f + m[6] * v.g + m[10] * v.h);
    }

    public a_2 getMatrix()
    {
        // The live matrix, not a copy; changes through it change this rotation.
        return matrix;
    }
}
