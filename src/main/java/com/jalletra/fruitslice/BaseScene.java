package com.jalletra.fruitslice;

import com.jalletra.xzgsqy.grapple.BackgroundLayer;
import com.jalletra.xzgsqy.grapple.EffectManager;
import com.jalletra.xzgsqy.grapple.GrappleListener;
import com.jalletra.xzgsqy.grapple.GrappleSystem;
import com.jalletra.xzgsqy.grapple.ParticleListener;
import com.jalletra.xzgsqy.grapple.ParticleSystem;
import com.jalletra.xzgsqy.grapple.ParticleSystem2;
import com.jalletra.xzgsqy.grapple.RopeSegment;
import com.jalletra.xzgsqy.grapple.ScoreHud;

import java.util.Random;

public abstract class BaseScene extends Scene implements ParticleListener, GrappleListener {

	/**
	 * Entry i is the launch gravity used once elapsed time passes SPAWN_TIMES[i], so both arrays
	 * must keep the same length.
	 */
	protected static float[] SPAWN_SPEEDS = new float[] { -0.9f, -1.0f, -1.1f, -1.2f, -1.3f, -1.4f, -1.5f };

	/**
	 * Elapsed-time thresholds in milliseconds. They must stay ascending because spawnDue scans
	 * them from the end and stops at the first one passed.
	 */
	protected static long[] SPAWN_TIMES = new long[] { 37500, 1000 * 75, 1000 * 150, 225 * 1000, 300 * 1000, 375 * 1000,
			450 * 1000 };

	protected BackgroundLayer stage = null;

	protected ParticleSystem2 hudParticles = null;

	protected EffectManager effectManager = null;

	protected ParticleSystem effects = null;

	protected GrappleSystem grappleSystem = null;

	protected Owner panel = null;

	protected ScoreHud counter = null;

	protected int score = 0;

	protected int bestScore = 0;

	protected int phase = 0;

	protected Random random = new Random();

	protected GameClock spawner = null;

	protected Animation player = null;

	protected float maxEnergy = 70;

	protected float threshold = 50;

	protected float progress = 0;

	protected long nextSpawnTime = 0;

	public BaseScene(GameController master, int id) {
		super(master, id);
		stage = master.backgroundLayer;
		hudParticles = master.hudParticles;
		effectManager = master.effectManager;
		effects = master.particleSystem;
		grappleSystem = master.grappleSystem;
		counter = master.scoreHud;
		panel = master.owner;
		score = 0;
		progress = 0;
		player = new Animation(master.atlas.getFrame(163), GameConfig.scaleCurve, 1.0F);
		spawner = new GameClock(master);
	}

	protected void setLaunchGravity(float gravity) {
		float top = GameConfig.logicalHeight / 2;
		panel.configure(gravity, top - 150, top - 20f, 300, GameConfig.logicalWidth * 0.25f);
		panel.setGravity(gravity);

	}

	/**
	 * Corner gesture. A press (status 0) within 50 units of the left and bottom edges adds 10, so
	 * the count becomes 10. An up or cancel (1 or 3) that stays in the corner then makes it 11,
	 * which posts message 8. After that, touches are ignored until resume or reset clears the count.
	 */
	@Override
	public void handleTouch(float sliceX, float sliceY, int status) {
		if (cornerCount > 10) {
			return;
		}
		switch (status) {
		case 0:
			if (sliceX < leftLimit && sliceY < topLimit) {
				cornerCount += 10;
			}
			break;
		case 1:
		case 3:
			if (cornerCount > 9 && sliceX < leftLimit && sliceY < topLimit) {
				++cornerCount;
			}
			break;
		case 2:
			// A move outside the corner drops the partly built gesture.
			if (cornerCount > 9 && (sliceX > leftLimit || sliceY > topLimit)) {
				cornerCount = 0;
			}
			break;
		}
		if (cornerCount > 10) {
			gameController.postMessage(8);
		}
	}

	private int cornerCount;

	/**
	 * Touch coordinates are centred, so this is 50 units in from the left edge at -logicalWidth/2.
	 */
	private float leftLimit = -GameConfig.logicalWidth / 2f + 50f;

	private float topLimit = -GameConfig.logicalHeight / 2f + 50f;

	protected final void addScore(int amt) {
		score += amt;
		counter.resetPanel();
	}

	@Override
	public void onSegment(int fruitCount, float x, float y) {
		if (fruitCount > 3) {
			effects.launchProjectile(x, y, 153, 30);
			addScore(10);
		} else if (fruitCount > 2) {
			effects.launchProjectile(x, y, 120, 24);
			addScore(5);
		}
	}

	@Override
	public void draw(RenderContext renderer) {
		stage.draw(renderer);
		hudParticles.draw(renderer);
		effectManager.draw(renderer);
		effects.draw(renderer);
		grappleSystem.draw(renderer);
		counter.draw(renderer);
	}

	protected final void playEnding(GameController master, int endMessage) {
		// player.framePosition holds the fractional frame position, and frames[n - 1] shows frame n.
		// Once the animation runs past frameCount, progress counts up. The win fires at maxEnergy (70),
		// or at threshold (50) if effectManager shows nothing.
		float currentFrame = player.framePosition + master.getTimeScale() * player.frameRate;
		if (currentFrame > player.frameCount) {
			if (progress >= maxEnergy) {
				phase = 5;
				gameController.postMessage(endMessage);
			} else if (progress >= threshold) {
				if (effectManager.getLiveCount() == 0) {
					phase = 5;
					gameController.postMessage(endMessage);
				}
			}

			progress += master.getTimeScale();
		} else {
			player.framePosition = currentFrame;
			player.scale = player.frames[ (int) (currentFrame - 1)];
		}
	}

	@Override
	public void onStart(Entity entity, RopeSegment attch) {
		addScore(entity.kind.points);
		counter.setTopText(score);
		hudParticles.spawn(entity, attch);
		effects.spawnEffect(entity, attch);

		// Sends the hooked entity away with a fixed negative velocity after it has been scored.
		entity.velocityZ = -2.2f;
	}

	@Override
	public final boolean canHook(Entity actor) {
		return false;
	}

	public final int getScore() {
		return score;
	}

	public final int getBestScore() {
		return bestScore;
	}

	public final void setBestScore(int n) {
		bestScore = n;
	}

	@Override
	public final void resume() {
		super.resume();
		grappleSystem.setListener(this);
		effectManager.setListener(this);
		cornerCount = 0;
	}

	@Override
	public void reset() {
		super.reset();
		// Listeners are registered again here because the scene may have been left with the
		// systems pointing elsewhere.
		cornerCount = 0;
		grappleSystem.stopped = false;
		grappleSystem.disabled = false;
		effectManager.setListener(this);
		grappleSystem.setListener(this);
		resetProgress();
		player.reset();
		float top = GameConfig.logicalHeight / 2;
		// Resets to -0.8, which is slower than every SPAWN_SPEEDS stage, until the first threshold
		// passes.
		panel.configure(-0.8f, top - 150, top - 20f, 300, GameConfig.logicalWidth * 0.25f);
		panel.setGravity(-0.8f);
		panel.ceiling = top;
		panel.clearPending(0);
		score = 0;
		counter.setTopText(score);
		counter.setBottomText(bestScore);
		progress = 0;
		phase = 0;
		spawner.reset();
		setLaunchGravity(-0.8f);
		// Zero makes the next spawnDue rescan the thresholds from the new elapsed time.
		nextSpawnTime = 0;

	}

	@Override
	public void resetProgress() {
		progress = 0;
		effectManager.clear();
	}

	/**
	 * strengthens the launch gravity once the elapsed time passes the next threshold
	 */
	protected final void spawnDue() {
		// Runs the scan only after nextSpawnTime is passed. Example: at 80000 ms the scan matches
		// i=1 (75000), sets the gravity to -1.0 and waits for 150000. After the last stage,
		// Long.MAX_VALUE stops all further scans.
		long currentTime = spawner.elapsed();
		if (currentTime > nextSpawnTime) {
			final int lastN = SPAWN_TIMES.length - 1;
			for (int i = lastN; i >= 0; --i) {
				if (currentTime > SPAWN_TIMES[i]) {
					setLaunchGravity(SPAWN_SPEEDS[i]);

					if (i == lastN) {
						nextSpawnTime = Long.MAX_VALUE;
						break;
					} else {
						nextSpawnTime = SPAWN_TIMES[i + 1];
						break;
					}
				}
			}
		}
	}

}
