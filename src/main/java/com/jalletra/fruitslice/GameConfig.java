/*
 * Holds shared static values: a time limit, two action names, a scale curve and two index
 * orderings.
 */
package com.jalletra.fruitslice;

public final class GameConfig extends ScreenBase
{

    public static long timeLimit = 220000000L;
    public static String continueAction = "continuePlay";
    /**
     * Rises from 0.15 to a peak of 1.135, then settles back to exactly 1.0.
     */
    public static final float scaleCurve[] = {
        0.15F, 0.45F, 0.65F, 0.8F, 0.93F, 1.0F, 1.04F, 1.08F, 1.135F, 1.07F, 
        0.98F, 0.935F, 0.97F, 1.0F
    };
    public static final int shuffleOrder[] = {
        2, 0, 7, 3, 6, 1, 4, 5, 8, 9
    };
    public static final int identityOrder[] = {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9
    };
    public static String resumeAction = "resume";

}
