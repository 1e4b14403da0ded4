/*
 * Keeps a list capped at a fixed capacity; add and insert log and drop any item beyond the cap
 * instead of growing the list. Iteration goes through one cursor object, which every iterator call
 * rewinds and returns, so two iterations at once share the same position.
 */
package com.jalletra.fruitslice;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public final class CacheableQueue<T> implements ICacheableQueue<T>
{
    protected ListCursor iterator;
    protected int capacity = 0;
    protected ArrayList<T> items;
  
    public CacheableQueue(int capacity)
    {
        this.iterator = null;
        this.items = null;
        this.capacity = capacity;
        this.items = new ArrayList<T>(capacity);
        this.iterator = new ListCursor(this);
    }
    
    public final Iterator iterator()
    {
        iterator.rewind();
        return iterator;
    }
    
    @Override
    public final int size()
    {
        return items.size();
    }
    
    @Override
    public final T get(int index)
    {
        return items.get(index);
    }
    
    public final void insert(int index, T item)
    {
        // With capacity 8, index 8 or higher, or any index once 8 items are held, is logged and
        // dropped rather than inserted.
        if (index> (capacity-1) || isFull())
        {
            Log.d("ICacheableQueue.append", "memory leak[" + item + "]");
            return;
        }
        // An index past the current size but below capacity passes the check and makes
        // ArrayList.add throw: with capacity 8 and two items held, insert at 5 throws.
        items.add(index, item);
    }
    
    public final void add(T item)
    {
        // With capacity 0, every add is dropped, since a size of 0 is already above -1.
        if (items.size()>(capacity-1))
        {
            Log.d("ICacheableQueue.append", "memory leak[" + item + "]");
            return;
        }
        items.add(item);
    }
    
    public final void copyInto(Object[] inputs)
    {
        // If inputs is shorter than the queue, toArray fills a new array that is then discarded,
        // leaving inputs untouched; if inputs is longer, the slot after the last item is set to
        // null.
        items.toArray(inputs);
    }
    
    // Copies the queue into samples while holding lock; returns the element count.
    public static int snapshotLocked(CacheableQueue queue, Object[] samples, Object lock)
    {
        // The snapshot is only consistent if writers synchronize on the same lock object; samples
        // must have room for length items.
        synchronized (lock)
        {
            int length = queue.size();
            if (length>0)
            {
                queue.copyInto(samples);
                
            }
            return length; 
        }
    }
    
    @Override
    public final T removeAt(int index)
    {
        if (items.size()==0)
            return null;
        return items.remove(index);
    }
    
    public final void clear()
    {
        items.clear();
    }
    
    public final boolean isFull()
    {
        return items.size()>= capacity;
    }

    public final T removeLast() 
    {
        if (items.size()==0)
            return null;
        return items.remove(items.size()-1);
    }
}
