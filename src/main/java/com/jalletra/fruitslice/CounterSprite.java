/*
 * Shows remaining lives as three life.png cells: lost lives are filled in from the left, and the
 * rest show the remaining-life cell.
 */
package com.jalletra.fruitslice;

import com.jalletra.fruitslice.sprite.QuadSprite;

/** Lives display: one cell of life.png per life, cell 0 for a life left and cell 1 for a life lost. */
public final class CounterSprite extends QuadSprite {

	private static final int SLOTS = 3;

	private int[] cells = null;

	public CounterSprite(SpriteFrame frame) {
		super(frame, 0, SLOTS);
		cells = new int[SLOTS];
		setCount(SLOTS);
	}

	public final void setCount(int count) {
		// Lost lives take the cells from the left.
		for (int i = 0; i < SLOTS; i++) {
			// With count 2 the cells are {1, 0, 0}, and with count 0 all three show lost. A count
			// above 3 shows all lives left.
			cells[i] = i < SLOTS - count ? 1 : 0;
		}
		setFrames(cells, 0, SLOTS);
	}
}
