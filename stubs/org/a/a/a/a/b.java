// Stand-in for the obfuscated pool library class org.a.a.a.a.b: an object pool that makes new items
// through a() and hands back recycled ones from b().
package org.a.a.a.a;

import java.util.ArrayList;

/** Object pool: b() hands out a recycled item or a fresh one from a(); items come back through c.h(). */
public abstract class b {
    private final ArrayList free;

    public b(int capacity) {
        free = new ArrayList(capacity);
    }

    /** Makes a fresh item when the pool is empty. */
    protected abstract Object a();

    /** Obtains an item; a pooled item (c) is reset through its a() and remembers this pool. */
    public Object b() {
        Object item = null;
        synchronized (free) {
            if (free.size() > 0) {
                item = free.remove(free.size() - 1);
            }
        }
        if (item == null) {
            item = a();
        }
        if (item instanceof c) {
            ((c) item).pool = this;
            ((c) item).a();
        }
        return item;
    }

    final void recycle(Object item) {
        synchronized (free) {
            free.add(item);
        }
    }
}
