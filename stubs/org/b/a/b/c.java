// Stand-in for the obfuscated 2-D collision library class org.b.a.b.c: a polygon.
package org.b.a.b;

/** Polygon given by its vertices. */
public class c {
    public g[] vertices = new g[0];

    /** Sets the vertices. */
    public void a(g[] v) {
        vertices = v;
    }
}
