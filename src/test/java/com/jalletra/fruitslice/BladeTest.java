/*
 * Checks how grapple segments hook and release entities. setUp builds the app, runs one frame,
 * empties the effect manager and points both systems at a counting listener. Each test then spawns
 * entities directly and drives tick and update by hand.
 */
package com.jalletra.fruitslice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalletra.xzgsqy.grapple.RopeSegment;
import com.jalletra.xzgsqy.grapple.TouchTrail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 8's rules: GrappleSystem's segments against the entities EffectManager hands it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class BladeTest {
	/** A cut from left to right: angle 0 points up, so rightward is -pi/2. */
	private static final float RIGHT = (float) -Math.PI / 2;

	private GameController gc;
	/**
	 * The listener increments these counters; JUnit makes a new test instance for each test, so
	 * they start at 0.
	 */
	private int hooks;
	private int releases;

	/**
	 * The systems as the activity built and ticked them, emptied, the blade live as a play scene's
	 * reset leaves it, with a listener that counts.
	 */
	@Before
	public void setUp() {
		GameDriver game = new GameDriver();
		// One frame so the activity has built and ticked its systems before they are emptied.
		game.frames(1);
		gc = game.activity.gameContext;
		gc.effectManager.clear();
		gc.grappleSystem.stopped = false;
		TouchTrail counter = new TouchTrail() {
			@Override
			public void onHook(Entity entity, RopeSegment segment) {
				hooks++;
			}

			@Override
			public void onRelease(Entity entity) {
				releases++;
			}
		};
		// The same listener goes to both systems, so hooks and releases are counted whichever
		// system reports them.
		gc.grappleSystem.setListener(counter);
		gc.effectManager.setListener(counter);
	}

	/** A fruit as the launcher hands it over: at (x, y), rising at vy, under gravity g. */
	private Entity fruit(float x, float y, float vy, float g) {
		MotionState s = new MotionState();
		s.posX = x;
		s.posY = y;
		s.velocityY = vy;
		s.gravity = g;
		return gc.effectManager.spawnFrom(s);
	}

	@Test
	public void aSegmentThatMissesDoesNotHook() {
		Entity e = fruit(0, 0, 0, 0);
		// The two segments differ only in the second argument, 70 against 0, and only the second
		// one hooks the fruit at the origin.
		gc.grappleSystem.addSegment(40, 70, 80, 80, 0, -90, RIGHT);
		gc.grappleSystem.update(gc);
		assertEquals(0, hooks);
		assertFalse(e.hooked);

		gc.grappleSystem.addSegment(40, 0, 80, 80, 0, -90, RIGHT);
		gc.grappleSystem.update(gc);
		assertEquals(1, hooks);
		assertTrue(e.hooked);
	}

	@Test
	public void anExpiredSegmentNoLongerHooks() {
		Entity e = fruit(0, 0, 0, 0);
		// Stamped right after a tick: under fixedStep the real time since the last tick counts too.
		gc.tick();
		gc.grappleSystem.addSegment(40, 0, 80, 80, 0, -90, RIGHT);
		// Five frames are 250 ms of game time, past GameConfig.timeLimit (220 ms).
		for (int i = 0; i < 5; i++) {
			gc.tick();
		}
		gc.grappleSystem.update(gc);
		assertEquals(0, hooks);
		assertFalse(e.hooked);
	}

	@Test
	public void aFruitLeavingTheScreenIsReleasedOnce() {
		Entity falling = fruit(100, -140, -5, -1);
		Entity rising = fruit(-100, -230, 20, -1);
		// The falling fruit starts at y -140 moving down; the rising one starts at -230 moving up
		// at 20 under gravity -1.
		for (int i = 0; i < 10; i++) {
			gc.tick();
			gc.effectManager.update(gc);
		}
		// The thrown one below the edge on its way up stays.
		assertEquals(1, releases);
		assertFalse(falling.active);
		assertTrue(rising.active);
		// Sixty more ticks let the rising fruit turn and fall back, which gives the second
		// release.
		for (int i = 0; i < 60; i++) {
			gc.tick();
			gc.effectManager.update(gc);
		}
		// Exactly two: the first fruit is not released again although it stays updated for the
		// extra ticks.
		assertEquals(2, releases);
	}
}
