/*
 * Holds the mutable state of one rope segment: position, velocity, length, angle in degrees for
 * sprites and in radians for the trigonometry, an active flag, the creation time and the hook box
 * that update assigns.
 */
package com.jalletra.xzgsqy.grapple;

public final class RopeSegment extends org.a.a.a.a.c {
    public float posX = 0.0f;
    public float posY = 0.0f;
    public float length = 0.0f;
    public float velX = 0.0f;
    public float velY = 0.0f;
    public float angleDegrees = 0.0f;
    public float angle = 0.0f;
    public boolean active = true;
    public long timestamp;
    public org.b.a.b.d hookBox = null;
    
    public RopeSegment()
    {
        this.active = true;
    }
    
    /**
     * Overrides a() to mark the segment active again.
     */
    @Override
    public final void a()
    {
        this.active = true;
    }
    
}
