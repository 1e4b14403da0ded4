/*
 * Runs the main play mode: each update drives the shared systems, makes a random launch every 40
 * time units, counts down dropped markers and steps through the bomb and game-over phases. onStart
 * and onRelease are callbacks that start the bomb sequence when a bomb is cut and take a life when
 * any other entity escapes unsliced. Lives start at 3, and reaching 0 moves to the end animation.
 * liveItems and spareItems hold the marker sprites and are shared by update, draw, onRelease and
 * recycleAll.
 */
package com.jalletra.fruitslice;

import com.jalletra.xzgsqy.grapple.GrappleListener;
import com.jalletra.xzgsqy.grapple.ParticleListener;
import com.jalletra.xzgsqy.grapple.RopeSegment;

import java.util.Iterator;

/**
 * phase: 0 play, 1 blob grows, 2 fade to tint, 3 fade back, 4 end animation, 5 finished. update
 * has no case for 5, so nothing advances once playEnding sets it.
 */
public final class GameLevel extends BaseScene implements ParticleListener, GrappleListener {

	/**
	 * Lives counter placed at the top-right, 5 units in from the right edge and 10 down from the
	 * top.
	 */
	private CounterSprite livesDisplay = null;

	private CacheableQueue liveItems = null;

	private CacheableQueue spareItems = null;

	private int lives = 3;

	private BlobEffect blob = null;

	/**
	 * Number of segments written into the blob table per bomb, and the size passed to createTable.
	 */
	private int blobCount = 10;

	/**
	 * Upper bound of the random distance added between blob segments.
	 */
	private float maxStep = 6;

	private float blobRange = 200;

	private float blobDrag = 0.06f;

	private float blobForce = 0.004f;

	private float blobLimit = 60;

	private float[] blobTable = null;

	private TintedSprite tintedSprite = null;

	/**
	 * Time units phase 1 lasts before the tint fade starts.
	 */
	private float blobWait = 12;

	/**
	 * Alpha change per time unit: at time scale 1, a fade from 0 to 1 takes 10 updates.
	 */
	private float shadeRate = 0.1F;

	public GameLevel(GameController master) {
		super(master, 81);

		livesDisplay = new CounterSprite(master.atlas.getFrame(130));
		livesDisplay.setOffset2(-1, -1);
		livesDisplay.setPosition(GameConfig.logicalWidth / 2 - 5, GameConfig.logicalHeight / 2 - 10);

		blobTable = BlobEffect.createTable(blobCount);
		blob = new BlobEffect(blobTable);
		blob.limit = blobLimit;
		blob.force = blobForce;
		blob.drag = blobDrag;
		blob.range = blobRange;

		tintedSprite = new TintedSprite(GameConfig.logicalWidth, GameConfig.logicalHeight);

		liveItems = new CacheableQueue(10);
		spareItems = new CacheableQueue(10);

		lives = 3;
	}

	private void recycleAll() {
		// spareItems is only touched while holding the liveItems lock, here and in update and
		// onRelease.
		synchronized (liveItems) {
			Iterator itr = liveItems.iterator();
			DroppedItem item;
			while (itr.hasNext()) {
				item = (DroppedItem) itr.next();
				item.visible = false;
				spareItems.add(item);
				itr.remove();

				// onRelease sets lifetime back to 10 when it reuses the item.
				item.lifetime = 0;
			}
		}
	}

	@Override
	public final void draw(RenderContext renderer) {
		super.draw(renderer);

		livesDisplay.draw(renderer);

		synchronized (liveItems) {
			int len = liveItems.size();
			DroppedItem item;
			for (int i = 0; i < len; i++) {
				item = (DroppedItem) liveItems.get(i);
				item.draw(renderer);

				// A marker flagged hidden is drawn once more, then made invisible, so the next
				// update moves it to spareItems.
				if (item.visible && item.hidden) {
					item.visible = false;
				}
			}
		}

		// Phase 0 draws no overlay; the blob shows in 1 and 2, the tint from 2 on, and the player
		// animation in 4 and 5.
		switch (phase) {
		case 1:
			blob.draw(renderer);
			break;
		case 2:
			blob.draw(renderer);
			tintedSprite.draw(renderer);
			break;
		case 3:
			tintedSprite.draw(renderer);
			break;
		case 4:
			player.draw(renderer);
			tintedSprite.draw(renderer);
			break;
		case 5:
			player.draw(renderer);
			tintedSprite.draw(renderer);
			break;
		}
	}

	@Override
	public final void update(GameController master) {
		spawnDue();
		// The bottom text follows the score only once the score exceeds bestScore.
		if (score > bestScore) {
			counter.setBottomText(score);
		}
		DroppedItem item;
		switch (phase) {
		case 0:
			counter.setTopText(score);
			grappleSystem.update(master);
			hudParticles.update(master);
			panel.update(master);
			effectManager.update(master);
			effects.update(master);
			counter.update(master);

			//do wacky things every so often
			spawnTimer += master.getTimeScale();
			// Subtracting 40 keeps the remainder: a timer of 41.5 becomes 1.5 and not 0.
			if (spawnTimer > 40) {
				spawnTimer -= 40;
				// amt is 4 to 6 and is used only by the burst case.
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
					long currentTime = spawner.elapsed();
					// earlySpawn clears only after elapsed passes 60000 ms, and reset sets it
					// again.
					if (earlySpawn) {
						// be generous for the first min
						// or anytime if spawner is low

						if (currentTime > 60 * 1000) {
							// The same tick then falls through to the branch below.
							earlySpawn = false;
						} else if (currentTime > 30 * 1000) {
							panel.launchSpecial(1);
						} else if (effectManager.getLiveCount() < 4) {
							panel.launchSpecial(1);
						}
					}

					if (!earlySpawn) {
						// The ratio reaches 1 at 150000 ms, but the chance is capped at 0.7; at
						// 90000 ms it is 0.6.
						float bombRatio = currentTime / (5 * 30 * 1000f);

						if (random.nextFloat() < Math.min(0.7f, bombRatio)) {
							panel.launchSpecial(2);
							if (effectManager.getLiveCount() < 4) {
								// be generous when spawner is low
								panel.launchSpecial(1);
							}
						}

						else {
							// Whole minutes elapsed, capped at 2: at 90000 ms maxN is 1, so the
							// argument is 1; from 120000 ms it is 1 or 2.
							int maxN = (int) (currentTime / (60 * 1000L));
							maxN = Math.min(2, maxN);

							panel.launchSpecial(random.nextInt(maxN) + 1);
						}
					}

					break;
				default:
					break;
				}

			}

			//collect dead items
			synchronized (liveItems) {
				Iterator itr = liveItems.iterator();
				while (itr.hasNext()) {
					item = (DroppedItem) itr.next();

					// Removing through the iterator keeps the loop valid while the list shrinks.
					if (!item.visible) {
						spareItems.add(item);
						itr.remove();
					}
					// At time scale 1 a marker with lifetime 10 is flagged hidden after 10
					// updates; draw then makes it invisible.
					item.lifetime -= master.getTimeScale();

					if (item.lifetime <= 0) {
						item.hidden = true;
					}
				}
			}

			// Moves to the end animation and stops grappleSystem from further play.
			if (lives <= 0) {
				player.reset();
				phase = 4;

				grappleSystem.stopped = true;
			}
			break;

		case 1:
			// With blobWait 12 and time scale 1, phase 2 starts on the 12th update.
			blob.elapsed += master.getTimeScale();
			if (blob.elapsed >= blobWait) {
				phase = 2;
				tintedSprite.fadeAlpha = 0;
			}
			break;

		case 2:
			blob.elapsed += master.getTimeScale();

			float newAlpha = tintedSprite.fadeAlpha + shadeRate * master.getTimeScale();
			// At full tint all play objects are cleared and message 40 is posted, then phase 3
			// fades the tint back.
			if (newAlpha >= 1) {
				tintedSprite.setAlpha(1);
				effectManager.clear();

				hudParticles.reset();
				effects.recycleAll();
				grappleSystem.reset();
				recycleAll();
				gameController.postMessage(40);
				phase = 3;
			} else {
				tintedSprite.setAlpha(newAlpha);
			}
			break;

		case 3:
			newAlpha = tintedSprite.fadeAlpha - shadeRate * master.getTimeScale();
			tintedSprite.setAlpha(newAlpha);

			// The end animation starts while the tint is still partly visible.
			if (newAlpha < 0.3) {
				player.reset();
				phase = 4;

				grappleSystem.stopped = true;
			}
			break;

		// Phase 4 keeps the systems running, but not the panel or the launch timer; playEnding
		// posts 35 when it finishes.
		case 4:
			counter.setTopText(score);
			grappleSystem.update(master);
			hudParticles.update(master);
			effectManager.update(master);
			effects.update(master);
			counter.update(master);
			newAlpha = tintedSprite.fadeAlpha - shadeRate * master.getTimeScale();
			tintedSprite.setAlpha(newAlpha);

			playEnding(master, 35);
			break;
		}
	}

	protected float spawnTimer = 0.0F;

	protected boolean earlySpawn = true;

	@Override
	public final void onStart(Entity entity, RopeSegment hook) {
		int len = 0;

		// A cut bomb centres the blob on it, stops and disables grappleSystem, fills the blob
		// table, enters phase 1 and posts 42; any other entity is scored by BaseScene.
		if (entity.isBomb()) {
			blob.setCenter(entity.getX(), entity.getY());

			grappleSystem.stopped = true;
			grappleSystem.disabled = true;
			float distance = 0;
			float angle;
			float step;

			// distance starts at 0 and grows after each segment, by a step in [0, 6) or, with
			// chance 0.3, in [0, 1.8).
			for (int i = 0; i < blobCount; i++) {
				angle = random.nextFloat() * 360;

				step = random.nextFloat() * maxStep;

				//get some smaller offsets
				if (random.nextFloat() < 0.3f) {
					step = random.nextFloat() * maxStep * 0.3f;
				}
				// addSegment returns the new table length, which becomes blob.length.
				len = BlobEffect.addSegment(blobTable, len, distance, angle);
				distance += step;
			}

			blob.table = blobTable;
			blob.length = len;
			blob.elapsed = 0;
			effectManager.releaseAllResources();
			phase = 1;
			gameController.postMessage(42);
			gameController.audio.playEffect(17);
		} else {
			super.onStart(entity, hook);
		}
	}

	/**
	 * Only unsliced entities other than the bomb cost a life. The marker item is spawned only during play.
	 */
	@Override
	public final void onRelease(Entity entity) {
		if (entity.isBomb()) {
			AbuabuActivity.releaseResources();
			entity.state = 0;
		} else if (!entity.hooked) {

			// Lives drop in every phase, but a marker is spawned only in phase 0.
			lives--;

			if (phase == 0) {
				effectManager.releaseAllResources();

				gameController.audio.playEffect(15);
				float startX = entity.getX();

				synchronized (liveItems) {
					DroppedItem active;
					// A reused marker keeps its scale and y from creation; only x and its flags
					// are set again.
					if (spareItems.size() > 0) {
						active = (DroppedItem) spareItems.removeLast();
					} else {
						active = null;
					}

					if (active == null) {
						active = new DroppedItem(gameController.getFrame(122));
						active.scale = 0.5F;
						active.y = -GameConfig.logicalHeight / 2 + 16;
					}
					active.x = startX;
					active.hidden = false;
					active.visible = true;
					active.lifetime = 10;

					liveItems.add(active);
				}
			}

			// Lives are clamped at 0, and sound 16 plays only if play was still running.
			if (lives <= 0) {
				tintedSprite.fadeAlpha = 0;
				lives = 0;
				livesDisplay.setCount(0);

				if (phase == 0) {
					gameController.audio.playEffect(16);
				}
				phase = 4;

			} else {
				livesDisplay.setCount(lives);
			}
		}
	}

	@Override
	public final void reset() {
		// super.reset runs first, then lives and earlySpawn are reset for this level.
		super.reset();
		lives = 3;
		livesDisplay.setCount(lives);
		earlySpawn = true;
	}

	@Override
	public final void resetProgress() {
		// Entity resources are released before super.resetProgress clears effectManager.
		effectManager.releaseAllResources();
		super.resetProgress();

		hudParticles.reset();
		effects.recycleAll();
		recycleAll();
	}

	@Override
	public final void pause() {
		// Entity resources are released whenever the level pauses.
		super.pause();
		effectManager.releaseAllResources();
	}
}
