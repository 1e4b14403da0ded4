/*
 * Measures game time in nanoseconds: each tick adds the time since the last tick to a running
 * total and expresses the step as a fraction of 50 ms. reset and pause restart the measurement, so
 * the tick after them adds nothing or counts only from the pause. Also posts integer messages to
 * the handler given at construction.
 */
package com.jalletra.fruitslice;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class GameTimer {
	private long lastNanos;
	private long stepNanos;
	private float timeScale;
	private long totalNanos;
	private boolean paused;

	private Map extras = new HashMap();

	/**
	 * Includes the time since the last tick or pause stamp, so it moves between ticks.
	 */
	public final long getCurrentTime() {
		long nowNanos;
		nowNanos = System.nanoTime();
		synchronized (this) {
			return this.totalNanos + (nowNanos - this.lastNanos);
		}
	}

	protected Context context;
	protected Resources resources;
	protected Handler handler;
	protected boolean firstTick;
	protected String tag = "";

	public GameTimer(Context context, Handler handler) {
		this.context = context;
		this.resources = this.context.getResources();
		this.handler = handler;
		this.firstTick = true;
	}

	/**
	 * Sends a message with the given what and zero args to the handler.
	 */
	public final void postMessage(int msg) {
		Message m = this.handler.obtainMessage(msg, 0, 0);
		this.handler.sendMessage(m);
	}

	public final void postMessageWith(int msg, int args0, int args1) {
		Message m = this.handler.obtainMessage(msg, args0, args1);
		this.handler.sendMessage(m);
	}

	public final long getTotalNanos() {
		long totalNanos = this.totalNanos;
		return totalNanos;
	}

	public final float getTimeScale() {
		float timeScale = this.timeScale;
		return timeScale;
	}

	public final boolean isPaused() {
		boolean paused;
		synchronized (this) {
			paused = this.paused;
		}
		return paused;
	}

	/**
	 * Clears the pause; the first tick after it counts as a zero step. totalNanos is not cleared
	 * here.
	 */
	public final void reset() {
		synchronized (this) {
			this.firstTick = true;
			this.paused = false;
			this.stepNanos = 0;
			this.timeScale = 0;
		}
	}

	/**
	 * Marks the timer paused and re-stamps lastNanos; reset() clears the pause.
	 */
	public final void pause() {
		synchronized (this) {
			this.paused = true;
			this.lastNanos = System.nanoTime();
		}
	}

	public static boolean fixedStep = false;	

	/**
	 * A 25 ms real step gives timeScale 0.5. With fixedStep every tick adds exactly 50 ms and
	 * scale 1, whatever time has passed. tick does not check paused.
	 */
	public final void tick() {
		long nowNanos;
		synchronized (this) {
			// After construction or reset, the first tick stamps now, so its step is 0.
			if (this.firstTick) {
				this.lastNanos = System.nanoTime();
				this.firstTick = false;
			}

			nowNanos = System.nanoTime();

			if (fixedStep) {
				this.stepNanos = 50000000L;
				this.timeScale = 1;
				this.lastNanos = nowNanos;
				this.totalNanos = (this.totalNanos + this.stepNanos);
			} else {
				this.stepNanos = (nowNanos - this.lastNanos);
				this.timeScale = (this.stepNanos / 50000000f);
				this.lastNanos = nowNanos;
				this.totalNanos = (this.totalNanos + this.stepNanos);
			}
		}
	}

}
