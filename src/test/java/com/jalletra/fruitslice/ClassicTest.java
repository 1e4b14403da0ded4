/*
 * Plays classic rounds through GameDriver and checks lives, markers, sounds, the bomb ending and
 * the saved best. classic() reaches the scene by posting its start message and swaps in a
 * recording audio controller. waitForTop and falling supply a fruit or bomb to cut, and get reads
 * private fields by reflection.
 */
package com.jalletra.fruitslice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Job 4: classic (GameLevel, 81), a round through the activity and the rules its end rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class ClassicTest {
	/**
	 * Reused by every collectInto call, so only the first n entries it reports are current.
	 */
	private final Entity[] thrown = new Entity[64];
	private final List<Integer> sounds = new ArrayList<Integer>();

	/** A private field of the game (lives, markers, shake, the result score): nothing else shows them. */
	private static Object get(Object o, String name) throws Exception {
		// getDeclaredField looks only at o's own class, so a field declared in a superclass throws
		// NoSuchFieldException.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Classic started by message 81 as mode select sends it, its sounds recorded. */
	private GameDriver classic() {
		GameDriver game = new GameDriver();
		assertTrue(game.until(80, 200));
		game.activity.gameContext.postMessage(81);
		game.idle();
		assertEquals(81, game.scene().type);
		// Installed after the scene starts, so only sounds from this point on are recorded.
		game.activity.gameContext.audio = new AudioController() {
			@Override
			public void playEffect(int id) {
				sounds.add(id);
			}
		};
		return game;
	}

	/** Runs frames until a live thrown entity (bomb or fruit as asked) tops out in view. */
	private Entity waitForTop(GameDriver game, boolean bomb) {
		for (int f = 0; f < 400; f++) {
			game.frames(1);
			int n = game.activity.gameContext.effectManager.collectInto(thrown);
			for (int i = 0; i < n; i++) {
				Entity e = thrown[i];
				// A vertical speed near 0 means the entity is at the top of its arc, where its
				// height barely changes during a two-move swipe.
				if (e.active && !e.hooked && e.isBomb() == bomb && Math.abs(e.getVelocityY()) < 2
						&& Math.abs(e.getY()) < 140 && Math.abs(e.getX()) < 200) {
					return e;
				}
			}
		}
		// null after 400 frames; callers assert that it is not null.
		return null;
	}

	/** A fruit the launcher threw, falling past the bottom edge at x. */
	private Entity falling(GameDriver game, float x) {
		MotionState s = new MotionState();
		s.posX = x;
		s.posY = -100;
		s.velocityY = -10;
		s.gravity = -1;
		return game.activity.gameContext.effectManager.spawnFrom(s);
	}

	@Test
	public void roundFromModeSelectToTheResultKeepsTheSlicedScore() throws Exception {
		GameDriver game = new GameDriver();
		assertTrue(game.until(80, 200));
		game.frames(30);
		// From home, the ball below the centre opens mode select (85); the next swipe is centred
		// on the ball at (-79, 0), which starts classic (81).
		game.swipe(-60, -90, 60, -90, 6);
		assertTrue(game.until(85, 200));
		game.frames(30);
		game.swipe(-139, 0, -19, 0, 6);
		assertTrue(game.until(81, 200));
		GameLevel level = (GameLevel) game.scene();

		Entity fruit = waitForTop(game, false);
		assertNotNull(fruit);
		game.swipe(fruit.getX() - 40, fruit.getY(), fruit.getX() + 40, fruit.getY(), 2);
		assertTrue(fruit.hooked);
		// Halved, with the halves moved apart by more than one unit.
		assertTrue(fruit.halved && fruit.offsetX * fruit.offsetX + fruit.offsetY * fruit.offsetY > 1);
		assertTrue(level.getScore() > 0);

		// Nothing more is sliced: three fruit fall and the end animation hands over to the result.
		assertTrue(game.until(84, 1500));
		// The result scene's own score field carries the round's score, and the stored best equals
		// it because no higher best was stored in this test.
		assertEquals(0, get(level, "lives"));
		assertEquals(level.getScore(), get(game.scene(), "score"));
		assertEquals(level.getScore(), GamePrefs.getInt(game.activity, "class_highscore"));
	}

	@Test
	public void onlyAnUnslicedFruitCostsALifeAndLeavesAMarker() throws Exception {
		GameDriver game = classic();
		GameLevel level = (GameLevel) game.scene();
		Entity sliced = falling(game, -50);
		// A cut across it, as the activity hands a swipe to the blade; its halves fall out of view.
		game.activity.gameContext.grappleSystem.addSegment(-10, -100, 80, 80, 0, -90, (float) -Math.PI / 2);
		// Twenty-five frames let the hooked halves leave view, so active is false and no life is
		// lost.
		game.frames(25);
		assertTrue(sliced.hooked);
		assertFalse(sliced.active);
		assertEquals(3, get(level, "lives"));

		// This fruit is never cut: within 8 frames it costs one life, plays sound 15 once and adds
		// one marker, while play stays in phase 0.
		falling(game, 50);
		game.frames(8);
		assertEquals(2, get(level, "lives"));
		assertEquals(1, Collections.frequency(sounds, 15));
		assertEquals(1, ((CacheableQueue) get(level, "liveItems")).size());
		assertEquals(0, level.phase);
	}

	@Test
	public void aSlicedBombEndsTheRoundThroughBlobAndTint() throws Exception {
		GameDriver game = classic();
		GameLevel level = (GameLevel) game.scene();
		// Forces the bomb-carrying launch instead of waiting for the random spawn to pick it.
		game.activity.gameContext.owner.launchSpecial(2);
		Entity bomb = waitForTop(game, true);
		assertNotNull(bomb);
		game.swipe(bomb.getX() - 40, bomb.getY(), bomb.getX() + 40, bomb.getY(), 2);
		// Cutting the bomb moves to phase 1 and plays sound 17 within the swipe's own frames.
		assertEquals(1, level.phase);
		assertTrue(sounds.contains(17));
		assertTrue((Integer) get(game.activity.glRenderer, "shake") > 0);

		// The tint covers the screen, the board is cleared and message 40 stops the shake.
		for (int f = 0; f < 40 && level.phase != 3; f++) {
			game.frames(1);
		}
		// The loop stops at phase 3 or after 40 frames, so this fails if the tint has not finished
		// by then.
		assertEquals(3, level.phase);
		assertEquals(1f, ((TintedSprite) get(level, "tintedSprite")).fadeAlpha, 0);
		assertEquals(0, game.activity.gameContext.effectManager.collectInto(thrown));
		assertEquals(0, get(game.activity.glRenderer, "shake"));
		assertTrue(game.until(84, 300));
		// Lives stay at 3: the bomb ends the round without spending any.
		assertEquals(3, get(level, "lives"));
	}

	@Test
	public void theBestIsSavedOnlyWhenHigher() {
		GameDriver game = classic();
		GameLevel level = (GameLevel) game.scene();
		GamePrefs.putInt(game.activity, "class_highscore", 50);
		// The score is written directly, so the round's play does not matter; message 35 ends the
		// round into the result (84).
		level.score = 30;
		game.activity.gameContext.postMessage(35);
		game.idle();
		assertEquals(84, game.scene().type);
		// 30 is under the stored 50, so the best is not overwritten.
		assertEquals(50, GamePrefs.getInt(game.activity, "class_highscore"));

		// Replay (66) starts classic again; a higher score is kept.
		game.activity.gameContext.postMessage(66);
		game.idle();
		// Replay reuses the same GameLevel instance.
		assertEquals(level, game.scene());
		level.score = 70;
		game.activity.gameContext.postMessage(35);
		game.idle();
		assertEquals(70, GamePrefs.getInt(game.activity, "class_highscore"));
	}
}
