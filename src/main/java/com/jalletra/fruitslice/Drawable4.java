/*
 * Holds the GL buffers and texture of an indexed, textured mesh and draws it at its position, with
 * optional scale, z rotation and origin offset. An alpha other than 1 scales all four colour
 * channels while drawing.
 */
package com.jalletra.fruitslice;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public abstract class Drawable4 extends Drawable2 {

	protected int indexCount = 0;

	protected ByteBuffer indexBuffer = null;

	protected ByteBuffer colorBuffer = null;

	protected ByteBuffer texCoordBuffer = null;

	protected ByteBuffer vertexBuffer = null;

	protected SpriteFrame texture;

	protected boolean dirty = true;

	public boolean hidden = false;

	public void draw(RenderContext renderer) {
		if (visible) {
			boolean switchTintEnabled = false;

			GL10 gl = renderer.gl;

			// The colour is set only when needed and reset to white afterwards, so later draws are
			// not tinted.
			if (alpha != 1) {
				switchTintEnabled = true;
				gl.glColor4f(alpha, alpha, alpha, alpha);
			}

			renderer.bindTexture(texture);

			gl.glPushMatrix();

			gl.glTranslatef(this.x, this.y, this.z);

			if (scale != 1) {
				gl.glScalef(scale, scale, scale);
			}

			if (rotation != 0) {
				gl.glRotatef(rotation, 0, 0, 1);
			}

			// The offset comes after scale and rotation, so it is applied in the scaled, rotated
			// local frame.
			gl.glTranslatef(offsetX, offsetY, 0);

			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);

			gl.glPopMatrix();

			if (switchTintEnabled) {
				gl.glColor4f(1, 1, 1, 1);
			}
		}
	}

}
