// Stand-in for the obfuscated 2-D collision library class org.b.a.b.b: the overlap tests.
package org.b.a.b;

/** Overlap tests between circles and convex boxes, each placed by its own transform. */
public class b {
    private final g p = new g();
    private final g[] polyA = new g[] { new g(), new g(), new g(), new g() };
    private final g[] polyB = new g[] { new g(), new g(), new g(), new g() };

    /** True when the circle (moved by cxf) overlaps the box (moved by bxf). */
    public boolean a(a_2 circle, f cxf, d box, f bxf) {
        cxf.c(circle.centre, p);
        float px = p.x;
        float py = p.y;
        float r2 = circle.radius * circle.radius;
        g[] poly = place(box, bxf, polyA);
        int n = poly.length;
        boolean inside = true;
        for (int i = 0; i < n; i++) {
            g s = poly[i];
            g t = poly[(i + 1) % n];
            float ex = t.x - s.x;
            float ey = t.y - s.y;
            // Counter-clockwise polygon: a point right of any edge is outside.
            if (ex * (py - s.y) - ey * (px - s.x) < 0.0f) {
                inside = false;
            }
            float len2 = ex * ex + ey * ey;
            float k = len2 > 0.0f ? ((px - s.x) * ex + (py - s.y) * ey) / len2 : 0.0f;
            if (k < 0.0f) k = 0.0f;
            if (k > 1.0f) k = 1.0f;
            float dx = s.x + k * ex - px;
            float dy = s.y + k * ey - py;
            if (dx * dx + dy * dy <= r2) {
                return true;
            }
        }
        return inside;
    }

    /** True when the two boxes, each moved by its transform, overlap (separating axis test). */
    public boolean a(d boxA, f xfA, d boxB, f xfB) {
        g[] a = place(boxA, xfA, polyA);
        g[] b = place(boxB, xfB, polyB);
        return !separated(a, b) && !separated(b, a);
    }

    private static g[] place(d box, f xf, g[] out) {
        g[] v = box.b();
        for (int i = 0; i < out.length; i++) {
            xf.c(v[i], out[i]);
        }
        return out;
    }

    private static boolean separated(g[] a, g[] b) {
        int n = a.length;
        for (int i = 0; i < n; i++) {
            g s = a[i];
            g t = a[(i + 1) % n];
            float nx = t.y - s.y;
            float ny = s.x - t.x;
            float minA = Float.MAX_VALUE, maxA = -Float.MAX_VALUE;
            float minB = Float.MAX_VALUE, maxB = -Float.MAX_VALUE;
            for (int j = 0; j < a.length; j++) {
                float q = a[j].x * nx + a[j].y * ny;
                if (q < minA) minA = q;
                if (q > maxA) maxA = q;
            }
            for (int j = 0; j < b.length; j++) {
                float q = b[j].x * nx + b[j].y * ny;
                if (q < minB) minB = q;
                if (q > maxB) maxB = q;
            }
            if (maxA < minB || maxB < minA) {
                return true;
            }
        }
        return false;
    }
}
