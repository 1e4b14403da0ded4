/*
 * A row of six dots showing progress through a level's items: every dot up to and including the
 * current position is lit. The cell indices are rebuilt only when the position has changed since
 * the last draw.
 */
package com.jalletra.fruitslice;

import com.jalletra.fruitslice.sprite.QuadSprite;

/**
 * A row of points.png dots, one per item of the level, lit up to the current item.
 */
public final class BottomPanel extends QuadSprite {

	/** Five items and the fixed final one. */
	private static final int SLOTS = 6;

	private final int[] dots = new int[SLOTS];
	private int position = 0;
	/**
	 * Begins at -1 so the first draw always builds the cells.
	 */
	private int shown = -1;

	public BottomPanel(SpriteFrame frame) {
		super(frame, 2f, SLOTS);
	}

	/** Marks the item at this position (0..5) as the current one. */
	public final void setFrame(int position) {
		this.position = position;
	}

	@Override
	public final void draw(RenderContext renderCtx) {
		if (this.shown != this.position) {
			this.shown = this.position;
			// Cell 1 is the lit dot, cell 0 the dark one.
			for (int i = 0; i < SLOTS; i++) {
				// With position 2 the cells are {1, 1, 1, 0, 0, 0}. A position of 5 or more lights
				// all six dots, and a negative position lights none.
				this.dots[i] = i <= this.position ? 1 : 0;
			}
			setFrames(this.dots, 0, SLOTS);
		}
		super.draw(renderCtx);
	}
}
