/*
 * Draws the guide hand sprite with separate x and y scale factors on top of the uniform scale. The
 * texture is bound, and the sprite is translated, rotated, scaled and offset before its indexed
 * triangles are drawn.
 */
package com.jalletra.fruitslice;

import javax.microedition.khronos.opengles.GL10;

/**
 * The guide hand (guide.png) that PullbackLauncher moves across the screen, scaled per axis.
 */
public final class Drawable3 extends Sprite2
{
	public float scaleX = 1.0f;

	public float scaleY = 1.0f;

	public Drawable3(GameTextures textures)
	{
		super(textures, 165);
	}

	@Override
	public final void draw(RenderContext renderer)
	{
		if (visible)
		{
			prepareDraw();
			GL10 gl = renderer.gl;
			boolean tinted = alpha != 1;
			if (tinted)
			{
				// A faded hand multiplies all four colour channels by alpha, which dims it as well
				// as making it transparent. The colour goes back to opaque white afterwards so
				// later draws are not tinted.
				gl.glColor4f(alpha, alpha, alpha, alpha);
			}
			renderer.bindTexture(texture);
			gl.glPushMatrix();
			gl.glTranslatef(x, y, z);
			if (rotation != 0)
			{
				gl.glRotatef(rotation, 0, 0, 1);
			}
			// Scaling happens before the offset, so offsetX and offsetY are in scaled units around
			// the rotated position.
			gl.glScalef(scale * scaleX, scale * scaleY, scale);
			gl.glTranslatef(offsetX, offsetY, 0);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
			gl.glPopMatrix();
			if (tinted)
			{
				gl.glColor4f(1, 1, 1, 1);
			}
		}
	}
}
