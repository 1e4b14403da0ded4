/*
 * A Sprite2 built from frame 129 of textures, drawn enlarged by flashScale (1.2) while flash is
 * above 0. Unlike Quad's draw, it applies no alpha tint, z or rotation.
 */
package com.jalletra.fruitslice;

import javax.microedition.khronos.opengles.GL10;

public final class ScaledSprite extends Sprite2 {

	public float pulse = 0;

	public float flash = 0;

	private float flashScale = 1f;

	public ScaledSprite(GameTextures textures) {
		super(textures, 129);
		this.pulse = 3;
		this.flash = 0;
		this.flashScale = 1.2f;
	}

	@Override
	public final void draw(RenderContext renderer) {
		GL10 gl = renderer.gl;
		renderer.bindTexture(texture);

		gl.glPushMatrix();

		gl.glTranslatef(this.x, this.y, 0);

		float hackScale = this.scale;

		// A sprite at scale 0.5 with flash active draws at 0.6.
		if (flash > 0) {
			hackScale *= flashScale;
		}

		if (hackScale != 1) {
			gl.glScalef(hackScale, hackScale, hackScale);
		}

		gl.glTranslatef(offsetX, offsetY, 0);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);

		gl.glPopMatrix();
	}
}
