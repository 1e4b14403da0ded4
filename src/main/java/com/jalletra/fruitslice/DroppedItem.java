/*
 * A sprite marking where an unsliced fruit fell, with a remaining display time held in lifetime.
 */
package com.jalletra.fruitslice;

/** Marker drawn at the bottom edge where a fruit fell unsliced, hidden once its lifetime runs out. */
public final class DroppedItem extends Sprite2 {

	public float lifetime = 0;

	public DroppedItem(SpriteFrame frame) {
		super(frame);
	}
}
