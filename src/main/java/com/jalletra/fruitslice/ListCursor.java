/*
 * Iterates an ICacheableQueue by index, reading size on every call so it sees changes to the list.
 * remove deletes the last returned element and steps index back, so the next element is not
 * skipped.
 */
package com.jalletra.fruitslice;

import java.util.Iterator;

public final class ListCursor implements Iterator {

	protected int index = 0;

	protected int lastReturned = -1;

	protected ICacheableQueue list = null;

	public ListCursor(ICacheableQueue list) {
		this.list = list;
	}

	public final void rewind() {
		index = 0;
		lastReturned = -1;
	}

	@Override
	public final boolean hasNext() {
		return index < list.size();
	}

	@Override
	public final Object next() {
		Object obj = list.get(index);
		lastReturned = index++;
		return obj;
	}

	@Override
	public final void remove() {
		// Calling remove twice or before next throws IllegalStateException.
		if (lastReturned == -1) {
			throw new IllegalStateException();
		}
		list.removeAt(lastReturned);

		if (lastReturned < index) {
			index--;
		}

		lastReturned = -1;
	}

}
