/*
 * Holds the pieces of the current item as fruit types, with matching icon cells. take advances a
 * cursor through them as the player slices in order. load fills the column and resets the cursor,
 * take and drop move it, and draw shows only the pieces from the cursor on, offset by
 * scrollOffset.
 */
package com.jalletra.fruitslice;

import com.jalletra.fruitslice.sprite.QuadSprite;

/**
 * The task column: the pieces of one item, shown as shuiguo.png icons, that the player slices in
 * order.
 */
public final class ColumnStack {

	/** Most pieces an item holds (LevelController's buffer). */
	private static final int CAPACITY = 5;

	/** Vertical draw offset; GameScreen scrolls it during a column switch. */
	public float scrollOffset = 0f;

	/** The id of the item the column was loaded with. */
	public int itemId = 0;

	private final QuadSprite icons;
	private final int[] values = new int[CAPACITY];
	private final int[] cells = new int[CAPACITY];
	private int count = 0;
	/** Pieces sliced in order so far; they leave the column. */
	private int matched = 0;
	private float x, y;

	public ColumnStack(SpriteFrame frame, float spacing) {
		this.icons = new QuadSprite(frame, spacing, CAPACITY);
	}

	/** Loads count piece types (fruit types) and the item id; nothing is sliced yet. */
	public final void load(int[] column, int count, int itemId) {
		// count must not exceed CAPACITY (5) or column.length, or arraycopy throws. Values past
		// count keep whatever an earlier load left there.
		System.arraycopy(column, 0, this.values, 0, count);
		for (int i = 0; i < count; i++) {
			// Fruit type t has its icon in cell shuffleOrder[t], as TrackScreen's key sprites.
			this.cells[i] = GameConfig.shuffleOrder[column[i]];
		}
		this.count = count;
		this.itemId = itemId;
		this.matched = 0;
	}

	public final int[] getValues() {
		return this.values;
	}

	public final int getCount() {
		return this.count;
	}

	/**
	 * Takes a sliced piece: true when it is the next one of the column, which then leaves it; a
	 * wrong piece changes nothing.
	 */
	public final boolean take(float piece) {
		// The piece is truncated to an int before the comparison. With values {3, 1, 4}: take(3)
		// returns true and matched becomes 1, take(4) returns false and changes nothing, and
		// take(1) returns true.
		if (this.matched < this.count && this.values[this.matched] == (int) piece) {
			this.matched++;
			return true;
		}
		return false;
	}

	/** Every piece sliced in order. */
	public final boolean isSettled() {
		// Also true right after loading an empty column (count 0).
		return this.matched >= this.count;
	}

	/** No piece sliced yet. */
	public final boolean isEmpty() {
		// Also true after drop, since drop returns the cursor to 0.
		return this.matched == 0;
	}

	/** Puts the sliced pieces back: the column must be sliced again from its first piece. */
	public final void drop() {
		this.matched = 0;
	}

	/** Origin as fractions of the icon row, e.g. (-1, 0) for its bottom-right corner. */
	public final void setOffset(float x, float y) {
		this.icons.setOffset2(x, y);
	}

	public final void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** Draws the pieces still to slice. */
	public final void draw(RenderContext renderCtx) {
		// After two of five pieces are taken, this draws cells 2..4.
		drawCells(renderCtx, this.matched, this.count - this.matched);
	}

	/** Draws every piece of the column. */
	public final void drawAll(RenderContext renderCtx) {
		drawCells(renderCtx, 0, this.count);
	}

	private void drawCells(RenderContext renderCtx, int first, int n) {
		// Nothing is drawn when no cells remain, so an empty or settled column leaves the icons
		// untouched.
		if (n <= 0) {
			return;
		}
		// The shared QuadSprite is rewritten with this cell range before each draw, which is why
		// draw and drawAll can both use one sprite.
		this.icons.setFrames(this.cells, first, n);
		this.icons.setPosition(this.x, this.y + this.scrollOffset);
		this.icons.draw(renderCtx);
	}
}
