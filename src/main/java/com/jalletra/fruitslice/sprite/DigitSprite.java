/*
 * Shows an int as digit frames, rebuilding texture coordinates only when the value changes:
 * Digits.writeDigits fills digits and returns the first used index, an optional blankDigit goes
 * just before it, and setFrames gets that tail.
 */
package com.jalletra.fruitslice.sprite;

import com.jalletra.fruitslice.SpriteFrame;
import com.jalletra.fruitslice.util.Digits;

public class DigitSprite extends QuadSprite
{
	public int lastCount = Integer.MIN_VALUE;
	public int count = 0;
	public int[] digits = null;//frame ids
	public int blankDigit = -1;
	
	public DigitSprite(SpriteFrame tex, float spacing, int cells)
	{
		super(tex, spacing, cells);
		digits = new int[cells];
	}
	
	public final void setCount(int count)
	{
		this.count = count;
		if(this.count != lastCount)
		{
			lastCount = count;
			int n = Digits.writeDigits(count, digits, cellCount);
			if(blankDigit != -1)
				digits[--n] = blankDigit;
			setFrames(digits, n, cellCount - n);

			
		}
	}
}
