/*
 * Plays zen mode through the driver: swipes on the home and mode-select scenes to reach type 82,
 * strokes across rising fruit to score, a pause with back, and a wait for the result. thrown(game)
 * refills the shared thrown array from effectManager on every call. Its contents are valid only up
 * to the count that call returns.
 */
package com.jalletra.fruitslice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 5: zen / time mode (ZenScreen, 82) from mode select to the result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class ZenTest {
	private final Entity[] thrown = new Entity[256];

	/** Home, new game, then ball 82 on mode select. */
	private GameDriver startZen() {
		GameDriver game = new GameDriver();
		assertTrue(game.until(80, 200));
		game.frames(30);
		game.swipe(-60, -90, 60, -90, 6);
		assertTrue(game.until(85, 200));
		game.frames(30);
		game.swipe(-21, -93, 59, -93, 6);
		assertTrue(game.until(82, 200));
		return game;
	}

	private int thrown(GameDriver game) {
		return game.activity.gameContext.effectManager.collectInto(thrown);
	}

	@Test
	public void roundRunsAgainstTheClockToTheResultAndKeepsTheBest() {
		GameDriver game = startZen();
		ZenScreen zen = (ZenScreen) game.scene();

		// Swipe through a fruit on its way up until one is sliced.
		for (int f = 0; f < 400 && zen.getScore() == 0; f++) {
			game.frames(1);
			int n = thrown(game);
			for (int i = 0; i < n; i++) {
				Entity e = thrown[i];
				// Only a piece moving up near the centre is aimed at; the swipe sits at y plus
				// velocity, where the piece will be one step later, and break keeps it to one
				// swipe per frame.
				if (e.active && e.getVelocityY() > 0 && Math.abs(e.getX()) < 150 && Math.abs(e.getY()) < 100) {
					float y = e.getY() + e.getVelocityY();
					game.swipe(e.getX() - 40, y, e.getX() + 40, y, 2);
					break;
				}
			}
		}
		assertTrue(zen.getScore() > 0);

		// Back pauses the round; more frames than a whole round pass while paused.
		game.back();
		assertEquals(77, game.scene().type);
		assertTrue(game.pauseViewShown());
		game.frames(2000);
		assertEquals(77, game.scene().type);
		game.click("resume");
		assertEquals(zen, game.scene());

		// The clock kept its time through the pause, then runs out and the result follows.
		assertFalse(game.until(84, 200));
		assertTrue(game.until(84, 1800));
		assertEquals(zen.getScore(), GamePrefs.getInt(game.activity, "zen_highscore"));
	}

	@Test
	public void noBombIsThrownInARound() {
		GameDriver game = startZen();
		int seen = 0;
		// Runs at most 2000 frames while the scene is 82; the round must end in 84, and seen > 0
		// proves the no-bomb check looked at real pieces.
		for (int f = 0; f < 2000 && game.scene().type == 82; f++) {
			game.frames(1);
			int n = thrown(game);
			for (int i = 0; i < n; i++) {
				assertFalse(thrown[i].isBomb());
			}
			seen += n;
		}
		assertEquals(84, game.scene().type);
		assertTrue(seen > 0);
	}
}
