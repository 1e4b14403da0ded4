/*
 * Runs a timed round with one countdown shared by update and draw. Update launches fruit on a
 * 40-unit rhythm and counts timeLeft down by the frame's time scale. At zero it resets player,
 * stops grappleSystem and moves to phase 4, where only effects, counters and playEnding(master,
 * 131) are ticked. Draw reads the same timeLeft to choose the clock icon. reset must restore
 * timeLeft, the clock digits and spawnTimer together so a replay starts at the full round.
 */
package com.jalletra.fruitslice;

import com.jalletra.fruitslice.sprite.TimerSprite;

/** Zen (time) mode: fruit without bombs or lives against a clock; phase 0 play, 4 end animation, 5 done. */
public final class ZenScreen extends BaseScene {

	/**
	 * Length of a round in seconds.
	 */
	private static final int ROUND_SECONDS = 90;

	/** Delta units (50 ms) in a second. */
	private static final float UNITS_PER_SECOND = 20;

	/** Under this many seconds left the clock icon turns red and blinks. */
	private static final int WARN_SECONDS = 10;

	/**
	 * Whole seconds left, rewritten from secondsLeft() on every play frame.
	 */
	private TimerSprite clock = null;

	private Sprite2 clockGreen = null;

	private Sprite2 clockLight = null;

	private Sprite2 clockRed = null;

	/** Time left in delta units. */
	private float timeLeft = ROUND_SECONDS * UNITS_PER_SECOND;

	/**
	 * Time scale summed toward the next launch; reset() sets it back to 0.
	 */
	private float spawnTimer = 0.0F;

	public ZenScreen(GameController master) {
		super(master, 82);

		// Half the logical size from the centre, inset by 5 units, which is the top-right corner
		// in the centred coordinates.
		float right = GameConfig.logicalWidth / 2 - 5;
		float top = GameConfig.logicalHeight / 2 - 5;

		clockGreen = new Sprite2(master.atlas, 159);
		clockLight = new Sprite2(master.atlas, 160);
		clockRed = new Sprite2(master.atlas, 161);
		Sprite2[] icons = new Sprite2[] { clockGreen, clockLight, clockRed };
		for (int i = 0; i < icons.length; i++) {
			icons[i].setOrigin(-1, -1);
			icons[i].setPosition(right, top);
		}

		clock = new TimerSprite(master.atlas.getFrame(138));
		clock.initSeparator();
		clock.setOffset2(-1, -0.5f);
		// Placed left of the icon by the icon's width plus 3 units, and vertically at the icon's
		// middle.
		clock.setPosition(right - clockGreen.getWidth() - 3, top - clockGreen.getHeight() / 2);
		clock.setSeconds(ROUND_SECONDS);
	}

	@Override
	public final void draw(RenderContext renderer) {
		super.draw(renderer);

		clock.draw(renderer);
		// Example: timeLeft 181 gives ceil(9.05) = 10, which is not over WARN_SECONDS, so the red
		// icon shows from 10 seconds down.
		int seconds = secondsLeft();
		if (seconds > WARN_SECONDS) {
			clockGreen.draw(renderer);
		} else {
			clockRed.draw(renderer);
			// The light shows for the first half of each of the last seconds.
			if (timeLeft > 0 && timeLeft % UNITS_PER_SECOND > UNITS_PER_SECOND / 2) {
				// Example: at timeLeft 35 the remainder is 15, over 10, so the light shows; at 25
				// the remainder is 5 and it does not.
				clockLight.draw(renderer);
			}
		}

		if (phase == 4 || phase == 5) {
			player.draw(renderer);
		}
	}

	private int secondsLeft() {
		// Rounds up so a partial second still counts: 1 unit left shows 1, and only 0 shows 0.
		return (int) Math.ceil(timeLeft / UNITS_PER_SECOND);
	}

	@Override
	public final void update(GameController master) {
		spawnDue();
		// The bottom text follows the score only once the score passes bestScore.
		if (score > bestScore) {
			counter.setBottomText(score);
		}
		switch (phase) {
		case 0:
			counter.setTopText(score);
			grappleSystem.update(master);
			hudParticles.update(master);
			panel.update(master);
			effectManager.update(master);
			effects.update(master);
			counter.update(master);

			// The same 40-unit rhythm as classic, without the bomb-carrying launchSpecial(2).
			spawnTimer += master.getTimeScale();
			// Subtracting 40 instead of zeroing keeps the overshoot: a time scale of 1.5 that
			// carries spawnTimer to 40.5 leaves 0.5 toward the next launch.
			if (spawnTimer > 40) {
				spawnTimer -= 40;
				// amt is 4, 5 or 6 and is used only by the burst branch.
				int amt = random.nextInt(3) + 4;

				switch (random.nextInt(4)) {
				case 0:
					panel.launchBurst(amt);
					break;
				case 1:
					panel.launchWave(random.nextInt(4) + 1);
					break;
				case 2:
					panel.launchCluster(random.nextInt(2) + 1);
					break;
				case 3:
					panel.launchSpecial(1);
					break;
				}
			}

			// Counted after spawning, so the frame that ends the round can still launch.
			timeLeft -= master.getTimeScale();
			if (timeLeft <= 0) {
				// Clamped so secondsLeft() and the blink test in draw see exactly 0.
				timeLeft = 0;
				player.reset();
				phase = 4;

				// BladeTest sets this back to false to get a live blade, as a play scene's reset
				// leaves it.
				grappleSystem.stopped = true;
			}
			clock.setSeconds(secondsLeft());
			break;

		// Panel is not updated and nothing is spawned here, so the end animation runs with no new
		// launches.
		case 4:
			counter.setTopText(score);
			grappleSystem.update(master);
			hudParticles.update(master);
			effectManager.update(master);
			effects.update(master);
			counter.update(master);

			playEnding(master, 131);
			break;
		}
	}

	@Override
	public final void reset() {
		super.reset();
		timeLeft = ROUND_SECONDS * UNITS_PER_SECOND;
		clock.setSeconds(ROUND_SECONDS);
		spawnTimer = 0;
	}

	@Override
	public final void resetProgress() {
		super.resetProgress();
		// On top of the base reset, clears the HUD particles and recycles every effect.
		hudParticles.reset();
		effects.recycleAll();
	}
}
