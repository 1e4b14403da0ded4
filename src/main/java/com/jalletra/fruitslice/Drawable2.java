/*
 * Holds the placement state that drawables share: position, a draw offset, size, scale, rotation,
 * alpha and visibility. A new drawable starts unscaled, unrotated, opaque and visible.
 */
package com.jalletra.fruitslice;

public abstract class Drawable2 
{
    public float x = 0;
    
    public float y = 0;
    
    public float z = 0;
    
    protected float offsetX = 0;
    
    protected float offsetY = 0;
    
    protected float width = 0;
    
    protected float height = 0;
    
    public float scale;
    
    public float rotation;
    
    public float alpha;
  
    public boolean visible;
    
    public Drawable2()
    {
    	super();
    	
    	this.scale = 1.0f;
	    this.rotation = 0.0f;
	    this.alpha = 1.0f;
	    this.visible = true;
    }
    
    public float getHeight() 
    {
    	return height;
    }
    
    public final void setOffset(float x, float y)
    {
    	// RegionSprite and TexturedSprite apply this offset as a last translation, after position
    	// and after scale or rotation.
    	offsetX = x;
        offsetY = y;    	
    }
    
    public float getWidth() {
    	return width;
    }
    
    public void setPosition(float xValue, float yValue)
    {
        x = xValue; 
        y = yValue;
    }
    
}
