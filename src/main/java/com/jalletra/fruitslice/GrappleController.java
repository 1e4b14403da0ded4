/*
 * Plain holder of a box's bounds and a dirty flag, starting dirty so the first use rebuilds it.
 */
package com.jalletra.fruitslice;

/**
 * Axis-aligned box of an entity for GrappleSystem's hook test; dirty until the entity rebuilds it.
 */
public final class GrappleController
{
    public boolean dirty = true;
    public float minX;
    public float maxX;
    public float minY;
    public float maxY;
}
