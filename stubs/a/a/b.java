// Stand-in for the obfuscated maths library class a.a.b: static vector helpers.
package a.a;

/** Static vector helpers. */
public final class b {
    private b() {
    }

    /** out = axis * along + dir * across; returns out. */
    public static c a(c axis, float along, c dir, float across, c out) {
        out.f = axis.f * along + dir.f * across;
        out.g = axis.g * along + dir.g * across;
        out.h = axis.h * along + dir.h * across;
        return out;
    }
}
