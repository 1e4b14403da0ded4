package com.jalletra.fruitslice.scene;

import com.jalletra.fruitslice.Scene;

/**
 * scene transition observer
 */
public interface SceneSwitchListener
{
	/**
	 * Called when switching from one scene to another.
	 */
	public void onSceneChanged(Scene oldScene, Scene newScene);
}
