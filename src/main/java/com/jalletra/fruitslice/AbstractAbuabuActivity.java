/*
 * Base activity that queues integer game messages through its handler and passes each received
 * message to the subclass's handleMessage. The frame fields hold the pacing state, with a 50 ms
 * target per frame.
 */
package com.jalletra.fruitslice;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Base of the game activity: the handler that carries game messages to handleMessage, and the frame pacing.
 */
public abstract class AbstractAbuabuActivity extends Activity
{
	protected final Handler handler = new ActivityHandler(this);

	/**
	 * Target milliseconds per frame, one 50 ms game step.
	 */
	protected long frameInterval = 50L;
	protected long frameElapsed = 0L;
	protected long lastFrameTime = 0L;

	public final void postMessage(int msg)
	{
		// Both integer arguments are 0, so the message carries only its code. sendMessage queues
		// it, and it is handled later on the handler's thread rather than inside this call.
		Message m = this.handler.obtainMessage(msg, 0, 0);
		this.handler.sendMessage(m);
	}

	protected final boolean onMessage(Message msg)
	{
		return handleMessage(msg);
	}

	protected abstract boolean handleMessage(Message msg);
}
