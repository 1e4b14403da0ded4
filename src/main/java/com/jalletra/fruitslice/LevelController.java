package com.jalletra.fruitslice;

import com.jalletra.fruitslice.sprite.DigitSprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * Level progression panel: tracks the current level, its item sequence and
 * time gauge, and hands new columns to the game screen.
 */
public final class LevelController extends Drawable2 {

    /** Level thresholds scanned by {@link #getLevelValue()}. */
    protected static final int[] LEVEL_VALUES_ORDER
        = {1,2,3,4,5,6,7,8,9};

    /**
     * Scan position into {@link #LEVEL_VALUES_ORDER}.
     */
    protected int          levelScanIdx    = 0;

    /** Layout value returned for each threshold band. */
    protected static final int[] levelValues
        = {0,1,2,3,4,5,6,7,8,9};

    /** Current level index. */
    private int level;

    /**
     * Item sequences for the predefined levels: five items each, the sixth
     * value is not used.
     */
    private int[][] patterns = {
	    {11, 11, 2, 2, 11, 11},
	    {12, 111, 3, 3, 22, 112},
	    {22, 12, 111, 112, 22, 111},
	    {3, 11, 12, 112, 111, 22},
	    {112, 112, 22, 111, 112, 4},
	    {4, 22, 111, 23, 111, 22},
	    {12, 13, 111, 23, 1111, 22},
	    {112, 112, 23, 1111, 22, 111},
	    {111, 1111, 122, 23, 22, 122},
	    {22, 23, 122, 1111, 1111, 23}
	};

	/**
	 * One time value per predefined level. fillPattern copies it into the queue target, and
	 * advance uses that target as the gauge capacity.
	 */
	private float levelTimes[]
		= {45000f,45000f,45000f,45000f,45000f,45000f,45000f,45000f,45000f,45000f};
	private ItemQueue queue;
	private int[] buffer;

    private Gauge gauge;

    private GameClock spawner;

    /** Arrow frame left of the level number. */
    private Sprite2 leftPanel;

    /** Level number display. */
    private DigitSprite rightPanel;

    /** Shows the current item position in the level's sequence. */
		BottomPanel bottomPanel;

		public LevelController(GameController game) {

			GameTextures atlas = game.atlas;
			queue = new ItemQueue(this);
			buffer = new int[5];

			this.gauge = new Gauge(atlas);
			// start replaces this capacity with levelTimes[0].
			this.gauge.setCapacity(60000.0f);
			this.gauge.setPosition(this.gauge.getWidth() / 2f, 0f);

			this.spawner = new GameClock(game);

			float arrowScale = -0.5f;
			float gapWidth = 4f;
			float margin = 6f;
			float LA = gapWidth + gauge.getWidth();

			SpriteFrame arrow = atlas.getFrame(149);

			float barYLeft = -arrow.height / 2f - margin;
			float spacing = 4f;
			this.leftPanel = new Sprite2(arrow);
			this.leftPanel.setOrigin(0f, arrowScale);
			this.leftPanel.setPosition(LA, barYLeft);

			SpriteFrame numDigits = atlas.getFrame(156);
			this.rightPanel = new DigitSprite(numDigits, -2.0f, 8);
			this.rightPanel.blankDigit = 10;
			this.rightPanel.setOffset2(0f, arrowScale);
			this.rightPanel.setPosition(this.leftPanel.x + this.leftPanel.getWidth(), barYLeft);

			SpriteFrame bottom = atlas.getFrame(144);
			float barYMiddle = barYLeft - (numDigits.height / 2f + spacing);
			this.bottomPanel = new BottomPanel(bottom);
			this.bottomPanel.setOffset2(0f, -1f);
			this.bottomPanel.setPosition(LA - 3f, barYMiddle);
			
		}

		/** Loads the item sequence for a level; past the predefined ones the screen generates it. */
		private void fillPattern(GameScreen screen, int levelID) {
			// Levels 0 to 9 use the fixed table and leave offset 0, so they get no extra rounds.
			// Later levels come from fillQueue.
			if (levelID < this.patterns.length) {
				int[] pattern = this.patterns[levelID];
				ItemDef[] target = this.queue.items;
				for (int i = 0; i < 5; i++) {
					target[i] = ItemDefs.of(pattern[i]);
				}
				target[5] = ItemDefs.ALL[4];
				// Indexed by this.level, not levelID; both callers set level to the same value
				// first.
				this.queue.target = levelTimes[this.level];
				this.queue.offset = 0;
			} else {
				screen.fillQueue(this.queue);
			}

			// Every path restarts the sequence at its first item.
			this.queue.rewind();
			return;
		}

    public final void draw(RenderContext renderCtx) {
			GL10 gl10 = renderCtx.gl;
			gl10.glPushMatrix();
			gl10.glTranslatef(this.x, this.y, 0f);

			this.gauge.draw(renderCtx);
			this.leftPanel.draw(renderCtx);
			this.bottomPanel.draw(renderCtx);
			this.rightPanel.draw(renderCtx);

			gl10.glPopMatrix();

    }

		/** Starts at level 0 and hands the first column to the screen. */
		public final void start(GameScreen screen) {
			this.bottomPanel.setFrame(0);
			this.gauge.setCapacity(levelTimes[0]);
			this.gauge.setFill(0f);
			this.spawner.reset();
			this.level = 0;
			this.fillPattern(screen, 0);

			ItemDef header = this.queue.current();
			int itemIndex = ItemDefs.indexIn(this.buffer, header.id);
			// The first column is set in place. Later items arrive by a slide through queueColumn,
			// and a new level arrives through queueNext with the meter.
			screen.setColumn(this.buffer, itemIndex, header.id);
		}

    /**
     * Moves to the next item of the level, or to the next level when the
     * sequence is used up.
     */
		public final void advance(GameScreen screen) {
			// The six slots are visited in order; after the fixed final item, the level rises.
			if (this.queue.hasNext()) {
				ItemDef next = this.queue.next();
				this.bottomPanel.setFrame(this.queue.cursor);
				int f = ItemDefs.indexIn(this.buffer, next.id);
				screen.queueColumn(this.buffer, f, next.id);
			} else {
				this.level++;
				this.fillPattern(screen, this.level);

				this.bottomPanel.setFrame(0);

				this.rightPanel.setCount(this.level + 1);
				this.gauge.setCapacity(this.queue.target);

				this.gauge.setFill(0f);
				this.spawner.reset();

				ItemDef header = this.queue.current();
				int f = ItemDefs.indexIn(this.buffer, header.id);

				screen.queueNext(this.buffer, f, this.queue.offset, this.queue.total, header.id);
			}

			return;
		}

		public final int getProgress() {
			return this.level;
		}

		public final void checkGauge(GameScreen t) {
			int elapsed = (int) this.spawner.elapsed();
			// When setFill reports true, the screen switches to its drop phase.
			if (this.gauge.setFill(elapsed)) {
				t.triggerDrop();
			}
			return;
		}

		public final int getSlot() {

        return this.queue.cursor;
    }

    /**
     * Returns the layout value for the current level, advancing the scan
     * position past every threshold the level has reached.
     */
    public final int getLevelValue() {
			int progress = this.level;
			int index = this.levelScanIdx;
			int result;
			// levelScanIdx only moves forward, so each threshold is passed once per reset; e.g.
			// level 3 scanned from index 0 stops at index 3 and returns 3.
			if (index < LEVEL_VALUES_ORDER.length) {
				if (progress >= LEVEL_VALUES_ORDER[index]) {
					int length = LEVEL_VALUES_ORDER.length;
					do {
						if (++index >= length) {
							// At or past the last threshold, the last layout value, 9, is returned
							// from then on.
							this.levelScanIdx = LEVEL_VALUES_ORDER.length;
							return levelValues[levelValues.length - 1];
						}
					} while (progress >= LEVEL_VALUES_ORDER[index]);
					this.levelScanIdx = index;
					return levelValues[index];
				}
				result = levelValues[index];
			} else {
				result = levelValues[levelValues.length - 1];
			}

        return result;
    }

    /** Reset to level 0 at game start. */
    public final void reset() {
			this.level = 0;
			this.queue.rewind();
			this.bottomPanel.setFrame(0);
			this.rightPanel.setCount(this.level + 1);
			this.spawner.reset();
			// Lets getLevelValue scan from the first threshold again.
			this.levelScanIdx = 0;
			return;
		}

    public final void resetGauge() {
			this.spawner.reset();
			this.gauge.setFill(0f);
			return;
		}
}
