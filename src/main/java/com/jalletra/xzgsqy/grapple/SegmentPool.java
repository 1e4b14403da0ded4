/*
 * Pool for GrappleSystem's rope segments; a() builds a fresh RopeSegment, and the constructor
 * passes 32.
 */
package com.jalletra.xzgsqy.grapple;

final class SegmentPool extends org.a.a.a.a.b
{
    final GrappleSystem owner;
    SegmentPool(GrappleSystem owner)
    {
        super(32);
        this.owner = owner;
    }
    @Override
    protected final Object a()
    {
        return new RopeSegment();
    }
}
