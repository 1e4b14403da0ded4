/*
 * Measures game time by storing the controller's nanosecond total at construction or reset and
 * subtracting it from the current total on each elapsed call.
 */
package com.jalletra.fruitslice;

/**
 * Stopwatch of game time: milliseconds the controller has ticked since reset.
 */
public final class GameClock
{
	private final GameController controller;
	private long startNanos;

	public GameClock(GameController controller)
	{
		this.controller = controller;
		reset();
	}

	public final void reset()
	{
		startNanos = controller.getTotalNanos();
	}

	public final long elapsed()
	{
		// Integer division truncates, so 2,999,999 ns since reset reads as 2 ms.
		return (controller.getTotalNanos() - startNanos) / 1000000L;
	}
}
