package com.jalletra.fruitslice.scene;

import com.jalletra.fruitslice.AbuabuActivity;
import com.jalletra.fruitslice.GameController;
import com.jalletra.fruitslice.RenderContext;
import com.jalletra.fruitslice.Scene;

/**
 * Renders the next scene and, once a switch was requested,
 * tells the activity to change the scene before drawing.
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
	
	@Override
	public final void render(RenderContext graphics)
	{
		if(pending)
		{
			// Clearing the flag before switching makes each requestSwitch cause exactly one
			// switchScene call.
			pending = false;
			activity.switchScene(11);//sets the scene...
		}
		// Read after the switch, so a next scene set during switchScene is drawn in this same
		// frame.
		Scene next = getNextScene();
		if(null != next)
			next.render(graphics);
	}
	
}
