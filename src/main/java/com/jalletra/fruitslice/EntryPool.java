/*
 * Subclass of b, built with 8, whose a() returns a new PoolEntry on each call.
 */
package com.jalletra.fruitslice;

import org.a.a.a.a.b;

public final class EntryPool extends b {

	public EntryPool() {
		super(8);
	}

	@Override
	protected final Object a() {
		return new PoolEntry();
	}
}
