// Stand-in for the obfuscated 2-D collision library class org.b.a.b.f: a 2-D transform (rotation,
// then translation).
package org.b.a.b;

/** 2-D rigid transform: p' = R(angle) p + t. */
public class f {
    public float cos = 1.0f;
    public float sin = 0.0f;
    public float tx = 0.0f;
    public float ty = 0.0f;

    /** Identity. */
    public void a() {
        cos = 1.0f;
        sin = 0.0f;
        tx = 0.0f;
        ty = 0.0f;
    }

    /** Sets the rotation (radians). */
    public void a(float angle) {
        cos = (float) Math.cos(angle);
        sin = (float) Math.sin(angle);
    }

    /** Sets the translation. */
    public void a(float x, float y) {
        tx = x;
        ty = y;
    }

    /** Transforms p in place. */
    public void c(g p) {
        float x = cos * p.x - sin * p.y + tx;
        float y = sin * p.x + cos * p.y + ty;
        p.x = x;
        p.y = y;
    }

    /** Transforms p into out. */
    void c(g p, g out) {
        out.x = cos * p.x - sin * p.y + tx;
        out.y = sin * p.x + cos * p.y + ty;
    }
}
