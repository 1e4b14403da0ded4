/*
 * A Sprite2 with a lifetime that starts at 10; drawing is left to Sprite2.
 */
package com.jalletra.fruitslice;

public final class Projectile extends Sprite2 {

	public float lifetime = 10;

	public Projectile(SpriteFrame frame) {
		super(frame);
	}

	@Override
	public final void draw(RenderContext renderer) {
		super.draw(renderer);
	}

}
