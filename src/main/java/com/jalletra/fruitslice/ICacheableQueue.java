/*
 * Three-method indexed interface: size bounds the valid indices of get and removeAt.
 */
package com.jalletra.fruitslice;

/**
 * Indexed access that ListCursor walks and removes through.
 */
public interface ICacheableQueue<T>
{
    int size();

    T get(int index);

    T removeAt(int index);
}
