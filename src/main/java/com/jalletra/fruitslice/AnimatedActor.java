/*
 * An entity that draws its body model and, above it, a frame of a sprite-group animation, and
 * reports itself as a bomb. advance adds dt to animTime, and render turns animTime into the frame
 * shown. The model and the overlay share one translate, scale and rotate frame.
 */
package com.jalletra.fruitslice;

import com.jalletra.fruitslice.sprite.SpriteGroup;

import javax.microedition.khronos.opengles.GL10;

public final class AnimatedActor extends Entity {

	private SpriteGroup animation = null;

	public AnimatedActor(SpriteGroup animation) {
		super();
		this.animation = animation;
	}

	@Override
	public final void advance(float dt) {
		super.advance(dt);
		animTime += dt;
	}

	@Override
	public final void render(RenderContext renderer, Transform2 T) {
		GL10 gl = renderer.gl;

		// Inactive actors return before any matrix push, so the GL stack stays balanced.
		if (!active) {
			return;
		}

		float scale = this.kind.scale * size;

		EntityBody body = this.kind;

		gl.glPushMatrix();
		{
			gl.glTranslatef(this.getX(), this.getY(), getZ());

			gl.glScalef(scale, scale, scale);

			gl.glRotatef(angle, (float) axis.f, (float) axis.g, (float) axis.h);

			gl.glPushMatrix();
			{
				// The model's extra rotation sits in its own push, so the overlay is not turned
				// with it.
				gl.glRotatef(90, -1, 0, 0);

				drawModel(body.model, body.skin, renderer);
			}
			gl.glPopMatrix();

			// With depth testing off the overlay always draws over the model; it is turned back on
			// before the outer pop.
			gl.glDisable(GL10.GL_DEPTH_TEST);
			{
				gl.glPushMatrix();
				{
					gl.glTranslatef(0, body.topOffset, 0);

					// One frame step per two time units, wrapping at the frame count: animTime 7
					// gives round(3.5) = 4, and with 3 frames that shows frame 1.
					int frameIndx = Math.round(0.5f * animTime) % animation.getTotalFrames();

					animation.frameIndex = frameIndx;
					animation.draw(renderer);
				}
				gl.glPopMatrix();
			}
			gl.glEnable(GL10.GL_DEPTH_TEST);
		}
		gl.glPopMatrix();

	}

	@Override
	public final boolean isBomb() {
		return true;
	}

}
