// Stand-in for the obfuscated 2-D collision library class org.b.a.b.h: the library's static entry
// (start-up and point factory).
package org.b.a.b;

/** Static entry of the 2-D collision library. */
public final class h {
    private static int made = 0;

    private h() {
    }

    /** Starts the library: clears its point count. */
    public static void c() {
        made = 0;
    }

    /** Makes a new point at the origin. */
    public static g b() {
        made++;
        return new g();
    }
}
