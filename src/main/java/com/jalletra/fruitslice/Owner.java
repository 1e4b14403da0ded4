/*
 * Builds MotionState items from a pool, aims each so it rises from a start point to a chosen apex
 * under constant gravity, and queues them with a delay in pending; update counts the delays down
 * and hands expired items to the controller's effect manager before returning them to idle. The
 * throw styles differ only in how they pick start points, apexes and delays: random throws,
 * classic patterns, layouts across the whole band, and task patterns inside a given area. pending
 * is guarded by synchronizing on it, and configure or setGravity affect only aims made afterwards.
 */
package com.jalletra.fruitslice;

import java.util.Random;

/**
 * The launcher: throws fruit and bombs up from below the screen as MotionState items, which
 * update hands to EffectManager.spawnFrom once their delay has run out.
 */
public final class Owner {

	/** Fruit types 0-9 (the shuiguo slots); a bomb is an item of type 10 with bomb set. */
	private static final int FRUIT_TYPES = 10;

	private static final int BOMB_TYPE = 10;

	/** Distance below the bottom edge where items start. */
	private static final float LAUNCH_MARGIN = 40;

	/** Highest apex an item may reach (the top of the play area). */
	public float ceiling = 0;


	/**
	 * Shared by every random choice here: types, spin axes, start points, apexes, delays and
	 * pattern picks.
	 */
	private Random random = new Random();

	/** Items waiting to be thrown, newest batch first. Callers lock it while they tag items. */
	private CacheableQueue<MotionState> pending = new CacheableQueue<MotionState>(64);

	/**
	 * Thrown and cleared items come back here, and obtain takes from it first, so new MotionState
	 * objects are allocated only when the pool is empty.
	 */
	private CacheableQueue<MotionState> idle = new CacheableQueue<MotionState>(64);

	/** Acceleration along y per 50 ms step squared (negative pulls down). */
	private float gravity = -0.8f;

	/**
	 * Apex heights in the same centred units as ceiling; randomApex draws from [minApex, maxApex),
	 * and the arc and drop layouts span exactly this range.
	 */
	private float minApex = 10, maxApex = 140;

	/** Width of the band along the bottom edge the items are thrown from. */
	private float band = 300;

	/** Largest sideways distance between an item's start and its apex. */
	private float spread = 120;

	public Owner(GameController controller) {
		// Centred coordinates put the top edge at half the screen height, so by default no apex
		// goes above the screen.
		ceiling = GameConfig.screenHeight / 2f;
	}

	/**
	 * Takes effect on the next aim only; items already queued keep the velocities they were given.
	 */
	public final void configure(float gravity, float minApex, float maxApex, float band, float spread) {
		this.gravity = gravity;
		this.minApex = minApex;
		this.maxApex = maxApex;
		this.band = band;
		this.spread = spread;
	}

	public final void setGravity(float gravity) {
		this.gravity = gravity;
	}

	/**
	 * Drops every item not yet thrown. The mode (0 from BaseScene.reset, 1 from TrackScreen.reset)
	 * is not read: no code says what it would select.
	 */
	public final void clearPending(int mode) {
		synchronized (pending) {
			// Moves items back to the pool one at a time from the end until pending is empty,
			// under the same lock update and enqueue take.
			while (pending.size() > 0) {
				idle.add(pending.removeLast());
			}
		}
	}

	/** The items not yet thrown; callers synchronize on it. */
	public final CacheableQueue<MotionState> activeItems() {
		// Returns the live queue, not a copy, so changes made through it reach update.
		return pending;
	}

	public final int nextPiece() {
		// Uniform over 0..9, so a bomb type never comes from here.
		return random.nextInt(FRUIT_TYPES);
	}

	/**
	 * Type, bomb, enabled, delay and axis are reset here; a recycled item still carries its last
	 * position and velocity, so it must go through aim before it is queued.
	 */
	private MotionState obtain() {
		MotionState s = idle.removeLast();
		if (s == null) {
			s = new MotionState();
		}
		s.type = nextPiece();
		s.bomb = false;
		s.enabled = true;
		s.delay = 0;
		// Random spin axis of unit length; spawnFrom takes it as is.
		float ax = random.nextFloat() + 0.1f, ay = random.nextFloat() + 0.1f, az = random.nextFloat() + 0.1f;
		// Example: 0.2, 0.6, 0.3 have length 0.7 and become (0.286, 0.857, 0.429); the 0.1 offset
		// keeps every component positive and the length above zero.
		float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
		s.axis[0] = ax / len;
		s.axis[1] = ay / len;
		s.axis[2] = az / len;
		return s;
	}

	private float bottom() {
		// Example: a screen height of 800 puts the start at -440, 40 units under the bottom edge.
		return -GameConfig.screenHeight / 2f - LAUNCH_MARGIN;
	}

	private float randomApex() {
		// Example: apexes 10 and 140 with a draw of 0.5 give 75.
		return minApex + random.nextFloat() * (maxApex - minApex);
	}

	/**
	 * Aims an item from (startX, startY) so it tops out at (apexX, apexY), capped at ceiling, and sets
	 * its velocity per step and its gravity.
	 */
	private void aim(MotionState s, float startX, float startY, float apexX, float apexY, float delay) {
		// The clamp comes before the velocity is solved, so the flight is shortened rather than
		// launched past the top.
		if (apexY > ceiling) {
			apexY = ceiling;
		}
		// The fall is always solved as downward: the sign of gravity is dropped, and zero falls
		// back to 0.8 so the division below has a nonzero divisor.
		float g = gravity < 0 ? -gravity : (gravity > 0 ? gravity : 0.8f);
		// Rising h units under g per step squared needs a starting speed of sqrt(2gh); example: g
		// 0.8 from -440 to 140 rises 580 and needs about 30.5.
		float vy = (float) Math.sqrt(2 * g * (apexY - startY));
		// Steps to reach the apex, about 38 in that example, so a sideways gap of 120 gives
		// velocityX near 3.15 and the item reaches apexX exactly at the top.
		float steps = vy / g;
		s.posX = startX;
		s.posY = startY;
		s.velocityX = (apexX - startX) / steps;
		s.velocityY = vy;
		// Stored negative, pulling the item down whatever sign the configured gravity had.
		s.gravity = -g;
		s.delay = delay;
	}

	/** Aims an item from a random point of the band toward a random apex. */
	private void aimRandom(MotionState s, float delay) {
		float sx = (random.nextFloat() - 0.5f) * band;
		float ax = sx + (random.nextFloat() * 2 - 1) * spread;
		float half = band / 2;
		// The apex x is held inside the band; example: band 300, start 100 and offset +120 would
		// give 220, held to 150.
		ax = Math.max(-half, Math.min(half, ax));
		aim(s, sx, bottom(), ax, randomApex(), delay);
	}

	/** Builds n fruit thrown at random. */
	public final CacheableQueue<MotionState> createBatch(int n) {
		// Items get a random aim with no delay and are not queued; spawn reshapes them with a
		// layout before enqueue.
		CacheableQueue<MotionState> q = new CacheableQueue<MotionState>(n);
		for (int i = 0; i < n; i++) {
			MotionState s = obtain();
			aimRandom(s, 0);
			q.add(s);
		}
		return q;
	}

	/** Queues a batch for throwing, ahead of the items still waiting, in its own order. */
	public final void enqueue(CacheableQueue<MotionState> q) {
		synchronized (pending) {
			int n = q.size();
			for (int i = 0; i < n; i++) {
				// Inserting at i puts the batch at indices 0..n-1 in its own order, ahead of what
				// is waiting; n is read once, so q must not change meanwhile.
				pending.insert(i, q.get(i));
			}
		}
	}

	/** Throws the items whose delay has run out. */
	public final void update(GameController gc) {
		// Delays count down by the controller's time scale per update, so a smaller scale makes
		// each delay last more updates.
		float dt = gc.getTimeScale();
		synchronized (pending) {
			// Walking backwards keeps the unvisited indices valid after removeAt shifts later
			// items down.
			for (int i = pending.size() - 1; i >= 0; i--) {
				MotionState s = pending.get(i);
				s.delay -= dt;
				// An item queued with delay 0 or less is thrown on the first update after it is
				// queued.
				if (s.delay <= 0) {
					pending.removeAt(i);
					gc.effectManager.spawnFrom(s);
					// The item returns to the pool straight after spawnFrom, where the next obtain
					// may overwrite it.
					idle.add(s);
				}
			}
		}
	}

	// ---- classic throws ----

	/** n fruit thrown together from across the band. */
	public final void launchBurst(int n) {
		CacheableQueue<MotionState> q = new CacheableQueue<MotionState>(n);
		for (int i = 0; i < n; i++) {
			MotionState s = obtain();
			// Delays uniform in [0, 2), so the burst arrives nearly, not exactly, together.
			aimRandom(s, random.nextFloat() * 2);
			q.add(s);
		}
		enqueue(q);
	}

	/** n fruit thrown one after another from one side to the other. */
	public final void launchWave(int n) {
		CacheableQueue<MotionState> q = new CacheableQueue<MotionState>(n);
		float dir = random.nextBoolean() ? 1 : -1;
		// Example: n 4 and band 300 give step 100 and starts -150, -50, 50, 150 (mirrored when dir
		// is -1), thrown 5 units apart with one shared apex; n 1 starts at 0.
		float step = n > 1 ? band / (n - 1) : 0;
		float apex = randomApex();
		for (int i = 0; i < n; i++) {
			MotionState s = obtain();
			float sx = dir * (i * step - (n > 1 ? band / 2 : 0));
			aim(s, sx, bottom(), sx + dir * spread * 0.25f, apex, i * 5);
			q.add(s);
		}
		enqueue(q);
	}

	/** n clusters of three fruit, each fanning out from one point. */
	public final void launchCluster(int n) {
		CacheableQueue<MotionState> q = new CacheableQueue<MotionState>(n * 3);
		for (int c = 0; c < n; c++) {
			float sx = (random.nextFloat() - 0.5f) * band;
			float apex = randomApex();
			for (int i = 0; i < 3; i++) {
				MotionState s = obtain();
				// In each cluster the side items head spread/2 left and right and top out 20 lower
				// than the middle one; cluster c waits c * 10.
				aim(s, sx, bottom(), sx + (i - 1) * spread * 0.5f, apex - (i == 1 ? 0 : 20), c * 10);
				q.add(s);
			}
		}
		enqueue(q);
	}

	/** 1: one fruit thrown high near the middle; 2: a bomb. */
	public final void launchSpecial(int kind) {
		CacheableQueue<MotionState> q = new CacheableQueue<MotionState>(1);
		MotionState s = obtain();
		// Any kind other than 2 takes the high-fruit path below.
		if (kind == 2) {
			s.type = BOMB_TYPE;
			s.bomb = true;
			aimRandom(s, 0);
		} else {
			// Starts in the middle half of the band and heads halfway back toward the centre, up
			// to maxApex.
			float sx = (random.nextFloat() - 0.5f) * band * 0.5f;
			aim(s, sx, bottom(), sx * 0.5f, maxApex, 0);
		}
		q.add(s);
		enqueue(q);
	}

	// ---- pipeline throws ----

	/** Throws n items laid out by a random pattern. */
	public final void spawn(int n) {
		CacheableQueue<MotionState> q = createBatch(n);
		// Each layout overwrites the random aim and delay createBatch gave every item.
		switch (random.nextInt(4)) {
		case 0:
			layoutArc(q, 0, n, 8, 65);
			break;
		case 1:
			layoutLine(q, 0, n, 4);
			break;
		case 2:
			layoutDrop(q, 0, n, 80);
			break;
		default:
			layoutWave(q, 0, n, 7, 0.5f);
			break;
		}
		enqueue(q);
	}

	/** Throws n fruit, each from its own random point. */
	public final void spawnRandom(int n) {
		CacheableQueue<MotionState> q = new CacheableQueue<MotionState>(n);
		for (int i = 0; i < n; i++) {
			MotionState s = obtain();
			aimRandom(s, random.nextFloat() * 4);
			q.add(s);
		}
		enqueue(q);
	}

	/** Items start..start+count-1 side by side gap apart, the middle ones highest, delay apart. */
	public final void layoutArc(CacheableQueue<MotionState> q, int start, int count, int delay, int gap) {
		float left = -(count - 1) * gap / 2f;
		float mid = (count - 1) / 2f;
		// Bounded by q.size() too, so a short queue is laid out only as far as it goes.
		for (int i = 0; i < count && start + i < q.size(); i++) {
			float sx = left + i * gap;
			// t runs from 1 at the ends to 0 in the middle; example: count 5 and gap 65 give
			// starts -130 to 130, and apexes from minApex at items 0 and 4 to maxApex at item 2;
			// count 1 gives t 0 and maxApex.
			float t = mid > 0 ? Math.abs(i - mid) / mid : 0;
			float apex = maxApex - t * (maxApex - minApex);
			// Apex x equals start x, so each item rises straight up.
			aim(q.get(start + i), sx, bottom(), sx, apex, i * delay);
		}
	}

	/** Items thrown one after another from one point along the same path, delay apart. */
	public final void layoutLine(CacheableQueue<MotionState> q, int start, int count, float delay) {
		// Start, apex x and apex are chosen once, so every item traces the same arc.
		float sx = (random.nextFloat() - 0.5f) * band;
		float ax = sx + (random.nextFloat() * 2 - 1) * spread;
		float apex = randomApex();
		for (int i = 0; i < count && start + i < q.size(); i++) {
			aim(q.get(start + i), sx, bottom(), ax, apex, i * delay);
		}
	}

	/** Items side by side gap apart, thrown together, each topping out lower than the one before. */
	public final void layoutDrop(CacheableQueue<MotionState> q, int start, int count, int gap) {
		float dir = random.nextBoolean() ? 1 : -1;
		float left = -(count - 1) * gap / 2f;
		// Example: count 4 with apexes 10 and 140 gives fall about 43.3 and apexes 140, 96.7,
		// 53.3, 10.
		float fall = count > 1 ? (maxApex - minApex) / (count - 1) : 0;
		for (int i = 0; i < count && start + i < q.size(); i++) {
			// dir mirrors the row, so the highest item may be at either end.
			float sx = dir * (left + i * gap);
			aim(q.get(start + i), sx, bottom(), sx, maxApex - i * fall, 0);
		}
	}

	/**
	 * Items thrown delay apart from the point at fraction pos of the band, fanning left and right
	 * in turn.
	 */
	public final void layoutWave(CacheableQueue<MotionState> q, int start, int count, float delay, float pos) {
		float sx = (pos - 0.5f) * band;
		float apex = randomApex();
		for (int i = 0; i < count && start + i < q.size(); i++) {
			float side = (i & 1) == 0 ? 1 : -1;
			// Even items drift right and odd ones left, by 0.3 of spread growing to all of it;
			// example: count 5 and spread 120 give offsets +36, -57, +78, -99, +120.
			aim(q.get(start + i), sx, bottom(), sx + side * spread * (0.3f + 0.7f * i / Math.max(1, count - 1)), apex, i * delay);
		}
	}

	// ---- task throws: the area is (originX, originY) to (originX + width, originY + height) ----

	/** A row across the area thrown together, left to right. */
	public final void placeRowTogether(CacheableQueue<MotionState> q, int size, float originX, float originY, int width, int height) {
		// Direction 1 with no delay between items.
		placeRow(q, size, originX, originY, width, height, 1, 0);
	}

	/** A row across the area thrown right to left, one after another. */
	public final void placeRowInTurn(CacheableQueue<MotionState> q, int size, float originX, float originY, int width, int height) {
		// Direction -1, each item 5 time units after the one before.
		placeRow(q, size, originX, originY, width, height, -1, 5);
	}

	/** A fan from the middle of the bottom edge. */
	public final void placeFan(CacheableQueue<MotionState> q, int size, float originX, float originY, int width, int height) {
		float sx = originX + width / 2f;
		float apex = originY + height * 0.75f;
		for (int i = 0; i < size && i < q.size(); i++) {
			// f runs from -0.5 to 0.5, so apexes spread over the middle 60% of the width, all at
			// three quarters of the height.
			float f = size > 1 ? (float) i / (size - 1) - 0.5f : 0;
			aim(q.get(i), sx, originY - LAUNCH_MARGIN, sx + f * width * 0.6f, apex, 0);
		}
	}

	/** Items crossing from both sides in turn. */
	public final void placeCrossing(CacheableQueue<MotionState> q, int size, float originX, float originY, int width, int height) {
		for (int i = 0; i < size && i < q.size(); i++) {
			boolean left = (i & 1) == 0;
			float sx = left ? originX + width * 0.15f : originX + width * 0.85f;
			float ax = left ? originX + width * 0.6f : originX + width * 0.4f;
			// Even items start at 15% of the width and cross to 60%, odd ones start at 85% and
			// cross to 40%; apex heights cycle 0.6, 0.7, 0.8 of the height, and each left/right
			// pair shares the delay (i / 2) * 6.
			aim(q.get(i), sx, originY - LAUNCH_MARGIN, ax, originY + height * (0.6f + 0.1f * (i % 3)), (i / 2) * 6);
		}
	}

	/** An arc: one after another from the left, the middle ones highest. */
	public final void placeArc(CacheableQueue<MotionState> q, int size, float originX, float originY, int width, int height) {
		float mid = (size - 1) / 2f;
		for (int i = 0; i < size && i < q.size(); i++) {
			// Starts at (i + 1) / (size + 1) of the width, leaving a margin at both sides; apexes
			// fall from 0.85 of the height in the middle to 0.55 at the ends.
			float sx = originX + width * (i + 1) / (size + 1f);
			float t = mid > 0 ? Math.abs(i - mid) / mid : 0;
			aim(q.get(i), sx, originY - LAUNCH_MARGIN, sx, originY + height * (0.85f - 0.3f * t), i * 4);
		}
	}

	/** A fountain: every item from one random point, one after another. */
	public final void placeFountain(CacheableQueue<MotionState> q, int size, float originX, float originY, int width, int height) {
		// Start in the middle 40% of the width; each item then gets its own random drift of up to
		// 20% of the width and an apex between 0.6 and 0.85 of the height.
		float sx = originX + width * (0.3f + 0.4f * random.nextFloat());
		for (int i = 0; i < size && i < q.size(); i++) {
			float side = (i & 1) == 0 ? 1 : -1;
			aim(q.get(i), sx, originY - LAUNCH_MARGIN, sx + side * width * 0.2f * random.nextFloat(), originY + height * (0.6f + 0.25f * random.nextFloat()), i * 4);
		}
	}

	private void placeRow(CacheableQueue<MotionState> q, int size, float originX, float originY, int width, int height, int dir, float delay) {
		for (int i = 0; i < size && i < q.size(); i++) {
			// Example: size 3 gives fractions 0.25, 0.5, 0.75; dir -1 mirrors them so the row runs
			// right to left.
			float f = (i + 1) / (size + 1f);
			float sx = dir > 0 ? originX + width * f : originX + width * (1 - f);
			aim(q.get(i), sx, originY - LAUNCH_MARGIN, sx, originY + height * 0.75f, i * delay);
		}
	}
}
