/*
 * Holds a texture name and GL buffers and draws them as indexed triangles, with no transform of
 * its own.
 */
package com.jalletra.fruitslice;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Mesh {

	/**
	 * GL name
	 */
	protected int textureId = 0;

	protected ShortBuffer indexBuffer = null;

	protected FloatBuffer vertexBuffer = null;

	protected FloatBuffer texCoordBuffer = null;

	protected FloatBuffer colorBuffer = null;

	protected float[] vertexArray = null;

	protected float[] texCoordArray = null;

	protected short[] indexArray = null;

	/**
	 * how many indices to consume
	 */
	protected short indexCount = 0;

	protected int vertexCount = 0;

	protected int colorCount = 0;

	protected boolean visible = true;

	protected int flags = 0;

	public Mesh() {

	}

	public void draw(RenderContext renderer) {
		GL10 gl = renderer.gl;

		renderer.bindTexture(textureId);

		gl.glPushMatrix();

		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		// The index count is the capacity of indexBuffer, not indexCount, so the whole buffer is
		// drawn and indexBuffer must be set before draw.
		gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(), GL10.GL_UNSIGNED_SHORT, indexBuffer);

		gl.glPopMatrix();
	}

}
