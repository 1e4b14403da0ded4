/*
 * Immutable pair of an item's id and its run code, both set once in the constructor.
 */
package com.jalletra.fruitslice;

/**
 * One task item: a code whose digits are runs of one fruit each (112: one, one, then two alike),
 * and its place in {@link ItemDefs#ALL}.
 */
public final class ItemDef {

	public final int id;

	public final int code;

	public ItemDef(int id, int code) {
		this.id = id;
		this.code = code;
	}
}
