/*
 * Shows a seconds count as minutes and two-digit seconds on eight digit cells, rebuilding frames
 * in draw only after setSeconds has changed the value.
 */
package com.jalletra.fruitslice.sprite;

import com.jalletra.fruitslice.RenderContext;
import com.jalletra.fruitslice.SpriteFrame;
import com.jalletra.fruitslice.util.Digits;

public final class TimerSprite extends DigitSprite {
    /**
     * Stays 0 until initSeparator sets it to 10.
     */
    protected int separatorDigit;
    protected int seconds = 0;

    public TimerSprite(SpriteFrame texture) {
        super(texture, -1.5f, 8);
    }

    @Override
    public final void draw(RenderContext graphics) {
        if (seconds != lastCount) {
            lastCount = seconds;
            int minutes = seconds / 60;
            int secs = seconds % 60;

            int digitCursor = Digits.writeDigits(secs, digits, digits.length);
            // Pads seconds to two cells: for 5 s, if writeDigits leaves the cursor at 7 of 8, one
            // 0 goes into cell 6.
            for (int k = cellCount - digitCursor; k < 2; k++) digits[--digitCursor] = 0;

            if (minutes > 0) {
                // Minutes go left of separatorDigit, so 125 seconds shows 2, separatorDigit, 0, 5.
                digits[--digitCursor] = separatorDigit;
                digitCursor = Digits.writeDigits(minutes, digits, digitCursor);
            } else {
                // Under a minute the display starts with 0 and frame 10, so 5 s shows 0, 10, 0, 5.
                digits[--digitCursor] = 10;
                digits[--digitCursor] = 0;
            }

            setFrames(digits, digitCursor, cellCount - digitCursor);
        }

        super.draw(graphics);
    }

    public final void setSeconds(int n) {
        seconds = n;
    }

    public final void initSeparator() {
        separatorDigit = 10;
    }
}
