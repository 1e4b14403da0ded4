/*
 * Walks the menus through GameDriver. openModeSelect and slice reach screens by swiping through
 * their balls, and optionShown and pauseViewShown read view visibility. sdkLogged looks for calls
 * logged under tag a_2. Each test gets its own driver because the field is built per test
 * instance.
 */
package com.jalletra.fruitslice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.arcadeapp.game.R;
import com.jalletra.xzgsqy.grapple.PullbackLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Jobs 2, 3, 9, 10: home, mode select, pause and result screens, the back key, Android pause/resume. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class MenusTest {
	private final GameDriver game = new GameDriver();

	/** Lets a menu's rings pop in, then swipes 120 units straight through the ball at (x, y). */
	private void slice(float x, float y) {
		// Thirty frames first, so the rings have popped in before the swipe.
		game.frames(30);
		game.swipe(x - 60, y, x + 60, y, 6);
	}

	private boolean optionShown() {
		return game.activity.findViewById(R.id.option_view).getVisibility() == View.VISIBLE;
	}

	private boolean sdkLogged(String call) {
		// Compares whole messages, so "d()" does not match a longer text that contains it.
		return ShadowLog.getLogsForTag("a_2").stream().anyMatch(item -> item.msg.equals(call));
	}

	private void openModeSelect() {
		assertTrue(game.until(80, 200));
		slice(0, -90);
		assertTrue(game.until(85, 200));
	}

	private int score() {
		return ((BaseScene) game.scene()).getScore();
	}

	/** Slices a live fruit of the round: a short swipe through where it is now. */
	private void sliceFruit() {
		Entity[] live = new Entity[32];
		// Stops as soon as the score rises, or after 300 frames; the break allows at most one
		// swipe per pass.
		for (int i = 0; i < 300 && score() == 0; i++) {
			game.frames(1);
			int n = game.activity.gameContext.effectManager.collectInto(live);
			for (int k = 0; k < n; k++) {
				Entity e = live[k];
				// Only fruit well inside the view are chased, so the swipe lands on screen.
				if (e.active && !e.isBomb() && Math.abs(e.getX()) < 180 && Math.abs(e.getY()) < 110) {
					game.swipe(e.getX() - 50, e.getY() - 10, e.getX() + 50, e.getY() + 10, 2);
					break;
				}
			}
		}
	}

	@Test
	public void homeOpensModeSelectCallsTheSdkAndBackFinishes() {
		openModeSelect();
		assertFalse(optionShown());
		// Back from mode select returns home and shows the option view.
		game.back();
		assertEquals(80, game.scene().type);
		assertTrue(optionShown());
		// The balls at (-150, -46) and (150, -46) each log one call; 40 frames give the slice time
		// to take effect.
		slice(-150, -46);
		game.frames(40);
		assertTrue(sdkLogged("d()"));
		assertEquals(80, game.scene().type);
		slice(150, -46);
		game.frames(40);
		assertTrue(sdkLogged("c()"));
		assertFalse(game.activity.isFinishing());
		// Back on home logs f() and finishes the activity.
		game.back();
		assertTrue(sdkLogged("f()"));
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void homeHintRunsOncePerPeriod() {
		assertTrue(game.until(80, 200));
		PullbackLauncher hint = game.activity.gameContext.pullbackLauncher;
		List<Integer> starts = new ArrayList<>();
		for (int f = 0; f < 700; f++) {
			int before = hint.state;
			game.frames(1);
			// A run starts on the frame where state leaves 3.
			if (before == 3 && hint.state != 3) {
				starts.add(f);
			}
		}
		// The pop-in launches the first run; the period (200 time units) launches the others.
		assertEquals(4, starts.size());
		assertEquals(201, starts.get(2) - starts.get(1));
	}

	@Test
	public void modeSelectStartsEachMode() {
		// Ball centres match modes and scene classes by index; 83 gives MenuScreen here because no
		// pipeline best is stored.
		float[][] balls = { { -79, 0 }, { 19, -93 }, { 77, 20 }, { 161, -75 } };
		int[] modes = { 81, 82, 83, 79 };
		Class<?>[] screens = { GameLevel.class, ZenScreen.class, MenuScreen.class, BonusGameScreen.class };
		for (int i = 0; i < modes.length; i++) {
			openModeSelect();
			slice(balls[i][0], balls[i][1]);
			assertTrue("mode " + modes[i], game.until(modes[i], 200));
			assertSame(screens[i], game.scene().getClass());
			assertFalse(optionShown());
			// Back pauses and menu returns home, so the next openModeSelect starts from 80.
			game.back();
			game.click("menu");
		}
	}

	@Test
	public void pauseViewResumesRetriesAndGoesHome() {
		openModeSelect();
		slice(-79, 0);
		assertTrue(game.until(81, 200));
		Scene round = game.scene();
		sliceFruit();
		int score = score();
		assertTrue(score > 0);
		game.back();
		// 77 is the pause scene that the back key opens.
		assertEquals(77, game.scene().type);
		assertTrue(game.pauseViewShown());
		game.click("resume");
		assertSame(round, game.scene());
		assertEquals(score, score());
		assertFalse(game.pauseViewShown());
		// A tap in the bottom-left corner pauses as well.
		game.tap(-230, -150);
		assertEquals(77, game.scene().type);
		game.click("retry");
		assertSame(round, game.scene());
		// Retry keeps the same scene but zeroes the score.
		assertEquals(0, score());
		game.back();
		game.click("menu");
		assertEquals(80, game.scene().type);
		assertTrue(optionShown());
	}

	@Test
	public void resultShowsAndReplaysTheSameMode() {
		openModeSelect();
		slice(19, -93);
		assertTrue(game.until(82, 200));
		// The end of a zen round, posted as the round posts it.
		game.activity.gameContext.postMessage(131);
		game.idle();
		assertEquals(84, game.scene().type);
		assertTrue(optionShown());
		slice(-140, -70);
		game.frames(40);
		assertTrue(sdkLogged("d()"));
		slice(150, -70);
		game.frames(40);
		assertTrue(sdkLogged("c()"));
		// The ball below the centre replays zen (82), starting again from a score of 0.
		slice(0, -100);
		assertTrue(game.until(82, 200));
		assertEquals(0, score());
		game.activity.gameContext.postMessage(131);
		game.idle();
		// Back from the result goes home, not to mode select.
		game.back();
		assertEquals(80, game.scene().type);
	}

	@Test
	public void androidPauseParksThePlaySceneAndResumeRestoresIt() {
		openModeSelect();
		slice(77, 20);
		assertTrue(game.until(83, 200));
		Scene round = game.scene();
		SoundEngine sound = (SoundEngine) game.activity.gameContext.audio;
		// Android pause parks the round behind the pause scene and stops the sound thread; resume
		// alone leaves the game paused until the resume button is clicked.
		game.controller.pause();
		game.idle();
		assertEquals(77, game.scene().type);
		assertNull(sound.thread);
		assertTrue(game.activity.gameContext.isPaused());
		game.controller.resume();
		game.idle();
		assertTrue(game.pauseViewShown());
		game.click("resume");
		assertSame(round, game.scene());
		assertTrue(sound.thread.isAlive());
		assertFalse(game.activity.gameContext.isPaused());
	}
}
