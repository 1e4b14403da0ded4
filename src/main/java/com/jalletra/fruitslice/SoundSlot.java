package com.jalletra.fruitslice;

/**
 * A slot in sound event cache.
 */
public final class SoundSlot {

	/**
	 * The next slot in the internal queue.
	 */
	public SoundSlot next = null;
	/**
	 * Allocated once per slot and overwritten each time the slot is reused.
	 */
	public SoundEvent event = null;

	/**
	 * Used only by toString to show the chain.
	 */
	public final  int index;
	public SoundSlot(int index) {
		this.event = new SoundEvent();
		this.index = index;

	}
	@Override
	public final String toString() {
		return "entry:" + this.index + ", next[" + (null == this.next ? "-1" : this.next.index) + "]" + super.toString();
	}
}
