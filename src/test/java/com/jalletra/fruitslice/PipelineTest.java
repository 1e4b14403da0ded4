/*
 * Checks pipeline mode. start posts message 83 from home, and key builds queue entries from a slot
 * and a flag. The tests drive TrackScreen's keyQueue, checkMatch and scheduleNextPattern directly,
 * or play a whole round. The stored pipeline best decides which variant starts: MenuScreen below
 * 100 and TrackScreen from 100.
 */
package com.jalletra.fruitslice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job 7: pipeline mode (MenuScreen under a best of 100, TrackScreen from 100; 83). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class PipelineTest {
	private final Entity[] thrown = new Entity[64];

	/** Home, then the start message mode select's ball 83 posts. */
	private TrackScreen start(GameDriver game) {
		assertTrue(game.until(80, 200));
		game.activity.gameContext.postMessage(83);
		// The message is handled on the next looper idle, so a few frames are enough.
		assertTrue(game.until(83, 10));
		return (TrackScreen) game.scene();
	}

	private static PoolEntry key(int slot, boolean alive) {
		PoolEntry e = new PoolEntry();
		e.slot = slot;
		e.alive = alive;
		return e;
	}

	@Test
	public void roundFromModeSelectToTheResultKeepsTheBest() {
		GameDriver game = new GameDriver();
		assertTrue(game.until(80, 200));
		game.frames(30);
		game.swipe(-60, -90, 60, -90, 6);
		assertTrue(game.until(85, 200));
		game.frames(30);
		game.swipe(37, 20, 117, 20, 6);
		assertTrue(game.until(83, 100));
		TrackScreen pipe = (TrackScreen) game.scene();
		assertTrue(pipe instanceof MenuScreen);

		// The first key scrolls in from BottomLimit.
		game.frames(2);
		// The head key; its weight falling over 10 frames shows it scrolling in.
		PoolEntry first = pipe.keyQueue.get(0);
		float weight = first.weight;
		game.frames(10);
		assertTrue(first.weight < weight);

		// Swipe through a fruit tagged with the head key's slot until one is sliced.
		for (int f = 0; f < 400 && pipe.getScore() == 0; f++) {
			game.frames(1);
			int n = game.activity.gameContext.effectManager.collectInto(thrown);
			for (int i = 0; i < n && pipe.keyQueue.size() > 0; i++) {
				Entity e = thrown[i];
				// Only fruit whose type equals the head key's slot are cut, with a 100-unit
				// vertical swipe through it.
				if (e.active && e.type == pipe.keyQueue.get(0).slot && Math.abs(e.getY()) < 100 && Math.abs(e.getX()) < 180) {
					game.swipe(e.getX(), e.getY() + 50, e.getX(), e.getY() - 50, 2);
					break;
				}
			}
		}
		assertTrue(pipe.getScore() > 0);

		// Nothing more is sliced: the lane fills, the round ends and the result keeps the best.
		assertTrue(game.until(84, 1500));
		assertEquals(pipe.getScore(), GamePrefs.getInt(game.activity, "pipeline_highscore"));
	}

	@Test
	public void onlyTheHeadKeyMatches() {
		GameDriver game = new GameDriver();
		TrackScreen pipe = start(game);
		// reset leaves keyQueue empty, which the size checks below rely on.
		pipe.reset();
		PoolEntry second = key(5, true);
		pipe.keyQueue.add(key(3, true));
		pipe.keyQueue.add(second);
		Entity fruit = new Entity();
		fruit.kind = GameCallback.types.lookup(5);
		fruit.type = 5;
		// Slot 5 is in the queue but second, so it does not match and nothing is removed.
		assertFalse(pipe.checkMatch(fruit));
		assertEquals(2, pipe.keyQueue.size());
		fruit.type = 3;
		fruit.kind = GameCallback.types.lookup(3);
		// Matching the head removes it, and the next key becomes the head.
		assertTrue(pipe.checkMatch(fruit));
		assertEquals(1, pipe.keyQueue.size());
		assertSame(second, pipe.keyQueue.get(0));
	}

	@Test
	public void fullLaneEndsTheRoundOfTheTrackVariant() {
		// Stored before the driver is built, so this round starts the TrackScreen variant.
		GamePrefs.putInt(RuntimeEnvironment.getApplication(), "pipeline_highscore", 100);
		GameDriver game = new GameDriver();
		final TrackScreen pipe = start(game);
		assertEquals(TrackScreen.class, pipe.getClass());
		final List<Float> alerts = new ArrayList<Float>();
		game.activity.gameContext.audio = new AudioController() {
			@Override
			public void playEffect(int id) {
				// Records comboTime at each sound 15; the expected list shows alerts at comboTime
				// 1, 20 and 40.
				if (id == 15)
					alerts.add(pipe.comboTime);
			}
		};

		// Nothing is sliced; each frame is one time unit, counted while the lane holds 6 clamped keys.
		int full = 0;
		for (int f = 0; f < 600 && pipe.phase == 0; f++) {
			game.frames(1);
			// full counts the frames with at least 6 pending hits.
			if (pipe.pendingHits >= 6)
				full++;
			// The round may end only after more than 45 full frames.
			assertTrue(pipe.phase == 0 || full > 45);
		}
		assertEquals(4, pipe.phase);
		assertEquals(46, full);
		assertEquals("[1.0, 20.0, 40.0]", alerts.toString());
		assertTrue(game.until(84, 200));
		// The round scored nothing, so the stored 100 stays.
		assertEquals(100, GamePrefs.getInt(game.activity, "pipeline_highscore"));
	}

	@Test
	public void aLeadingRunOfAliveKeysIsThrownAsThatManyTaggedFruit() {
		GameDriver game = new GameDriver();
		TrackScreen pipe = start(game);
		CacheableQueue<MotionState> items = game.activity.gameContext.owner.activeItems();
		// The run ends at another slot, or at a dead key of the same slot; the last key is dead.
		boolean[][] alive = { { true, true, true, false }, { true, true, false, false } };
		int[][] slots = { { 3, 3, 5, 7 }, { 3, 3, 3, 7 } };
		// In case 0 the run of two 3s ends at slot 5; in case 1 the third 3 is dead, so the run is
		// again two long.
		for (int c = 0; c < 2; c++) {
			pipe.reset();
			for (int i = 0; i < 4; i++)
				pipe.keyQueue.add(key(slots[c][i], alive[c][i]));
			pipe.scheduleNextPattern();
			// Both cases throw two items, each of type 3.
			assertEquals(2, items.size());
			for (int i = 0; i < items.size(); i++)
				assertEquals(3, items.get(i).type);
		}
	}
}
