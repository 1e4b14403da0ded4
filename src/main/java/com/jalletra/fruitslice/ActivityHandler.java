/*
 * Forwards every message that reaches this handler to the activity's onMessage, on the thread
 * whose looper the handler is bound to.
 */
package com.jalletra.fruitslice;

import android.os.Handler;
import android.os.Message;

public final class ActivityHandler extends Handler
{
    protected AbstractAbuabuActivity activity;
    
    public ActivityHandler(AbstractAbuabuActivity value)
    {
        this.activity = value;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        activity.onMessage(msg);
    }
}
