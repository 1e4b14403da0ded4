/*
 * Checks how stored preferences steer the game: "sound" picks the audio class, "Shake" gates the
 * vibration on message 42, "task_maxstage" is never lowered by a weaker round, and "task_maxstage"
 * with "pipeline_highscore" choose which screen class a mode message opens. Each test writes the
 * default SharedPreferences through put before building the GameDriver or activity that reads
 * them, or between posted messages. The order of put and post calls therefore decides what the
 * code under test sees. post hands a message to gameContext and then runs idle, so its effect is
 * in place for the next assertion.
 */
package com.jalletra.fruitslice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 11: the sound and Shake settings, best scores and the screen variants they unlock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class SettingsTest {
	/**
	 * commit writes synchronously, so a driver or activity built on the next line already reads
	 * the value; only Boolean and Integer values are handled, and any other type fails the Integer
	 * cast with ClassCastException.
	 */
	private static void put(String key, Object value) {
		android.content.SharedPreferences.Editor e = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		(value instanceof Boolean ? e.putBoolean(key, (Boolean) value) : e.putInt(key, (Integer) value)).commit();
	}

	/** Posts a message as the game code does (a mode ball's id, the end of a round) and runs it. */
	private static void post(GameDriver game, int message) {
		game.activity.gameContext.postMessage(message);
		game.idle();
	}

	@Test
	public void soundPrefPicksTheEngine() {
		// With no "sound" key stored the default driver gets a SoundEngine; the second activity is
		// built after put, so it reads false, and assertSame on the class rules out any subclass
		// of AudioController.
		assertTrue(new GameDriver().activity.gameContext.audio instanceof SoundEngine);
		put("sound", false);
		AbuabuActivity silent = Robolectric.buildActivity(AbuabuActivity.class).setup().get();
		assertSame(AudioController.class, silent.gameContext.audio.getClass());
	}

	@Test
	public void shakeVibratesOn42OnlyWhenOn() {
		GameDriver game = new GameDriver();
		Vibrator vibrator = (Vibrator) game.activity.getSystemService("vibrator");
		// Message 40 must leave the vibrator idle and 42 must start it for 580 ms.
		post(game, 40);
		assertFalse(shadowOf(vibrator).isVibrating());
		post(game, 42);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(580, shadowOf(vibrator).getMilliseconds());
		// cancel clears the shadow's vibrating flag, so the last check sees only what 42 does with
		// Shake off.
		vibrator.cancel();
		put("Shake", false);
		post(game, 42);
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void bestIsSavedOnlyWhenHigher() {
		put("task_maxstage", 3);
		GameDriver game = new GameDriver();
		game.until(80, 200);
		post(game, 79);
		post(game, 140);
		// After 140 the scene is type 84 and the stored 3 is kept, because this round stored less;
		// once the value is reset to 0, the next round stores 1.
		assertEquals(84, game.scene().type);
		assertEquals(3, GamePrefs.getInt(game.activity, "task_maxstage"));
		put("task_maxstage", 0);
		post(game, 66);
		post(game, 140);
		assertEquals(1, GamePrefs.getInt(game.activity, "task_maxstage"));
	}

	@Test
	public void screenVariantsSwitchAtTaskStage10AndPipelineBest100() {
		// With 10 stored, message 79 opens the plain GameScreen; the second half shows
		// BonusGameScreen when 0 is stored.
		put("task_maxstage", 10);
		GameDriver game = new GameDriver();
		game.until(80, 200);
		post(game, 79);
		assertSame(GameScreen.class, game.scene().getClass());
		post(game, 140);
		// A stored pipeline best of 100 makes message 83 open TrackScreen, and getBestScore
		// reports that stored value.
		put("pipeline_highscore", 100);
		post(game, 83);
		assertSame(TrackScreen.class, game.scene().getClass());
		assertEquals(100, ((BaseScene) game.scene()).getBestScore());

		// Reached in a round: from stage 10 the replay runs the plain GameScreen.
		put("task_maxstage", 0);
		game = new GameDriver();
		game.until(80, 200);
		post(game, 79);
		GameScreen bonus = (GameScreen) game.scene();
		assertSame(BonusGameScreen.class, bonus.getClass());
		// Calling advance until getLevelIndex is 9 (zero-based, so the tenth level) makes this
		// round itself reach stage 10 without playing it.
		while (bonus.getLevelIndex() < 9) {
			bonus.controller.advance(bonus);
		}
		post(game, 140);
		post(game, 66);
		assertSame(GameScreen.class, game.scene().getClass());
	}
}
