/*
 * Drives task mode both end to end and in parts: a real round played by synthetic touch strokes,
 * the item table behind pattern codes, a wrong or unfinished column, and the gauge timer. touch
 * maps logical game coordinates (origin at the screen centre, y up) to view pixels and feeds
 * MotionEvents to the activity. That mapping lets sliceColumn aim at pieces that find locates by
 * their logical positions. stackA holds the fruit types the column needs in order, and controller
 * reports progress through the items. Several tests call GameScreen and controller methods
 * directly instead of touching, which reaches a state without waiting on random throws.
 */
package com.jalletra.fruitslice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalletra.xzgsqy.grapple.RopeSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 6: task mode (79), its columns, levels and gauge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class TaskTest {
	private static void touch(GameDriver game, int action, float x, float y) {
		// Example: x = 0 maps to baseWidth/2 and x = logicalWidth/2 to baseWidth; y =
		// logicalHeight/2 maps to pixel row 0, so logical y grows upwards while pixel rows grow
		// downwards.
		float px = (x + ScreenBase.logicalWidth / 2f) * ScreenBase.baseWidth / ScreenBase.logicalWidth;
		float py = (ScreenBase.logicalHeight / 2f - y) * ScreenBase.baseHeight / ScreenBase.logicalHeight;
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now; the last argument is the meta state.
		MotionEvent e = MotionEvent.obtain(now, now, action, px, py, 0);
		game.activity.onTouch(null, e);
		// The event goes back to the pool right after onTouch returns, so the handler must not
		// keep it.
		e.recycle();
	}

	/** A live, unsliced piece of this fruit type on screen, with no other piece near it; or null. */
	private static Entity find(GameDriver game, int type) {
		Entity[] es = new Entity[32];
		int n = game.activity.gameContext.effectManager.collectInto(es);
		search: for (int i = 0; i < n; i++) {
			Entity e = es[i];
			// A candidate must be active, unhooked, above y -110 and within 190 of the centre; the
			// inner loop rejects it if any other live unhooked piece lies within 90, so a stroke
			// aimed at it cannot cut a neighbour instead.
			if (e.type == type && e.active && !e.hooked && e.getY() > -110 && Math.abs(e.getX()) < 190) {
				for (int j = 0; j < n; j++) {
					if (j != i && es[j].active && !es[j].hooked
							&& Math.hypot(es[j].getX() - e.getX(), es[j].getY() - e.getY()) < 90) {
						continue search;
					}
				}
				return e;
			}
		}
		return null;
	}

	/** One stroke slicing the column's pieces in its order, then the finger lifts. */
	private static void sliceColumn(GameDriver game, GameScreen s) {
		// Only the first getCount entries of getValues form the column, so the copy is trimmed to
		// that count.
		int[] col = java.util.Arrays.copyOf(s.stackA.getValues(), s.stackA.getCount());
		touch(game, MotionEvent.ACTION_DOWN, 0, 150);
		for (int k = 0; k < col.length; k++) {
			Entity e = null;
			// Waits up to 100 frames for a piece of the needed type; if none comes, the stroke
			// stops early and the finger lifts with the column unfinished.
			for (int f = 0; f < 100 && (e = find(game, col[k])) == null; f++) {
				game.frames(1);
			}
			if (e == null) {
				break;
			}
			// The blade tests its five newest segments: a jump beside the piece and five short
			// moves there, then four moves across it; afterwards the finger waits above the top edge.
			float x = e.getX(), y = e.getY();
			for (int j = 0; j < 6; j++) {
				touch(game, MotionEvent.ACTION_MOVE, x - 36, y + (j % 2) * 9);
			}
			for (int j = 1; j <= 4; j++) {
				touch(game, MotionEvent.ACTION_MOVE, x - 36 + 18 * j, y);
			}
			// One frame passes so the game handles the cut before the finger moves away.
			game.frames(1);
			for (int j = 0; j < 6; j++) {
				touch(game, MotionEvent.ACTION_MOVE, x, 165 + (j % 2) * 9);
			}
		}
		touch(game, MotionEvent.ACTION_UP, 0, 150);
		game.frames(1);
	}

	/** Loading, home, then message 79 as mode select posts it. */
	private static GameScreen startTask(GameDriver game) {
		assertTrue(game.until(80, 200));
		game.activity.gameContext.postMessage(79);
		game.idle();
		return (GameScreen) game.scene();
	}

	@Test
	public void taskRoundFromModeSelectToResult() {
		GameDriver game = new GameDriver();
		game.until(80, 200);
		game.frames(30);
		// The first swipe on the home scene leads to type 85; the second, along y -75 from x 101
		// to 221, must open task mode.
		game.swipe(-60, -90, 60, -90, 6);
		assertTrue(game.until(85, 200));
		game.frames(30);
		game.swipe(101, -75, 221, -75, 6);
		assertTrue(game.until(79, 200));
		assertTrue(game.scene() instanceof BonusGameScreen);
		GameScreen s = (GameScreen) game.scene();
		// Level 1's first item is code 11: two pieces of two fruits.
		assertEquals(0, s.controller.getProgress());
		assertEquals(2, s.stackA.getCount());

		// Retries up to 20 strokes until the first item counts, because a stroke can miss or meet
		// a half-sliced column.
		for (int tries = 0; tries < 20 && s.controller.getProgress() == 0; tries++) {
			// A stroke starts when the next wave is thrown: a throw drops a column half sliced.
			for (int f = 0; f < 200 && s.stateTimer == Long.MAX_VALUE; f++) {
				game.frames(1);
			}
			// The first loop waits for stateTimer to leave Long.MAX_VALUE, and the second for it
			// to return there with phase 0; together they land just after a throw, so the stroke
			// sees the whole wave.
			for (int f = 0; f < 200 && (s.phase != 0 || s.stateTimer != Long.MAX_VALUE); f++) {
				game.frames(1);
			}
			sliceColumn(game, s);
		}
		assertEquals(1, s.controller.getProgress());

		// Nothing sliced any more: the gauge fills and the round ends.
		for (int f = 0; f < 1200 && s.phase != 4; f++) {
			game.frames(1);
		}
		assertEquals(4, s.phase);
		// Phase 4 leads to the result scene, type 84, within 300 steps.
		assertTrue(game.until(84, 300));
		assertEquals(2, GamePrefs.getInt(game.activity, "task_maxstage"));
	}

	@Test
	public void everyPatternCodeIsAnItemWhosePiecesFollowItsDigits() {
		// Each digit is a run of pieces of one fruit, and each run uses a fruit unused by earlier
		// runs; e.g. 122 is one piece of a fruit, two of a second and two of a third, five in all,
		// so indexIn must return 5.
		int[] codes = { 2, 3, 4, 11, 12, 13, 22, 23, 111, 112, 122, 1111 };
		// Five slots fit the largest total in the list, 5 (from 23 and 122).
		int[] buf = new int[5];
		for (int code : codes) {
			ItemDef def = ItemDefs.of(code);
			assertNotNull("code " + code, def);
			assertEquals(code, def.code);
			int n = ItemDefs.indexIn(buf, def.id);
			String digits = String.valueOf(code);
			int at = 0;
			for (int r = 0; r < digits.length(); r++) {
				int run = digits.charAt(r) - '0';
				for (int k = 0; k < run; k++) {
					// Every piece in the run must match the run's first piece.
					assertEquals("code " + code, buf[at], buf[at + k]);
				}
				for (int prev = 0; prev < at; prev++) {
					// The run's fruit must differ from every piece before the run.
					assertNotEquals("code " + code, buf[prev], buf[at]);
				}
				at += run;
			}
			// The runs must account for every piece indexIn wrote.
			assertEquals(at, n);
		}
	}

	@Test
	public void wrongPieceDoesNotAdvanceTheColumn() {
		GameDriver game = new GameDriver();
		GameScreen s = startTask(game);
		game.frames(2);
		int[] col = s.stackA.getValues();
		int wrong = 0;
		// Takes the smallest type id that equals neither of the first two column values.
		while (wrong == col[0] || wrong == col[1]) {
			wrong++;
		}
		// onHook is called directly with a fresh RopeSegment, bypassing touch; a wrong type must
		// leave the column empty.
		s.onHook(piece(game, wrong), new RopeSegment());
		assertTrue(s.stackA.isEmpty());
		s.onHook(piece(game, col[0]), new RopeSegment());
		s.onHook(piece(game, col[0]), new RopeSegment());
		assertFalse(s.stackA.isSettled());
		// The finger lifts with the column unfinished: it drops, the item stays.
		s.handleTouch(0, 0, MotionEvent.ACTION_UP);
		game.frames(1);
		assertTrue(s.stackA.isEmpty());
		// Slot 0 and phase 0 show that the dropped column cost no item and did not end the round.
		assertEquals(0, s.controller.getSlot());
		assertEquals(0, s.phase);
	}

	private static Entity piece(GameDriver game, int type) {
		// Builds a piece whose MotionState carries only the type, through the same effectManager
		// that find searches.
		MotionState m = new MotionState();
		m.type = type;
		return game.activity.gameContext.effectManager.spawnFrom(m);
	}

	@Test
	public void gaugeEndsTheRoundWhenFull() {
		GameDriver game = new GameDriver();
		GameScreen s = startTask(game);
		// resetGauge starts the count from zero, so the tick count below alone decides when the
		// gauge is full.
		s.controller.resetGauge();
		// Level 1 has 45 s: 899 steps of 50 ms leave it running, the 900th ends it.
		for (int i = 0; i < 899; i++) {
			game.activity.gameContext.tick();
		}
		// checkGauge is called by hand because the test drives tick directly, not through frames;
		// phase 4 is the ending phase that taskRoundFromModeSelectToResult also waits for.
		s.controller.checkGauge(s);
		assertEquals(0, s.phase);
		game.activity.gameContext.tick();
		s.controller.checkGauge(s);
		assertEquals(4, s.phase);
	}
}
