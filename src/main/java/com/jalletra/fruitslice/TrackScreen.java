/*
 * Runs a slicing round in which a scrolling row of keys (keyQueue) must be cleared in order by
 * hooking flying items whose type equals the front key's slot. In phase 0, update calls
 * updateSpawning, which feeds pooled keys into the row and scrolls them left through
 * scrollKeystreams. It also calls scheduleNextPattern, which launches item batches through panel
 * and tags some of them with key slots via throwKeys or spawnMarked. onHook uses checkMatch to pop
 * the front key and start a combo sample; tick and checkMatch call flush to end the combo, and
 * flush rewards combos of two or more with an extra batch. A wrong hook starts or extends a boost,
 * and six keys piled at the left for more than 45 time units move the round to phase 4.
 */
package com.jalletra.fruitslice;

import com.jalletra.fruitslice.sprite.TileGrid;
import com.jalletra.xzgsqy.grapple.RopeSegment;

import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class TrackScreen extends BaseScene {

	/**
	 * speed is the per-time-unit step for both the keys and the background strip, set by
	 * elapsed-time tier in updateSpawning; wrapLength is the distance after which the strip offset
	 * jumps back, set in the constructor.
	 */
	private float speed = 3.4f, wrapLength = 3f;

	/**
	 * nextPatternTime is the elapsed time at which scheduleNextPattern may launch its next batch;
	 * patternDurStart and patternDurEnd bound the current window in which batches are laid out as
	 * hard.
	 */
	protected float nextPatternTime = 0, patternDurStart = 0, patternDurEnd = 0;

	/** 下一次键流出键的时间 */
	protected float keyStreamTime = 0;

	/** 键排满后的计时，超过45结束本局 */
	protected float comboTime = 0;

	/** 键流加速持续时间 */
	protected long keyStreamTimeOut = 1200;

	/** 键流加速倍数 */
	protected float delayDiv = 1f;

	/** 键流加速目标 */
	protected float delayDivTarget = 8.5f;

	/**
	 * Elapsed time after which updateSpawning next queues a run of 4 to 6 same-key notes into
	 * pendingNotes.
	 */
	protected long enemyTime = 0;

	/** 键加速结束的时间 */
	protected long boostEndTime;

	/** 键流加速是否生效 */
	protected boolean boosted;

	/** 排到最左端的键数量 */
	protected int pendingHits;

	/**
	 * 键对象池
	 */
	protected EntryPool notePool = new EntryPool();

	/**
	 * 已创建的键流
	 */
	protected CacheableQueue<PoolEntry>
			pendingNotes = new CacheableQueue<PoolEntry>(16),
			keyQueue = new CacheableQueue<PoolEntry>(8);

	/** 随机数 */
	protected Random random2 = new Random();

	/**
	 * Resting x position for each queue index once keys pile up at the left; index i rests at
	 * KeyboxHeight*(i+0.5), so index 0 equals TopLimit.
	 */
	private float[] laneYSlots;

	/**
	 * TopLimit is the leftmost resting position, and BottomLimit is where each new key starts, six
	 * cells further right.
	 */
	protected float KeyboxHeight, BottomLimit, TopLimit;

	/** 场上所有的键显示精灵，按不同动画帧(键)获取，不会改变 */
	protected Sprite2[] noteSprites;

	/** 键框闪烁状态 */
	protected int comboState;

	/** Level and hardness of the last checked entity, used when its combo breaks. */
	protected int lastLevel;

	/**
	 * Paired with lastLevel; flush passes both to throwKeys as the layout level and hardness of
	 * the reward batch.
	 */
	protected boolean lastHard;

	/**
	 * comboX and comboScreenY translate the key box in draw; comboY centres key sprites vertically
	 * inside the strip frame.
	 */
	private float comboY, comboX, comboScreenY;

	/** 按键框上所有键的范围框 */
	public float[] clip;

	/** 裁剪区域的像素坐标 */
	private int[] vp;

	private Sprite2 comboIndicator;

	/**
	 * The strip behind the keys, scrolled by scrollKeystreams through its offsetX.
	 */
	private TileGrid comboTile;

	/**
	 * Overlay on the key box, drawn dimmed according to comboState.
	 */
	private Sprite2 comboFrame;

	/**
	 * Derives all key box geometry from frames 114 (box), 113 (strip tile), 112 (overlay) and 148
	 * (keys), so changing these frames moves the lanes, limits and scissor box together.
	 */
	public TrackScreen(GameController parent) {
		super(parent, 83);

		SpriteFrame ctl = gameController.getFrame(114);

		SpriteFrame frame = gameController.getFrame(113);

		SpriteFrame letter = gameController.getFrame(112);

		SpriteFrame key = gameController.getFrame(148);

		/** 按键框宽度分成6格，每格的宽度 */
		KeyboxHeight = (float) (ctl.width - 20) / 6f;

		// Example: a box 320 wide gives KeyboxHeight (320-20)/6 = 50, lanes at 25, 75, ..., 275,
		// TopLimit 25 and BottomLimit 325.
		laneYSlots = new float[6];

		for (int i = 0; i < laneYSlots.length; i++)
			laneYSlots[i] = KeyboxHeight * (i + 0.5f);

		int[] o = GameConfig.shuffleOrder;

		// updateSpawning indexes this array and GameConfig.identityOrder with the same random 0..9
		// value, so both need at least ten entries.
		noteSprites = new Sprite2[o.length];

		for (int i = 0; i < noteSprites.length; i++) {
			Sprite2 s = noteSprites[i] = new Sprite2(key, o[i]);
			s.setOrigin(-0.5f, 0);
		}

		/** 按键框缘限制，键上格的中心点到按键框缘 */
		TopLimit = KeyboxHeight * 0.5f;

		/** 按键框缘限制，键上格的中心点到按键框缘 */

		BottomLimit = KeyboxHeight * 6.5f;

		comboY = (float) (frame.height - key.height) / 2;

		comboX = GameConfig.screenWidth / 2 - ctl.width - 5f;

		comboScreenY = GameConfig.screenHeight / 2 - ctl.height - 5f;

		/** 按键框上所有键的范围框 */
		clip = new float[4];
		// clip holds x, y, width and height of the key area in logical units: 8 in from the box's
		// left side and 16 narrower, with the box 5 units in from the right and bottom screen
		// edges.
		clip[0] = 8 + (GameConfig.screenWidth - ctl.width - 5);
		clip[1] = GameConfig.screenHeight - ctl.height - 5;
		clip[2] = (float) ctl.width - 16;
		clip[3] = (float) ctl.height;

		// glScissor takes window pixels, so the logical clip box is scaled by GameConfig.scale
		// here; reset rebuilds it with separate x and y factors when the screen has changed.
		int sx = Math.round(clip[0] * GameConfig.scale), sy = Math.round(clip[1] * GameConfig.scale);
		int sw = Math.round(clip[2] * GameConfig.scale), sh = Math.round(clip[3] * GameConfig.scale);
		vp = new int[] { sx, sy, sw, sh };

		comboIndicator = new Sprite2(ctl);
		comboIndicator.setOrigin(0, 0);

		// The strip holds enough tiles to span the clip width plus two, leaving more than a tile
		// of spare width for the left shift, which stays below wrapLength.
		comboTile = new TileGrid(frame,
				(int) ((clip[2]) / (float) frame.width) + 2);
		wrapLength = -8.5f + frame.width;

		comboFrame = new Sprite2(letter);
		// Centres the overlay frame on the box by splitting the size difference on each side.
		comboFrame.setOffset(-((float) (letter.width - ctl.width) / 2),
				-((float) (letter.height - ctl.height) / 2));

	}

	/** 放出一批飘物，并按键流颜色标记 */
	private void spawnMarked(int mark, int n) {
		// Spawns n random items, then walks the active list from its start under its lock and sets
		// the first min(n, keyQueue.size()) items to slot mark with bomb cleared. For example,
		// three leading keys of one slot yield three items of that type.
		panel.spawn(n);
		CacheableQueue<MotionState> q = panel.activeItems();
		synchronized (q) {
			Iterator<MotionState> i = q.iterator();
			int t = keyQueue.size(), c = 0;
			while (i.hasNext() && c < t && c < n) {
				MotionState e = i.next();
				e.type = mark;
				e.bomb = false;
				c++;
			}
		}
	}

	/** 按难度放出一批飘物 */
	private void throwKeys(int start, int delay, boolean hard) {
		// mark counts the items tagged at the end. The batch has g items (2..4 when hard, 2..3
		// otherwise), and delay picks the layout set (0..3, any other value takes the default
		// branch). The batch is enqueued, and then item k of the active list gets the slot of key
		// k, for the first min(start, keyQueue.size()) items.
		int mark = 0;
		int g = hard ? random2.nextInt(3) + 2 : random2.nextInt(2) + 2;
		CacheableQueue<MotionState> q = panel.createBatch(g);
		// During a boost the tagged count is rerolled to 1..3 (hard) or 1..2 and the next pattern
		// is pushed 300 later. Otherwise start is capped by a fresh roll of 2..3 (hard) or 2..5,
		// so a flush of 6 tags at most 5.
		if (boosted) {
			start = hard ? random2.nextInt(3) + 1 : random2.nextInt(2) + 1;
			nextPatternTime += 300;
		} else {
			g = hard ? random2.nextInt(2) + 2 : random2.nextInt(4) + 2;
			start = g > start ? start : g;
		}
		switch (delay) {
		case 0: {
			// Layout calls take the batch, first index, item count and shape parameters; at level
			// 0, layoutDrop is only possible for batches under three.
			int d = q.size();
			if (d >= 3) {
				switch (random2.nextInt(2)) {
				case 0:
					panel.layoutArc(q, 0, d, 8, 65);
					break;
				case 1:
					panel.layoutLine(q, 0, d, 4);
					break;
				}
			} else {
				switch (random2.nextInt(3)) {
				case 0:
					panel.layoutArc(q, 0, d, 8, 65);
					break;
				case 1:
					panel.layoutLine(q, 0, d, 4);
					break;
				case 2:
					panel.layoutDrop(q, 0, d, 80);
					break;
				}
			}
			break;
		}
		case 1: {

			int d = q.size();
			// One roll picks the shape: below 0.2 wave, below 0.46 arc, then line up to 0.73 and
			// drop above it; larger batches take line instead of drop.
			if (d < 3) {
				float r = random2.nextFloat();
				if (r < 0.2f)
					panel.layoutWave(q, 0, d, 7, 0.25f);
				else if (r < 0.46f)
					panel.layoutArc(q, 0, d, 8, 55);
				else if (!(r < 0.73f))
					panel.layoutDrop(q, 0, d, 80);
				else
					panel.layoutLine(q, 0, d, 4);
			} else {
				float r = random2.nextFloat();
				if (r < 0.2f)
					panel.layoutWave(q, 0, d, 7, 0.25f);
				else if (r < 0.46f)
					panel.layoutArc(q, 0, d, 8, 55);
				else
					panel.layoutLine(q, 0, d, 4);
			}
			break;
		}
		case 2: {

			int d = q.size();
			// Levels 2 and 3 differ only in the wave parameter (0.5 against 0.75) and in the order
			// of the small-batch choices.
			if (d >= 3) {
				switch (random2.nextInt(3)) {
				case 0:
					panel.layoutArc(q, 0, d, 8, 65);
					break;
				case 1:
					panel.layoutLine(q, 0, d, 4);
					break;
				case 2:
					panel.layoutWave(q, 0, d, 7, 0.5f);
					break;
				}
			} else {
				switch (random2.nextInt(4)) {
				case 0:
					panel.layoutArc(q, 0, d, 8, 65);
					break;
				case 1:
					panel.layoutLine(q, 0, d, 4);
					break;
				case 2:
					panel.layoutDrop(q, 0, d, 80);
					break;
				case 3:
					panel.layoutWave(q, 0, d, 7, 0.5f);
					break;
				}
			}

			break;
		}
		case 3: {

			int d = q.size();
			if (d >= 3) {
				switch (random2.nextInt(3)) {
				case 0:
					panel.layoutArc(q, 0, d, 8, 65);
					break;
				case 1:
					panel.layoutLine(q, 0, d, 4);
					break;
				case 2:
					panel.layoutWave(q, 0, d, 7, 0.75f);
					break;
				}
			} else {
				switch (random2.nextInt(4)) {
				case 0:
					panel.layoutLine(q, 0, d, 4);
					break;
				case 1:
					panel.layoutArc(q, 0, d, 8, 65);
					break;
				case 2:
					panel.layoutDrop(q, 0, d, 80);
					break;
				case 3:
					panel.layoutWave(q, 0, d, 7, 0.75f);
					break;
				}
			}

			break;
		}

		default: {
			int e = q.size();
			if (!hard) {
				switch (random2.nextInt(3)) {
				case 0:
					panel.layoutArc(q, 0, e, 8, 65);
					break;
				case 1:
					panel.layoutLine(q, 0, e, 4);
					break;
				case 2:
					panel.layoutDrop(q, 0, e, 80);
					break;
				}
			} else {
				// Hard batches are laid out in chunks: more than four remaining take a line of
				// four, exactly four take a three-item shape, and three or fewer finish in one
				// shape; a batch of 4 becomes a chunk of 3, then one of 1.
				int p = 0;
				while (p < e) {
					int j = e - p;
					if (j > 4) {
						panel.layoutLine(q, p, 4, 5);
						p += 4;
					} else if (j > 3) {
						switch (random2.nextInt(3)) {
						case 0:
							panel.layoutArc(q, p, 3, 8, 65);
							break;
						case 1:
							panel.layoutLine(q, p, 3, 4.2f);
							break;
						case 2:
							panel.layoutWave(q, p, 3, 5.5f, 0.55f);
							break;
						}
						p += 3;
					} else {
						switch (random2.nextInt(4)) {
						case 0:
							panel.layoutLine(q, p, j, 4);
							break;
						case 1:
							panel.layoutArc(q, p, j, 8, 65);
							break;
						case 2:
							panel.layoutDrop(q, p, j, 80);
							break;
						case 3:
							panel.layoutWave(q, p, j, 7, 0.6f);
							break;
						}
						p = e;
					}
				}
			}

		}

		}
		/**
		 * 填充关键点显示状态
		 */
		panel.enqueue(q);
		CacheableQueue<MotionState> q1 = panel.activeItems();
		synchronized (q1) {
			Iterator<MotionState> i = q1.iterator();
			int t = keyQueue.size(), c = start;
			while (i.hasNext() && mark < t && mark < c) {
				MotionState e = i.next();
				e.type = keyQueue.get(mark).slot;
				e.bomb = false;
				mark++;
			}
		}
	}

	/** 按键流进度 */
	private void scrollKeystreams(GameController jc) {
		// A boost multiplies the step by delayDiv. Keys move left by speed*delta; the first to
		// reach TopLimit stops there, and after that each key stops at its lane slot. The number
		// of stopped keys becomes pendingHits, and at six the row freezes until onHook resets it.
		float delta = jc.getTimeScale();
		delta = boosted ? delta * delayDiv : delta;
		if (pendingHits < 6) {
			Iterator<PoolEntry> i = keyQueue.iterator();
			int count = 0, con = 0, slot = 0;
			while (i.hasNext()) {
				PoolEntry e = i.next();
				// Example: at speed 4 and delta 1, a key at 125 moves to 121.
				float ty = e.weight - speed * delta;
				if (con != 0) {
					if (ty < laneYSlots[slot]) {
						ty = laneYSlots[slot];
						count++;
					}
				} else if (ty < TopLimit) {
					ty = TopLimit;
					count++;
					con = 1;
				}
				e.weight = ty;
				slot++;
			}
			pendingHits = count;
		}
		// The strip scrolls even while the row is frozen; past -wrapLength it jumps right by
		// wrapLength, so with wrapLength 40 an offset of -41 becomes -1.
		float minOffset = -wrapLength;
		float offset = comboTile.offsetX - delta * speed;
		if (offset < minOffset)
			offset += wrapLength;
		comboTile.offsetX = offset;
	}

	/** 统计当前键流中能配对的键数量 */
	private int seekKeyStream() {
		// Counts leading keys that are alive and share the front key's slot, stopping at the first
		// that differs; an empty row or a dead front key gives 0.
		int step = 0;
		int size = keyQueue.size();
		if (size == 0)
			return step;
		final int FIRST = ((PoolEntry) keyQueue.get(0)).slot;
		Iterator<PoolEntry> iterator = keyQueue.iterator();
		while (iterator.hasNext()) {
			PoolEntry entry = iterator.next();
			if (entry.alive && entry.slot == FIRST) {
				step++;
			} else
				break;

		}
		return step;
	}

	@Override
	protected final void setLaunchGravity(float gravity) {

		// Launch bounds sit 160 and 70 below half the screen height, the same values reset uses
		// with gravity -0.8.
		int sh = GameConfig.screenHeight / 2;
		panel.configure(gravity, sh - 160, sh - 70, 350,
				GameConfig.screenWidth * 0.25f);
		panel.setGravity(gravity);

	}

	@Override
	public final void onSegment(int bonus, float fx, float fy) {
		// Only bonus values above 1 pay: 2 gives 5 points and a smaller projectile, 3 or more
		// gives 10.
		if (bonus > 2) {
			effects.launchProjectile(fx, fy, 153, 30);
			addScore(10);
		} else if (bonus > 1) {
			effects.launchProjectile(fx, fy, 120, 24);
			addScore(5);
		}
	}

	@Override
	public void draw(RenderContext rc) {
		/** 渲染场景 */
		stage.draw(rc);
		/** HUD渲染 */
		hudParticles.draw(rc);

		// The key box uses one pushed matrix: the strip is shifted 8 right and clipped to vp, the
		// box and overlay are drawn unclipped, then the keys are clipped again. The scissor uses
		// window pixels from vp, not this transform.
		GL10 gl = rc.gl;

		gl.glPushMatrix();
		gl.glTranslatef(comboX, comboScreenY, 0);
		gl.glTranslatef(8, 0, 0);

		gl.glEnable(GL10.GL_SCISSOR_TEST);
		gl.glScissor((int) vp[0], (int) vp[1], (int) vp[2], (int) vp[3]);

		comboTile.draw(rc);

		gl.glDisable(GL10.GL_SCISSOR_TEST);

		gl.glTranslatef(-8, 0, 0);
		comboIndicator.draw(rc);

		// While the row is full, comboState alternates between 0 and 1 every 10 time units, so the
		// overlay blinks; -1 draws no overlay. Colour goes back to opaque white so later sprites
		// are not tinted.
		if (comboState == 0) {
			gl.glColor4f(0.7f, 0.7f, 0.7f, 0.7f);
			comboFrame.draw(rc);
			gl.glColor4f(1, 1, 1, 1f);
		} else if (comboState == 1) {
			gl.glColor4f(0.4f, 0.4f, 0.4f, 0.4f);
			comboFrame.draw(rc);
			gl.glColor4f(1, 1, 1, 1f);
		}

		gl.glEnable(GL10.GL_SCISSOR_TEST);
		gl.glScissor((int) vp[0], (int) vp[1], (int) vp[2], (int) vp[3]);

		// Keys are shifted 10 right and centred by comboY, and each key's weight is its x distance
		// from there.
		gl.glTranslatef(10, comboY, 0);
		Iterator<PoolEntry> i = keyQueue.iterator();
		while (i.hasNext()) {
			PoolEntry e = i.next();
			GL10 glc = rc.gl;
			glc.glPushMatrix();
			glc.glTranslatef(e.weight, 0, 0);
			e.owner.draw(rc);
			glc.glPopMatrix();
		}

		gl.glDisable(GL10.GL_SCISSOR_TEST);

		gl.glPopMatrix();
		// 分数渲染
		effectManager.draw(rc);
		effects.draw(rc);
		/** 绘制时间 */
		grappleSystem.draw(rc);

		counter.draw(rc);

		/** 绘制角色 */
		if (phase == 4 || phase == 5)
			player.draw(rc);
	}

	@Override
	public void update(GameController jc) {
		// The bottom counter follows the score only while it beats bestScore.
		spawnDue();
		// 进度判断
		if (score > bestScore)
			counter.setBottomText(score);

		// Phase 0 is play, where everything updates and keys and batches are scheduled. Phase 4
		// keeps effects and counters running without spawning and hands over to playEnding; other
		// phases do nothing here.
		switch (phase) {
		case 0: {
			counter.setTopText(score);
			grappleSystem.update(jc);
			hudParticles.update(jc);
			/** 更新飘物 */
			panel.update(jc);
			/** 更新分数 */
			effectManager.update(jc);
			/** 更新效果 */
			effects.update(jc);
			counter.update(jc);
			/** 更新游戏信息 */
			updateSpawning(jc);
			scheduleNextPattern();
			// With six keys piled up, comboTime counts toward 45 and passing it ends the round. st
			// is 0 for 0..9.99, 1 for 10..19.99, and so on. Sound 15 plays on each switch to 0,
			// including the first, since comboState starts at -1.
			if (pendingHits >= 6) {
				comboTime += jc.getTimeScale();
				if (comboTime > 45) {
					comboTime = 0;
					phase = 4;
					grappleSystem.stopped = true;
				}
				int st = (int) (comboTime / 10) & 1;
				if (comboState != st && st == 0)
					gameController.audio.playEffect(15);
				comboState = st;
			}

			break;
		}
		case 4: {
			counter.setTopText(score);
			grappleSystem.update(jc);
			hudParticles.update(jc);
			/** 更新分数 */
			effectManager.update(jc);
			/** 更新效果 */
			effects.update(jc);
			counter.update(jc);
			playEnding(jc, 153);
			break;
		}

		}

	}

	@Override
	public final void onRelease(Entity entity) {
	}

	@Override
	public void onHook(Entity entity, RopeSegment segment) {
		// A match clears the full-row state so scrollKeystreams resumes and the overlay hides. A
		// first miss starts a boost; further misses while boosted extend it and add 20 to
		// comboTime. Either way the entity gets hit effects and is pushed back along z.
		if (checkMatch(entity)) {
			pendingHits = 0;
			comboTime = 0;
			comboState = -1;
			addScore(entity.kind.points);
		} else {
			if (boosted)
				addMissPenalty();
			else {
				boosted = true;
				startBoost();
			}
		}
		counter.setTopText(score);
		hudParticles.spawn(entity, segment);
		effects.spawnEffect(entity, segment);
		entity.velocityZ = -2.2f;
	}

	@Override
	protected final void flush(int combocount) {
		// Combos of two or more launch a reward batch tagging up to combocount keys, at the level
		// and hardness of the last checked entity. Resetting sampleCount stops tick from timing
		// the combo; sound 14 plays for three or more, 13 for two.
		if (combocount > 1)
			throwKeys(combocount, lastLevel, lastHard);
		sampleCount = 0;
		samples[0] = 0f;
		if (combocount > 2)
			gameController.audio.playEffect(14);
		else if (combocount > 1)
			gameController.audio.playEffect(13);
	}

	/**
	 * 连击超时判断
	 */
	@Override
	public final void tick(GameController jc) {
		// samples[sampleCount-1] is the time since the last match, and more than 5 units without
		// another match ends the combo. Any throwable is printed and goes no further.
		try {
			if (sampleCount > 0) {
				samples[sampleCount - 1] += jc.getTimeScale();
				if (samples[sampleCount - 1] > 5)
					flush(sampleCount);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * 判断配对情况
	 * 
	 * @param e
	 *            要判断的敌人
	 * @return 是否匹配
	 */
	protected final boolean checkMatch(Entity e) {
		// Only the front key can match, by its slot against the entity's type. On a match the key
		// goes back to the pool through h() and a new combo sample starts at 0; a mismatch or an
		// empty row ends the current combo.
		lastLevel = e.getLevel();
		lastHard = e.isHard();
		// Breaking at capacity keeps sampleCount a valid samples index for the write below.
		if (sampleCount >= capacity)
			flush(sampleCount);

		CacheableQueue<PoolEntry> q = this.keyQueue;
		int key = e.type;
		if (q.size() > 0 && ((PoolEntry) q.get(0)).slot == key) {
			q.removeAt(0).h();
			samples[sampleCount] = 0f;// 重置本次连击的计时
			sampleCount++;
			return true;
		}
		flush(sampleCount);
		return false;
	}

	@Override
	public void reset() {
		// Restores the round: timers at 0, panel at gravity -0.8, full-row state cleared
		// (comboState -1 hides the overlay), and boost off.
		super.reset();

		keyStreamTime = 0;
		nextPatternTime = 0;

		patternDurStart = 0;

		patternDurEnd = 0;

		int sh = GameConfig.screenHeight / 2;
		panel.configure(-0.8f, sh - 160, sh - 70, 350,
				GameConfig.screenWidth * 0.25f);

		panel.setGravity(-0.8f);

		panel.ceiling = sh - 70;
		panel.clearPending(1);

		pendingHits = 0;
		comboTime = 0;
		comboState = -1;

		if (ScreenBase.hasScreenChanged()) {
			float scaleX = (float) ScreenBase.screenWidth / ScreenBase.logicalWidth;
			float scaleY = (float) ScreenBase.screenHeight / ScreenBase.logicalHeight;

			vp[0] = Math.round(clip[0] * scaleX);
			vp[1] = Math.round(clip[1] * scaleY);
			vp[2] = Math.round(scaleX * clip[2]);
			vp[3] = Math.round(clip[3] * scaleY);
		}

		// Each pending or on-screen note is removed and handed back to the pool through h().
		Iterator<PoolEntry> i = pendingNotes.iterator();
		while (i.hasNext()) {
			PoolEntry e = i.next();
			i.remove();
			e.h();
		}
		i = keyQueue.iterator();
		while (i.hasNext()) {
			PoolEntry e = i.next();
			i.remove();
			e.h();
		}

		boostEndTime = 0;
		boosted = false;
		enemyTime = 0;

	}

	protected final void updateSpawning(GameController jc) {

		// span is the spawner's elapsed time. While boosted, keyStreamTime moves earlier each
		// frame by 50*timeScale*(delayDiv-1), for example 56.25 per unit at delayDiv 2.125, so
		// keys arrive sooner; after boostEndTime the multiplier returns to 1.
		long span = spawner.elapsed();
		if (boosted) {
			if (span > boostEndTime) {
				boosted = false;
				delayDiv = 1f;
			} else
				keyStreamTime -= 50 * (jc.getTimeScale() * (delayDiv - 1f));
		}

		if (span < keyStreamTime) {
			scrollKeystreams(jc);
			return;
		}
		// Later tiers shorten the gap to the next key and raise speed: up to 15000 a key comes
		// every 1800 at speed 3, and above 120000 every 770 at speed 7.5.
		if (span > 120000)
			keyStreamTime = span + 770;
		else if (span > 90000)
			keyStreamTime = span + 800;
		else if (span > 60000)
			keyStreamTime = span + 900;
		else if (span > 30000)
			keyStreamTime = span + 1000;
		else if (span > 15000)
			keyStreamTime = span + 1300;
		else
			keyStreamTime = span + 1800;
		if (span > 120000)
			speed = 7.5f;
		else if (span > 90000)
			speed = 7f;
		else if (span > 60000)
			speed = 6f;
		else if (span > 30000)
			speed = 5f;
		else if (span > 15000)
			speed = 4f;
		else
			speed = 3f;
		// A key is only added while the row holds fewer than six and the last key is at least one
		// cell left of BottomLimit, so keys enter at least a cell apart.
		if (keyQueue.size() < 6
				&& ((keyQueue.size() == 0)
						|| (((PoolEntry) keyQueue.get(keyQueue.size() - 1))
								.weight + KeyboxHeight <= BottomLimit))) {

			if (spawner.elapsed() > enemyTime) {

				// The next run time and its tier come from the previous enemyTime, not from span,
				// so after a long gap several runs can fall due in a row.
				long elapsedTime = enemyTime;
				if (elapsedTime > 90000)
					this.enemyTime = elapsedTime + (random2.nextInt(6) + 28)
							* 1000;
				else if (elapsedTime > 60000)
					this.enemyTime = elapsedTime + (random2.nextInt(8) + 20)
							* 1000;
				else if (elapsedTime > 30000)
					this.enemyTime = elapsedTime + (random2.nextInt(6) + 15)
							* 1000;
				else
					this.enemyTime = elapsedTime + (random2.nextInt(4) + 12)
							* 1000;

				// A run is 4 to 6 notes of one random key t, and it stops early if pendingNotes is
				// full; t indexes both noteSprites and identityOrder, so sprite and slot agree.
				int l = random2.nextInt(3) + 4;
				int t = random2.nextInt(10);// 重要，对齐索引数组
				for (int i = 0; i < l; i++) {
					if (pendingNotes.isFull())
						break;
					PoolEntry e = (PoolEntry) notePool.b();
					e.alive = true;
					e.slot = GameConfig.identityOrder[t];
					e.owner = noteSprites[t];
					pendingNotes.add(e);
				}
			}

			int t2 = random2.nextInt(10);// 重要，对齐索引数组
			PoolEntry e;
			// Pending run notes are used first; otherwise a single random key comes from the pool.
			// Each new key starts at BottomLimit, the right end.
			if (pendingNotes.size() > 0) {
				e = pendingNotes.removeAt(0);
			} else {
				e = (PoolEntry) notePool.b();
				e.owner = noteSprites[t2];
				e.slot = GameConfig.identityOrder[t2];

			}
			e.weight = BottomLimit;
			keyQueue.add(e);
		}
		scrollKeystreams(jc);
	}

	@Override
	public final void resetProgress() {
		// Also clears the HUD particles and recycles all active effects on top of the base reset.
		super.resetProgress();
		hudParticles.reset();
		effects.recycleAll();
	}

	/** 计算键流延迟时间及键流密度 */
	protected final void scheduleNextPattern() {
		// The elapsed tier sets the gap to the next batch and the layout level d passed to
		// throwKeys. Above 90000 the gap is 1000 ± 175 and d is 4, which throwKeys lays out with
		// its default branch.
		int d;
		int skipped = 0;
		/** 附加计时器 */
		long pt = spawner.elapsed();

		if (pt < nextPatternTime)
			return;
		if (pt > 90000) {
			nextPatternTime = pt + 1000
					+ (random2.nextFloat() * 350 - 350 / 2);
			d = 4;
		} else if (pt > 60000) {
			nextPatternTime = pt + 1100 + random2.nextInt(300);
			d = 3;
		} else if (pt > 30000) {
			nextPatternTime = pt + 1400 + random2.nextInt(500);
			d = 2;
		} else if (pt > 15000) {
			nextPatternTime = pt + 1800 + random2.nextInt(800);
			d = 1;
		} else {
			nextPatternTime = pt + 2000 + random2.nextInt(800);
			d = 0;
		}

		// When the hard window has passed, a new one is drawn that ends 10000 to 28000 later and
		// covers its last 2000 to 5500. For example, at pt 40000 an end of 54000 with a 4000 span
		// makes 50000..54000 hard.
		if (pt > patternDurEnd) {
			if (pt > 90000) {
				patternDurEnd = pt + 20000 + random2.nextFloat() * 8000;
				patternDurStart = patternDurEnd
						- (2000 + random2.nextFloat() * 2000);
			} else if (pt > 60000) {

				patternDurEnd = pt + 15000 + random2.nextFloat() * 8000;
				patternDurStart = patternDurEnd
						- (3000 + random2.nextFloat() * 2000);
			} else if (pt > 30000) {

				patternDurEnd = pt + 10000 + random2.nextFloat() * 8000;
				patternDurStart = patternDurEnd
						- (3000 + random2.nextFloat() * 2000);
			} else {

				patternDurEnd = pt + 10000 + random2.nextFloat() * 8000;
				patternDurStart = patternDurEnd
						- (3500 + random2.nextFloat() * 2000);

			}
		}

		boolean hard = false;
		if (pt > patternDurStart && pt < patternDurEnd) {
			hard = true;
		}
		int ksc = keyQueue.size();
		// With no keys, two untagged items are launched, since nextInt(1) is always 0.
		if (ksc <= 0) {
			panel.spawnRandom(
					random2.nextInt(1) + 2);
		} else {
			PoolEntry entry;
			/** 最左，第一个 */
			entry = (PoolEntry) keyQueue.get(0);
			// If the front key is alive and either the last key is dead or more than three leading
			// keys share a slot, matching items are spawned; otherwise a batch tags 0 to 2 front
			// keys. If the front key is dead, the batch tags one or two more than the number of
			// leading dead keys.
			if (entry.alive) {
				/** 最右 */
				entry = (PoolEntry) keyQueue.get(ksc - 1);
				if (!entry.alive) {
					int c = seekKeyStream();
					spawnMarked(keyQueue.get(0).slot, c);
				} else {
					int c = seekKeyStream();
					if (c > 3) {
						spawnMarked(keyQueue.get(0).slot, c);
					} else
						throwKeys(random2.nextInt(3), d, hard);
				}
			} else {
				for (Iterator<PoolEntry> i = keyQueue
						.iterator(); i.hasNext();) {
					if (i.next().alive) {
						break;

					}
					++skipped;
				}
				throwKeys(random2.nextInt(2) + skipped, d, hard);
			}
		}
	}

	protected final void addMissPenalty() {
		// Extends the boost to 2200 past now (keyStreamTimeOut plus 1000) and adds 20 toward the
		// 45 that ends the round when the row is full.
		boostEndTime = spawner.elapsed() + keyStreamTimeOut + 1000;
		comboTime += 20;
	}

	protected final void startBoost() {
		// speed is floored at 1. delayDiv = delayDivTarget/speed makes the boosted rate
		// speed*delayDiv equal 8.5 at the start of the boost, whatever the tier, for example 2.125
		// at speed 4. The boost ends keyStreamTimeOut (1200) after now.
		if (speed < 1) {
			speed = 1;
		}
		delayDiv = delayDivTarget / speed;
		boostEndTime = spawner.elapsed() + keyStreamTimeOut;
	}
	
	
}
