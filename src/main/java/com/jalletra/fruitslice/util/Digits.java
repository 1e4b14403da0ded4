/*
 * Turns a non-negative int into its decimal digits, filled leftward from a given end of a caller's
 * array.
 */
package com.jalletra.fruitslice.util;

/**
 * Splits a number into decimal digits for the digit sprites.
 */
public final class Digits
{
	private Digits()
	{
	}

	/**
	 * Writes the decimal digits of value right-aligned into digits, ending just before end, and
	 * returns the index of the first digit written. 0 is written as a single 0.
	 */
	public static int writeDigits(int value, int[] digits, int end)
	{
		int i = end;
		do
		{
			// Example: value 305 with end 5 writes 5, 0 and 3 into indices 4, 3 and 2, and returns
			// 2.
			digits[--i] = value % 10;
			value /= 10;
		}
		while (value > 0);
		return i;
	}
}
