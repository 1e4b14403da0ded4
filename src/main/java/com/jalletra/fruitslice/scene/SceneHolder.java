package com.jalletra.fruitslice.scene;

import com.jalletra.fruitslice.AbuabuActivity;
import com.jalletra.fruitslice.GameController;
import com.jalletra.fruitslice.RenderContext;
import com.jalletra.fruitslice.Scene;

/**
 * Scene that keeps a reference to the activity, a listener and the next scene.
 */
public class SceneHolder extends Scene
{
	protected SceneSwitchListener listener;
	protected AbuabuActivity activity;
	protected Scene next;
	
	/**
	 * The activity must be non-null: its game context is read before any field is set.
	 */
	public SceneHolder(AbuabuActivity activity, int id, SceneSwitchListener listener)
	{
		super(activity.getGameContext(), id);
		this.activity = activity;
		this.listener = listener;
	}
	
	public final Scene getNextScene()
	{
		return next;
	}	
	
	public final void setNextScene(Scene scene)
	{
		next = scene;
	}
	
	/**
	 * Lifecycle calls are final no-ops, so subclasses can only override draw and update.
	 */
	@Override public final void reset(){} // do nothing
	@Override public final void exit(){} 
	@Override public final void pause(){} 
	@Override public final void resume(){} 
	@Override public void draw(RenderContext graphics){}
	@Override public void update(GameController controller){}
	/**
	 * A holder never has to wait on loading.
	 */
	@Override public final boolean isReady(){ return true; }
}
