package com.jalletra.fruitslice;

/**
 * The current level's item sequence: five items plus a fixed final slot,
 * a cursor into it, and the level's timing values.
 */
public final class ItemQueue {

	public int offset;
	public float total;
	public float target;
	/** Active cursor 0..N-1. */
	int cursor;

	public ItemQueue(LevelController owner) {
		this.owner = owner;
		this.items = new ItemDef[6];
	}

	final LevelController owner;

	public ItemDef current() {
		LevelController owner = this.owner;
		BottomPanel actionsComp = owner.bottomPanel;
		int i = this.cursor;
		// Also syncs the bottom panel frame to the cursor.
		actionsComp.setFrame(i);
		ItemDef def = this.items[this.cursor];
		return def;
	}

    public boolean hasNext() {
	        // The last slot is the fixed final item. next() must only follow a true result, or the
	        // cursor runs past index 5.
	        return this.cursor < (this.items.length - 1);
	    }

   public ItemDef next() {
		this.cursor++;
		return this.items[this.cursor];
	}

	public void rewind() {
		this.cursor = 0;
	}

	/** Item descriptors of the sequence. */
	public ItemDef[] items;
}
