/*
 * Holds client-side buffers for a triangle mesh without indices and submits them with
 * glDrawArrays.
 */
package com.jalletra.fruitslice;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class GLMesh
{    
    public boolean ready;
    
    public int vertexCount;
    public ByteBuffer vertexBuffer;
    public ByteBuffer texCoordBuffer;
    public ByteBuffer colorBuffer;
    public int textureId;
    
    public ByteBuffer indexBuffer;
   
    
    public GLMesh()
    {
        ready = false;
        vertexCount = 0;
        textureId = -1;
    }

    public final void draw(GL10 gl)
    {
        // Only the texture-coordinate array (2 floats per vertex) and the position array (3 floats
        // per vertex) are set here. The caller must bind the texture and enable the client states,
        // and vertexCount should be a multiple of 3.
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexCount);
    }
}
