/*
 * Keeps one eagerly created Globals object in a public static field.
 */
package com.jalletra.fruitslice;

public final class Globals extends Base {
	
	/**
	 * The shared instance.
	 */
	public static Globals instance = new Globals();
	
	
}
