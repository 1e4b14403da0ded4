// Stand-in for the obfuscated 2-D collision library class org.b.a.b.d: a box polygon with its
// bounds (c = minX, d = maxX, a = minY, e = maxY).
package org.b.a.b;

/**
 * Box of width w and height h. Its vertices run x from -w/2 to w/2 and y from -h to 0, so the box
 * hangs back from its origin along -y (a segment ending at the origin).
 */
public class d {
    public float a;
    public float c;
    public float d;
    public float e;

    private float width;
    private float height;
    private final g[] vertices = new g[] { new g(), new g(), new g(), new g() };
    private final g centre = new g();

    /** Sets the size. */
    public void a(float w, float h) {
        width = w;
        height = h;
    }

    /** Rebuilds the local vertices and centre from the size. */
    public void e() {
        float hw = width * 0.5f;
        vertices[0].x = -hw;
        vertices[0].y = -height;
        vertices[1].x = hw;
        vertices[1].y = -height;
        vertices[2].x = hw;
        vertices[2].y = 0.0f;
        vertices[3].x = -hw;
        vertices[3].y = 0.0f;
        centre.x = 0.0f;
        centre.y = -height * 0.5f;
        c();
    }

    /** The vertices, counter-clockwise (transformed in place by the caller). */
    public g[] b() {
        return vertices;
    }

    /** The centre point. */
    public g a() {
        return centre;
    }

    /** Recomputes the bounds from the vertices. */
    public void c() {
        c = d = vertices[0].x;
        a = e = vertices[0].y;
        for (int i = 1; i < vertices.length; i++) {
            g v = vertices[i];
            if (v.x < c) c = v.x;
            if (v.x > d) d = v.x;
            if (v.y < a) a = v.y;
            if (v.y > e) e = v.y;
        }
    }
}
