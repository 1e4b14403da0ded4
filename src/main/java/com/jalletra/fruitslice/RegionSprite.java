/*
 * Shows a rectangular sub-region of a sprite frame's texture. setRegion resizes the quad, rewrites
 * its vertex and texture-coordinate buffers and reapplies the origin. draw renders the quad with
 * indices, using position, scale and offset but no rotation.
 */
package com.jalletra.fruitslice;

import javax.microedition.khronos.opengles.GL10;

public final class RegionSprite extends Sprite2
{
    protected float uOffset;
    
    protected float vOffset;
    
    protected float scrollX = 0;
        
    protected float scrollY = 0;
    
    protected float uScale = 1;
    
    protected float vScale = 1;
    
    protected float lastWidth;
    
    protected float lastHeight;
    
    
    public RegionSprite(SpriteFrame frame)
    {
        this(frame, frame.width, frame.height);
    }
    
    
    private RegionSprite(SpriteFrame frame, float width, float height)
    {
        this.texture = frame;
        this.textureWidth = frame.textureWidth;
        this.textureHeight = frame.textureHeight;
        
        this.setScrollY(-0.5f);
        
        float cdx = width/this.lastWidth, cdy = height/this.lastHeight;
        this.lastWidth = width;
        this.lastHeight = height;
        
        
        // When the quad is as wide as the frame, uScale times width equals textureWidth, so the
        // full-size region spans texture coordinates 0 to textureWidth and 0 to textureHeight.
        uScale = textureWidth/width;
        vScale = textureHeight/height;
        this.setRegion(uOffset*cdx, vOffset*cdy, this.width*cdx, this.height*cdy);
        setSize(width, height);
    }
   
    private void setRegion(float x, float y, float width, float height)
    {
        this.uOffset = x;
        this.vOffset = y;
        // super.setSize is called because this class overrides setSize to call setRegion, so
        // calling setSize here would recurse.
        super.setSize(width, height);
        
        vertexFloatBuffer.put(this.vertices);
        vertexFloatBuffer.position(0);

        // Region coordinates are in quad units and scaled into texture units: x of 0 and width w
        // give u from 0 to uScale times w.
        this.setTexCoordsX(this.uScale*x, this.uScale*(x+width));
        this.setTexCoordsY(this.vScale*y, this.vScale*(y+height));
        this.texCoordFloatBuffer.put(this.texCoords);
        this.texCoordFloatBuffer.position(0);
        this.setOrigin(this.scrollX, this.scrollY);
    }
    
    public final void setScrollY(float value)
    {
        // Every call also resets scrollX to -0.5, so this method cannot keep the horizontal origin
        // at any other value.
        this.scrollX = -0.5f;
        this.scrollY = value;
        this.setOrigin(this.scrollX, this.scrollY);
    }
    
    @Override
    public final void draw(RenderContext context)
    {
        GL10 batch = context.gl;
        
        context.bindTexture(texture);
        batch.glPushMatrix();
        {
            batch.glTranslatef(this.x, this.y, this.z);
            if (this.scale!=1.0f)
                batch.glScalef(scale, scale, scale);
            batch.glTranslatef(this.offsetX, this.offsetY, 0.0f);
            batch.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            batch.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            batch.glDrawElements(GL10.GL_TRIANGLES,
            		indexCount, GL10.GL_UNSIGNED_SHORT,
                    indexBuffer);
        }
        batch.glPopMatrix();
    }
    
    @Override
    public final void setSize(float width, float height)
    {
    	// Resizing always restarts the region at 0,0 and reuses the uScale and vScale set in the
    	// constructor.
    	setRegion(0, 0, width, height);
    }
}
