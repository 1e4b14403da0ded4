/*
 * Draws one of two faces by how much of the capacity is used, then overlays a light sprite whose
 * alpha equals that fraction; setCapacity should come before setFill, since setFill clamps against
 * the capacity current at that moment.
 */
package com.jalletra.fruitslice;

/**
 * LevelController's time gauge: a timer icon that lights up as the level's time fills it and
 * turns red near the end.
 */
public final class Gauge extends Drawable2 {

	private final Sprite2 green;
	private final Sprite2 red;
	private final Sprite2 light;
	private float capacity = 1f;
	private float fill = 0f;

	public Gauge(GameTextures atlas) {
		this.green = new Sprite2(atlas.getFrame(159));
		this.light = new Sprite2(atlas.getFrame(160));
		this.red = new Sprite2(atlas.getFrame(161));
		// Centred on x and hanging below y.
		this.green.setOrigin(-0.5f, -1f);
		this.light.setOrigin(-0.5f, -1f);
		this.red.setOrigin(-0.5f, -1f);
		this.width = this.green.getWidth();
		this.height = this.green.getHeight();
	}

	public final void setCapacity(float capacity) {
		this.capacity = capacity;
	}

	/** Sets the time spent; true once it reaches the capacity. */
	public final boolean setFill(float value) {
		// Example: capacity 60 and value 75 store 60 and return true; value 30 stores 30 and
		// returns false.
		this.fill = value < this.capacity ? value : this.capacity;
		return value >= this.capacity;
	}

	public final void draw(RenderContext renderCtx) {
		// Example: fill 48 of 60 gives 0.8, past 0.75, so the red face shows and the light is
		// drawn at alpha 0.8.
		float ratio = this.fill / this.capacity;
		Sprite2 face = ratio < 0.75f ? this.green : this.red;
		face.setPosition(this.x, this.y);
		face.draw(renderCtx);
		this.light.alpha = ratio;
		this.light.setPosition(this.x, this.y);
		this.light.draw(renderCtx);
	}
}
