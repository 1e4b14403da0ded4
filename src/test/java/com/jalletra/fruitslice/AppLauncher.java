/*
 * Replays a scripted session. Each non-comment line of the input file is split on whitespace, sent
 * to one GameDriver action, and followed by a printed description of the screen. The four stored
 * best values are printed at the end.
 */
package com.jalletra.fruitslice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs AbuabuActivity under Robolectric on the steps of an input file (-Dinput=FILE) and
 * prints what a player would see after each one. Steps, one a line (# starts a comment):
 * frames N | until TYPE MAXFRAMES | swipe X1 Y1 X2 Y2 [MOVES] | tap X Y | back |
 * click resume|retry|menu | pause | resume
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class AppLauncher {
	@Test
	public void run() throws Exception {
		GameDriver game = new GameDriver();
		System.out.println("start: " + game.describe());
		// A missing -Dinput property makes Paths.get throw before any step runs.
		for (String raw : Files.readAllLines(Paths.get(System.getProperty("input")))) {
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] w = line.split("\\s+");
			switch (w[0]) {
			case "frames":
				game.frames(Integer.parseInt(w[1]));
				break;
			case "until":
				game.until(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				break;
			case "swipe":
				// MOVES is optional and defaults to 6, so "swipe -60 -90 60 -90" drags across in
				// six frames.
				game.swipe(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]),
						Float.parseFloat(w[4]), w.length > 5 ? Integer.parseInt(w[5]) : 6);
				break;
			case "tap":
				game.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				break;
			case "back":
				game.back();
				break;
			case "click":
				game.click(w[1]);
				break;
			case "pause":
				// Runs the Android pause lifecycle, then idles so the messages it posts are
				// handled before the screen is described.
				game.controller.pause();
				game.idle();
				break;
			case "resume":
				game.controller.resume();
				game.idle();
				break;
			default:
				// An unknown word stops the run, so the later steps are never played.
				throw new IllegalArgumentException("unknown step: " + line);
			}
			System.out.println(line + " -> " + game.describe());
		}
		System.out.println("best scores:");
		for (String key : new String[] { "class_highscore", "zen_highscore", "task_maxstage", "pipeline_highscore" }) {
			System.out.println("  " + key + " " + GamePrefs.getInt(game.activity, key));
		}
	}
}
