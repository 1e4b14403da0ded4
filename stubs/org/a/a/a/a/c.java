// Stand-in for the obfuscated pool library class org.a.a.a.a.c: the base of pooled items.
package org.a.a.a.a;

/** Pooled item: a() is the reset hook run on obtain, h() gives the item back to its pool. */
public class c {
    b pool;

    public void a() {
    }

    public void h() {
        b owner = pool;
        pool = null;
        if (owner != null) {
            owner.recycle(this);
        }
    }
}
