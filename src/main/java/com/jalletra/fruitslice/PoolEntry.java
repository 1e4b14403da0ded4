/*
 * Holds a slot, an owner sprite, a weight and an alive flag; its a() override clears alive.
 */
package com.jalletra.fruitslice;

import org.a.a.a.a.c;

public final class PoolEntry extends c {

	public int slot;

	public Sprite2 owner;

	public float weight;

	public boolean alive;

	@Override
	public final void a() {
		alive = false;
	}
}
