// Stand-in for the obfuscated 2-D collision library class org.b.a.b.h: the library's static entry
// (start-up and point factory).
package org.b.a.b;

/** Static entry of the 2-D collision library. */
public final class h {
    private h() {
    }

    /** Starts the library; this stand-in keeps no state. */
    public static void c() {
    }

    /** Makes a new point at the origin. */
    public static g b() {
        return new g();
    }
}
