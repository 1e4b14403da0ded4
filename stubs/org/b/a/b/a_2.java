// Stand-in for the obfuscated 2-D collision library class org.b.a.b.a_2: a circle.
package org.b.a.b;

/** Circle given by centre and radius. */
public class a_2 {
    public final g centre = new g();
    public float radius;

    /** Sets the centre. */
    public void a(float x, float y) {
        centre.x = x;
        centre.y = y;
    }

    /** Sets the radius. */
    public void a(float r) {
        radius = r;
    }
}
