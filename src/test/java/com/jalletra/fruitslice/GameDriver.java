/*
 * Stands in for Android and GL around AbuabuActivity. The constructor switches the timer to fixed
 * 50 ms steps, sets up the activity and feeds it a proxy GL10. Every action then runs frames
 * through onDrawFrame and idles the main looper, so handler messages such as scene changes and
 * clicks are applied before the caller looks. Touch coordinates are converted from the game's
 * centred, y-up logical units to pixels.
 */
package com.jalletra.fruitslice;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.arcadeapp.game.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Android's part for AbuabuActivity under Robolectric: builds it, drives its renderer with a
 * GL10 stand-in (no GL here), idles the main looper for its handler messages and feeds it touches,
 * keys and clicks given in the game's logical units (centred, y up).
 */
public class GameDriver {
	public final ActivityController<AbuabuActivity> controller;
	public final AbuabuActivity activity;
	private final GL10 gl;
	/**
	 * Texture names start at 1 and only increase, so each glGenTextures call gets distinct names.
	 */
	private int nextTexture = 1;

	public GameDriver() {
		// Every frame is 50 ms of game time, so rounds need no real minutes.
		GameTimer.fixedStep = true;
		// fixedStep is set before setup() so the activity's first frames already run on the fixed
		// step.
		controller = Robolectric.buildActivity(AbuabuActivity.class).setup();
		activity = controller.get();
		activity.frameInterval = 0;
		gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					// Object methods get working answers so the proxy hashes by identity and
					// equals itself.
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					case "toString":
						return "GL10 stand-in";
					case "glGenTextures":
						// Fills count names into the array from the given offset, following
						// glGenTextures(n, textures, offset).
						int[] names = (int[]) args[1];
						for (int i = 0; i < (Integer) args[0]; i++) {
							names[(Integer) args[2] + i] = nextTexture++;
						}
						return null;
					}
					// Any other call does nothing and returns the zero value of its return type,
					// or null for objects and void.
					Class<?> r = method.getReturnType();
					if (r == boolean.class) return false;
					if (r == int.class) return 0;
					if (r == float.class) return 0f;
					if (r == long.class) return 0L;
					return null;
				});
		// The surface callbacks run by hand in GL order: created first, then sized to the base
		// resolution.
		activity.onSurfaceCreated(gl, null);
		activity.onSurfaceChanged(gl, ScreenBase.baseWidth, ScreenBase.baseHeight);
		idle();
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			activity.onDrawFrame(gl);
			idle();
		}
	}

	/** Runs frames until the current scene has the given type; false if maxFrames pass first. */
	public boolean until(int type, int maxFrames) {
		for (int i = 0; i < maxFrames; i++) {
			if (scene() != null && scene().type == type) {
				return true;
			}
			frames(1);
		}
		// Checked once more after the last frame, so a change on that frame still counts.
		return scene() != null && scene().type == type;
	}

	public Scene scene() {
		return activity.currentScene;
	}

	private void touch(int action, float x, float y) {
		// x is shifted by half the logical width and scaled to pixels; y is flipped, so logical y
		// = +height/2 lands on pixel row 0.
		float px = (x + ScreenBase.logicalWidth / 2f) * ScreenBase.baseWidth / ScreenBase.logicalWidth;
		float py = (ScreenBase.logicalHeight / 2f - y) * ScreenBase.baseHeight / ScreenBase.logicalHeight;
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, px, py, 0);
		activity.onTouch(null, e);
		e.recycle();
	}

	/** A finger drawn from (x1, y1) to (x2, y2) over the given number of moves, one frame each. */
	public void swipe(float x1, float y1, float x2, float y2, int steps) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// Each move is followed by one frame, so a 6-step swipe spans 6 frames; i / steps reaches
		// exactly 1, ending on (x2, y2).
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		idle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle();
	}

	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Clicks a pause-view button: resume, retry or menu. */
	public void click(String button) {
		// Any word other than resume or retry clicks menu.
		int id = "resume".equals(button) ? R.id.pauseview_resume
				: "retry".equals(button) ? R.id.pauseview_retry : R.id.pauseview_menu;
		activity.findViewById(id).performClick();
		idle();
	}

	public boolean pauseViewShown() {
		return activity.findViewById(R.id.pauseview).getVisibility() == android.view.View.VISIBLE;
	}

	/** What a player would see: the scene, and the score in a play scene. */
	public String describe() {
		Scene s = scene();
		if (s == null) {
			return "no scene";
		}
		String line = "scene " + s.type + " " + s.getClass().getSimpleName();
		if (s instanceof BaseScene) {
			line += " score " + ((BaseScene) s).getScore();
		}
		if (pauseViewShown()) {
			line += " [pause view]";
		}
		return line;
	}
}
