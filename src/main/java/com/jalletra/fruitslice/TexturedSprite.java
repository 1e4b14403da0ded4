package com.jalletra.fruitslice;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a sprite using a texture id supplied by the caller, bound directly on gl.
 */
public final class TexturedSprite extends Sprite2
{
    public TexturedSprite(SpriteFrame frame)
    {
        super(frame);
    }
    
    public final void drawTexture(GL10 gl, int textureId)
    {
        prepareDraw();
        
          // The texture is bound through gl rather than through a RenderContext. The transform
          // applies position, rotation about Z and offset, but no scale.
          gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
          
          gl.glPushMatrix();
          {
              gl.glTranslatef(this.x, this.y, this.z);
              
              if (this.rotation!=0)
                  gl.glRotatef(this.rotation, 0, 0, 1.0f);
              
              gl.glTranslatef(this.offsetX, this.offsetY, 0.0f);
              gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
              gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
              gl.glDrawElements(GL10.GL_TRIANGLES,
                      indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
          }
          gl.glPopMatrix();
    }
}
