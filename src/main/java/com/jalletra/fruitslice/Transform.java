/*
 * Holds plain position, rotation, scale and opacity values behind simple accessors.
 */
package com.jalletra.fruitslice;

import org.a.a.a.a.c;

public class Transform extends c
{
    protected float positionX = 0;
    
    protected float positionY = 0;
    
    protected float rotation = 0;
    
    /**
     * Both scale fields start at 0, unlike the default of 1.0 for Drawable2.scale.
     */
    protected float scaleX = 0;
    
    protected float scaleY = 0;
    
    /**
     * No accessor here reads or writes opacity, so it can only be reached as a protected field.
     */
    protected float opacity = 0;

    public final void setScaleX(float theScaleX)
    {
        this.scaleX = theScaleX;
    }

    public final float getScaleX()
    {
        return this.scaleX;
    }
    
    public final void setScaleY(float theScaleY)
    {
        this.scaleY = theScaleY;
    }

    public final float getScaleY()
    {
        return this.scaleY;
    }
    
    public final void setPositionX(float thePositionX)
    {
        this.positionX = thePositionX;
    }

    public final float getPositionX()
    {
        return this.positionX;
    }
    
    public final void setPositionY(float thePositionY)
    {
        this.positionY = thePositionY;
    }

    public final float getPositionY()
    {
        return this.positionY;
    }
    
    /**
     * Rotation has a getter but no setter here, so it stays 0 unless a subclass or code in this
     * package changes the field.
     */
    public final float getRotation()
    {
        return this.rotation;
    }
}
