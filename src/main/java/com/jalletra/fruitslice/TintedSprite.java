/*
 * Draws an untextured quad with a color for each vertex, faded by an alpha clamped to 0..1. The
 * constructor fills a white RGBA color buffer and starts fully faded, so nothing appears until
 * setAlpha raises fadeAlpha above 0.
 */
package com.jalletra.fruitslice;

import com.jalletra.fruitslice.util.BufferUtil;

import javax.microedition.khronos.opengles.GL10;

public final class TintedSprite extends Sprite2
{
    public TintedSprite(float width, float height)
    {
        super();        
        setSize(width, height);
        // The position is moved back by half the size: a 100 by 40 quad is placed at (-50, -20).
        setPosition(-width / 2, -height / 2);
        
        red = 1.0f;
        green=1.0f;
        blue=1.0f;
        
        colors = new float[16];
        for (int i=0; i<16; i+=4)
        {
            colors[i+0] = red;
            colors[i+1] = green;
            colors[i+2] = blue;
            colors[i+3] = 1.0f;
        }
        
        // The buffer holds 16 floats of 4 bytes each, one RGBA color for each of the four
        // vertices.
        colorBuffer = BufferUtil.allocate(16 * 4);
        colorBuffer.asFloatBuffer().put(colors);
        colorBuffer.position(0);
        
        fadeAlpha = 0.0f;
    }
    
    public final void setAlpha(float value)
    {
        // Clamps the value to 0..1: 1.5 becomes 1 and -0.2 becomes 0.
        if (value>1.0f)
            fadeAlpha = 1.0f;
        else if (value<0.0f)
            fadeAlpha = 0.0f;
        else
            fadeAlpha = value;
    }
    
    @Override
    public final void draw(RenderContext context)
    {
        prepareDraw();
        
        float alphaLocal = fadeAlpha;
        if (alphaLocal<=0.0f)
            return;
        
        GL10 gl = context.gl;
        gl.glPushMatrix();
        {
            
            gl.glTranslatef(this.x, this.y, 0);
            
            // premultiplied fade: every channel is scaled by the alpha
            boolean modulated=false;
            if (alphaLocal!=1.0f)
            {
                gl.glColor4f(alphaLocal, alphaLocal, alphaLocal, alphaLocal);
                modulated = true;
            }
            
            // Texturing is switched off for the flat-colored quad and switched back on afterwards,
            // so it is always enabled when draw returns.
            gl.glDisable(GL10.GL_TEXTURE_2D);
            {
                gl.glPushMatrix();
                {
                    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordFloatBuffer);
                    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexFloatBuffer);
                    gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
                    // The index count comes from the buffer's capacity, so every index the buffer
                    // holds is drawn.
                    gl.glDrawElements(GL10.GL_TRIANGLES, indexShortBuffer.capacity(),
                            GL10.GL_UNSIGNED_SHORT, indexShortBuffer);
                }
                gl.glPopMatrix();              
            }
            gl.glEnable(GL10.GL_TEXTURE_2D);
            
            if (modulated)
                gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);            
        }
        gl.glPopMatrix();
    }
    
    /**
     * The constructor copies these into colors; draw reads colorBuffer, not these fields.
     */
    public float red;
    
    public float green;
    
    public float blue;
    
    public float fadeAlpha;
    
    float[] colors;
}
