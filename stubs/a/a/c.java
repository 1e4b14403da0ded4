// Stand-in for the obfuscated maths library class a.a.c: a 3-D vector of doubles (f, g, h = x, y, z).
package a.a;

/** 3-D double vector. */
public class c {
    public double f;
    public double g;
    public double h;

    public c() {
    }

    /** Scales v in place. */
    public static void a(c v, double s) {
        v.f *= s;
        v.g *= s;
        v.h *= s;
    }

    /** Normalises v in place (a zero vector stays zero). */
    public static void a(c v) {
        double len = v.b();
        if (len > 0.0D) {
            a(v, 1.0D / len);
        }
    }

    /** Cross product this x o, as a new vector. */
    public c c(c o) {
        c r = new c();
        r.f = g * o.h - h * o.g;
        r.g = h * o.f - f * o.h;
        r.h = f * o.g - g * o.f;
        return r;
    }

    /** Dot product. */
    public double d(c o) {
        return f * o.f + g * o.g + h * o.h;
    }

    /** Length. */
    public double b() {
        return Math.sqrt(f * f + g * g + h * h);
    }

    /** Normalised copy, as a new vector. */
    public c c() {
        c r = new c();
        r.f = f;
        r.g = g;
        r.h = h;
        a(r);
        return r;
    }
}
