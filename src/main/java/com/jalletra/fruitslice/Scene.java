/*
 * Base of the scenes: stores a type id and the controller given at construction and gives every
 * callback an empty default, so a subclass overrides only the calls it needs; isReady defaults to
 * true and isFrozen to false, so a plain scene is both updated and drawn.
 */
package com.jalletra.fruitslice;

import com.jalletra.xzgsqy.grapple.TouchTrail;

/**
 * A screen the activity shows: its type id, the controller it plays on and the calls the activity makes.
 */
public abstract class Scene extends TouchTrail
{
	/**
	 * Set once from id in the constructor, for telling scenes apart.
	 */
	public final int type;
	public final GameController gameController;

	public Scene(GameController controller, int id)
	{
		this.gameController = controller;
		this.type = id;
	}

	/**
	 * Called once a frame before update while the scene is not frozen.
	 */
	public static void updateShared(GameController controller){}

	public void draw(RenderContext renderer){}
	public void update(GameController controller){}
	/**
	 * x and y are centred logical units, action the MotionEvent code.
	 */
	public void handleTouch(float x, float y, int action){}
	/**
	 * Receives a pointer id with its position; the default does nothing.
	 */
	public void onPointer(int id, float x, float y){}

	public void resume(){}
	public void pause(){}
	public void exit(){}
	public void resetProgress(){}

	/**
	 * A frozen scene is drawn but not updated.
	 */
	public boolean isFrozen(){ return false; }
	public boolean isReady(){ return true; }
}
