/*
 * Starts a GameDriver, checks that it opens on scene type 78, then waits up to 200 steps for type
 * 80. That scene must be a ShelfStage, and glRenderer must report isLoaded by then.
 */
package com.jalletra.fruitslice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalletra.fruitslice.stage.ShelfStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 1: the loading scene uploads the atlas and hands over to home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class StartTest {
	@Test
	public void loadingSceneHandsOverToHome() {
		GameDriver game = new GameDriver();
		assertEquals(78, game.scene().type);
		assertTrue(game.until(80, 200));
		assertTrue(game.scene() instanceof ShelfStage);
		assertTrue(game.activity.glRenderer.isLoaded());
	}
}
