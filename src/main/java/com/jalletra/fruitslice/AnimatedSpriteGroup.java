/*
 * Draws one frame of a sprite group. The group's current position chooses which sprite to draw and
 * also an x/y scale for that frame. The frame scale is applied on top of the group's translation,
 * rotation and uniform scale.
 */
package com.jalletra.fruitslice;

import com.jalletra.fruitslice.sprite.SpriteGroup;

import javax.microedition.khronos.opengles.GL10;

public final class AnimatedSpriteGroup extends SpriteGroup
{
    protected int[] frameIndices = null;
    
    protected float[] frameScales = null;
    
    public float framePosition = 0;
    
    public float frameRate = 0.0f;
    
    public boolean finished = false;
    
    public float sliceAngle = 0;
    
    
    public AnimatedSpriteGroup(Sprite2[] mainSprites, int[] theFrameIndices, float[] scales)
    {
        super(mainSprites);
        frameIndices = theFrameIndices;
        frameScales = scales;
        // totalFrames counts entries of the index array rather than sprites, so several positions
        // can reuse one sprite; frameScales must hold two floats for each entry.
        totalFrames = theFrameIndices.length;
    }
    
    @Override
    public final void draw(RenderContext context)
    {
        GL10 batch = context.gl;

        // For example, frameOffset 2 and frameIndex 1 give pos 3, which draws
        // frames[frameIndices[3]] scaled by frameScales[6] and frameScales[7].
        int pos = frameOffset + frameIndex;
        Sprite2 sprite = frames[frameIndices[pos]];
        
        batch.glPushMatrix();
        {
            batch.glTranslatef(this.x, this.y, this.z);
            
            if (this.rotation!=0)
                batch.glRotatef(this.rotation, 0.0f, 0.0f, 1.0f);
            
            float sz = this.scale;
            // frameScales holds an (x, y) scale pair per frame
            int j = pos*2;
            
            batch.glScalef(sz*this.frameScales[j], 
                sz*this.frameScales[j+1], sz);
                
          sprite.draw(context);
        }
        batch.glPopMatrix();
    }
}
