package com.jalletra.fruitslice.scene;

import com.jalletra.fruitslice.AbuabuActivity;
import com.jalletra.fruitslice.GameController;
import com.jalletra.fruitslice.RenderContext;
import com.jalletra.fruitslice.Scene;

/**
 * Renders the next scene and, once a switch was requested,
 * posts message 11 before drawing (the activity then renders only when dirty).
 */
public final class DelayedScene extends SceneHolder
{
	private boolean pending;
	
	public DelayedScene(AbuabuActivity activity)
	{
		super(activity, 77, activity);
	}
	
	public final void requestSwitch()
	{
		pending = true;
	}
	
	@Override
	public final void update(GameController controller){}//do nothing
	
	/**
	 * The parked play scene is drawn but neither it nor the game time advances.
	 */
	@Override
	public final boolean isFrozen(){ return true; }
	
	@Override
	public final void draw(RenderContext graphics)
	{
		if(pending)
		{
			// Clearing the flag before posting makes each requestSwitch post message 11 exactly
			// once.
			pending = false;
			activity.postMessage(11);//render when dirty
		}
		Scene next = getNextScene();
		if(null != next)
			next.draw(graphics);
	}
	
}
