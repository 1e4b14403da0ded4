/*
 * Keeps a fixed table of items and offers lookup by code, random choice, choice by difficulty, and
 * expansion of an item's code into concrete fruit types drawn from one shared Random.
 */
package com.jalletra.fruitslice;

import java.util.Random;

/**
 * The task items, easiest first, and the lookups LevelController and GameScreen make in them.
 */
public final class ItemDefs {

	/** Indexed by id; ALL[4] is the fixed final item of every level. */
	public static final ItemDef[] ALL = {
		new ItemDef(0, 2), new ItemDef(1, 11), new ItemDef(2, 3), new ItemDef(3, 12),
		new ItemDef(4, 111), new ItemDef(5, 4), new ItemDef(6, 13), new ItemDef(7, 22),
		new ItemDef(8, 112), new ItemDef(9, 1111), new ItemDef(10, 23), new ItemDef(11, 122)
	};

	private static final Random random = new Random();

	private ItemDefs() {
	}

	/** The item with this code (LevelController's patterns). */
	public static ItemDef of(int code) {
		for (ItemDef def : ALL) {
			if (def.code == code) {
				return def;
			}
		}
		// A code with no item gives null, so callers must check.
		return null;
	}

	/** A random item, r in [0, 1). */
	public static ItemDef pick(float r) {
		// Example: r 0.5 over 12 items gives index 6, code 13; r must stay below 1 or the index
		// runs past the end.
		return ALL[(int) (r * ALL.length)];
	}

	/** The item of a difficulty value: one tier per 10, the last tier for anything above. */
	public static ItemDef byTier(int value) {
		int tier = value / 10;
		// Example: 37 gives tier 3 (code 12); 500 gives tier 50, held to the last item, index 11.
		return ALL[tier < ALL.length ? tier : ALL.length - 1];
	}

	/**
	 * Writes the pieces of item id into buffer, a fruit type per run, each run a different fruit,
	 * and returns how many were written.
	 */
	public static int indexIn(int[] buffer, int id) {
		// Each decimal digit of the code is one run, its value the run length.
		String digits = String.valueOf(ALL[id].code);
		int types = GameConfig.identityOrder.length;
		int n = 0;
		for (int i = 0; i < digits.length(); i++) {
			int type;
			// Draws a type until it differs from every one already written, so each run gets its
			// own fruit.
			do {
				type = random.nextInt(types);
			} while (contains(buffer, n, type));
			// Example: code 122 writes one of type A, two of B and two of C and returns 5; the
			// buffer must hold at least the digit sum.
			for (int k = digits.charAt(i) - '0'; k > 0; k--) {
				buffer[n++] = type;
			}
		}
		return n;
	}

	private static boolean contains(int[] buffer, int n, int type) {
		for (int i = 0; i < n; i++) {
			if (buffer[i] == type) {
				return true;
			}
		}
		return false;
	}
}
