/*
 * Runs the main play screen: a clipped column panel holds the active column stackA and the
 * incoming stackB, and queues of pieces are built for the panel to spawn. update is a phase
 * machine: phase 0 spawns a queue when stateTimer passes, then runs checkGauge and checkCommit;
 * phases 6 and 7 scroll stackB into place and swap the columns; phase 4 plays the ending.
 * LevelController drives the screen through setColumn, queueColumn, queueNext and triggerDrop.
 * Touch release and onStart set dirty and origStateTimer for checkCommit, and the shared buffer
 * buf is rebuilt before each buildQueue call reads it.
 */
package com.jalletra.fruitslice;

import com.jalletra.xzgsqy.grapple.RopeSegment;
import com.jalletra.fruitslice.sprite.TileGrid;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends BaseScene {

	private static float                 PI = (float) Math.PI;

	/** The active column. */
	protected ColumnStack                stackA;

	/*
	 * PREVIEW QUEUE
	 */
	private Sprite2                      preview;
	private TileGrid                     queueView;
	protected Animation                  meter;

	/** The incoming column, slid in during phases 6 and 7. */
	protected ColumnStack                stackB;

	/*
	 * PIECE ACCELERATION BUFFER
	 */
	private int[]     buf              = new int[16];

	/**
	 * Deadline after which checkCommit advances a settled column without a touch. onStart arms
	 * it, and it is set to Long.MAX_VALUE once used.
	 */
	protected long      origStateTimer   = 0;
	/**
	 * Set by touch up or cancel, by a phase 0 spawn, by switchColumns and by setColumn;
	 * checkCommit acts on it and clears it on its next run.
	 */
	protected boolean   dirty;
	/**
	 * Deadline for the next phase 0 spawn; Long.MAX_VALUE means no spawn is pending until the
	 * screen empties again.
	 */
	protected long      stateTimer       = 0;
	/**
	 * -1 while phase 0 waits for the screen to empty; any other value blocks re-arming, so the
	 * spawn delay is armed only once per empty spell.
	 */
	protected long      resetThreshold   = 0;
	/**
	 * Layout value last read from getLevelValue; it picks the spawn rule in phase 0.
	 */
	protected int       levelID          = 0;
	public long        lastTick          = 0;
	public long        lastFrame         = 0;
	public long 		lastBonus = 0;

	/**
	 * Layout values computed in the constructor.
	 * originX/Y        bottom-left corner of the spawn area.
	 * clipX/Y          translation of the clipped column panel.
	 * nextFrameHeight  distance the columns scroll during a column switch.
	 * columnX/Y        resting position of the active column.
	 */
	private float       originX, originY;
	private float       clipX, clipY;
	private float       nextFrameHeight;
	private float       columnX;
	private float       columnY;

	/** Clip rectangle as float array [x, y, w, h] in scene coordinates. */
	public float[] clipRect;

	/** glScissor args in pixel coordinates (scaled from clipRect). */
	private int scissorX, scissorY, scissorW, scissorH;

	/** Builds a queue of {@code count} pieces with the given types. */
	private CacheableQueue<MotionState> buildQueue(int count, int[] pieceIds) {
		// Only the first count entries of pieceIds are read, so buf may hold leftover values past
		// count.
		CacheableQueue<MotionState> wq = this.panel.createBatch(count);
		for (int i = 0; i < count; i++) {
			MotionState piece = wq.get(i);
			piece.type = pieceIds[i];
		}
		return wq;
	}

	/**
	 * Inserts {@code count} new random pieces into the buffer, which holds
	 * {@code offset} pieces before the first insertion.
	 */
	private void insertRandomPieces(int offset, int count) {
		// Each new piece goes at a random index below the current offset, never at the end, except
		// when offset is 0 and it fills index 0.
		for (int i = 0; i < count; i++) {
			int type = this.panel.nextPiece();
			insertWithShift(this.buf, offset, type);
			offset++;
		}
	}

	/** Lays out the queue with one of the six patterns, chosen by its size. */
	private void placeMixedPattern(CacheableQueue<MotionState> wq) {
		int size = wq.size();
		// Sizes 0 to 2 may use any of the six patterns; sizes 3 to 5 use 0-2 or 3-5 with even
		// odds; six or more always use 3-5.
		if (size < 3) {
			placePattern(wq, size, this.random.nextInt(6));
		} else if (size < 6 && this.random.nextFloat() < 0.5f) {
			placePattern(wq, size, this.random.nextInt(3));
		} else {
			placePattern(wq, size, this.random.nextInt(3) + 3);
		}
	}

	/** Places the queue's pieces in the spawn area using the given pattern. */
	private void placePattern(CacheableQueue<MotionState> wq, int size, int pattern) {
		// Every pattern gets the same spawn origin and logical screen size; a pattern outside 0-5
		// places nothing.
		switch (pattern) {
		case 0:
			this.panel.placeRowTogether(wq, size, originX, originY, GameConfig.logicalWidth, GameConfig.logicalHeight);
			break;
		case 1:
			this.panel.placeRowInTurn(wq, size, originX, originY, GameConfig.logicalWidth, GameConfig.logicalHeight);
			break;
		case 2:
			this.panel.placeFan(wq, size, originX, originY, GameConfig.logicalWidth, GameConfig.logicalHeight);
			break;
		case 3:
			this.panel.placeCrossing(wq, size, originX, originY, GameConfig.logicalWidth, GameConfig.logicalHeight);
			break;
		case 4:
			this.panel.placeArc(wq, size, originX, originY, GameConfig.logicalWidth, GameConfig.logicalHeight);
			break;
		case 5:
			this.panel.placeFountain(wq, size, originX, originY, GameConfig.logicalWidth, GameConfig.logicalHeight);
			break;
		default:
			break;
		}
	}

	/** Lays out the queue with a pattern from the first three for small queues, else from the last three. */
	private void placeSizedPattern(CacheableQueue<MotionState> wq) {
		int size = wq.size();
		int pattern;
		// A 4-piece queue picks from patterns 0-2, a 5-piece queue from patterns 3-5.
		if (size < 5) {
			pattern = this.random.nextInt(3);
		} else {
			pattern = this.random.nextInt(3) + 3;
		}
		placePattern(wq, size, pattern);
	}

	/**
	 * Insert {@code val} into {@code buf} at a random position within [0, len).
	 * Shifts the tail of the buffer to make room. len is not incremented — the
	 * caller owns the logical length.
	 *
	 * @param len current logical length of buf (must be < buf.length)
	 */
	private void insertWithShift(int[] buf, int len, int val) {
		if (len == 0) {
			buf[0] = val;
			return;
		}
		// Example: buf {A,B,C}, len 3, pos 1 moves B and C to indices 2 and 3 and writes val at 1,
		// giving {A,val,B,C}; val never lands at index len.
		int pos = this.random.nextInt(len);
		System.arraycopy(buf, pos, buf, pos + 1, len - pos);
		buf[pos] = val;
	}

	/** Resets the spawn area origin for the given layout. */
	private void updateOrigin(int level) {
		switch (level) {
		case 0:
			// Other layout values keep whatever origin is already set.
			originX = -GameConfig.logicalWidth / 2;
			originY = -GameConfig.logicalHeight / 2;
			break;
		default:
			break;
		}
	}

	public GameScreen(GameController game) {
		super(game, 79);

		this.meter = new Animation(game.atlas.getFrame(155), GameConfig.scaleCurve, 0.6f);
		originX = -GameConfig.logicalWidth / 2;
		originY = -GameConfig.logicalHeight / 2;
		SpriteFrame spritePool = gameController.atlas.getFrame(157);
		SpriteFrame spritePool1 = gameController.atlas.getFrame(148);
		SpriteFrame item = gameController.atlas.getFrame(113);
		// clipX/clipY move the clipped panel toward the top right, inset 5 from the edges.
		clipX = GameConfig.logicalWidth / 2 - 5f;
		clipY = GameConfig.logicalHeight / 2 - spritePool.height - 5f;
		// Example: a 120-wide frame 157 gives spacing 20, and a 50-wide frame 148 then gives wideF
		// 20 - 5 = 15.
		float spacing = (spritePool.width - 20f) / 5f;
		float wideH = spritePool1.width / 10f;
		// Half the height difference between the item and column frames; item height 60 and column
		// height 40 give tallD 10 and nextFrameHeight 50.
		float tallD = (item.height - spritePool1.height) / 2f;
		float wideF = spacing - wideH;
		nextFrameHeight = item.height - tallD;
		stackA = new ColumnStack(spritePool1, wideF);
		stackA.setOffset(-1f, 0f);
		columnX = -0.5f * wideF - 10f;
		columnY = tallD;
		stackA.setPosition(columnX, columnY);

		// stackB starts one nextFrameHeight above stackA; advanceColumn scrolls both by up to that
		// height, then switchColumns pins the new stackA at columnY with zero offset.
		stackB = new ColumnStack(spritePool1, wideF);
		stackB.setOffset(-1f, 0f);
		stackB.setPosition(columnX, columnY + nextFrameHeight);

		clipRect = new float[4];
		// clipRect places the panel's inner area at the top right of the logical screen, 8 in from
		// the panel's left edge and 16 narrower than the panel.
		clipRect[0] = 8 + (GameConfig.logicalWidth - spritePool.width - 5f);
		clipRect[1] = GameConfig.logicalHeight - spritePool.height - 5f;
		clipRect[2] = spritePool.width - 16f;
		clipRect[3] = spritePool.height;

		// The scissor box is clipRect times the uniform GameConfig.scale; reset recomputes it with
		// separate width and height scales when the screen changes.
		scissorX = Math.round(clipRect[0] * GameConfig.scale);
		scissorY = Math.round(clipRect[1] * GameConfig.scale);
		scissorW = Math.round(clipRect[2] * GameConfig.scale);
		scissorH = Math.round(clipRect[3] * GameConfig.scale);

		preview = new Sprite2(spritePool);
		preview.setOrigin(-1f, 0f);

		// One tile per whole item width across the inner width, plus one; inner width 104 with
		// 50-wide items gives 3 tiles.
		int queueCount = (int) ((spritePool.width - 16f) / item.width) + 1;
		queueView = new TileGrid(item, queueCount);
		queueView.setOrigin(-1f, 0f);
		queueView.setPosition(-8f, 0f);

		// The level panel is reset here so its counters start at level 0 before any reset of the
		// screen.
		controller = new LevelController(gameController);
		controller.setPosition(-GameConfig.logicalWidth / 2 + 5, GameConfig.logicalHeight / 2 - 5);
		controller.reset();

	}

	protected LevelController controller;

	@Override
	public final void handleTouch(float x, float y, int action) {
		super.handleTouch(x, y, action);
		switch (action) {
		// Actions 1 (up) and 3 (cancel) mark the column for checkCommit, then fall through to the return.
		case 1:
		case 3:
			this.dirty = true;
		default:
			return;
		}
	}

	@Override
	public final void onPointer(int id, float x, float y) {
		return;
	}

	@Override
	public void draw(RenderContext renderCtx) {
		// The stage, particles and level panel draw before the translation; the queue view,
		// columns and preview draw inside it.
		this.stage.draw(renderCtx);
		this.hudParticles.draw(renderCtx);
		this.controller.draw(renderCtx);

		GL10 gl = renderCtx.gl;
		gl.glPushMatrix();

		gl.glTranslatef(this.clipX, this.clipY, 0);

		// glScissor takes window pixels and ignores the translation, so the box comes from the
		// scaled clipRect rather than from clipX/clipY.
		gl.glEnable(GL10.GL_SCISSOR_TEST);
		gl.glScissor(scissorX, scissorY, scissorW, scissorH);

		this.queueView.draw(renderCtx);
		// In phases 6 and 7 both columns are drawn because stackB is sliding in; in other phases
		// only stackA is drawn.
		switch (this.phase) {
		case 6:
		case 7:
			this.stackB.drawAll(renderCtx);
			this.stackA.drawAll(renderCtx);
			break;
		default:
			this.stackA.draw(renderCtx);
			break;
		}
		// Scissoring is turned off before the preview, so the preview is not clipped to the panel.
		gl.glDisable(GL10.GL_SCISSOR_TEST);
//      Preview (always shown)
		this.preview.draw(renderCtx);
		gl.glPopMatrix();

//      Meter bar only during 7
		if (this.phase == 7) {

			this.meter.draw(renderCtx);

		}

		this.effectManager.draw(renderCtx);
		this.effects.draw(renderCtx);
		this.grappleSystem.draw(renderCtx);
		this.counter.draw(renderCtx);

		// The player is drawn only in phases 4 and 5.
		if (this.phase == 4 || this.phase == 5) {
			this.player.draw(renderCtx);
		}

	}

	@Override
	public void update(GameController game) {
		// Phases other than 7, 6, 0 and 4 do no work in update.
		switch (this.phase) {
		case 7: {
			this.updateAll(game);
			boolean complete = this.advanceColumn(game);
			// The meter advances frameRate frames per delta unit from a one-based framePosition.
			float current = this.meter.framePosition;
			// Example: framePosition 1, frameRate 0.5 and time scale 2 give next 2, so frames[1]
			// becomes the scale. Once next passes frameCount, the last frame is held and
			// slideTimer counts up instead.
			float dt = game.getTimeScale();
			float delta = dt * this.meter.frameRate;
			float next = current + delta;
			boolean timedOut;
			if (next > this.meter.frameCount) {
				this.meter.scale = this.meter.frames[this.meter.frames.length - 1];
				this.slideTimer += game.getTimeScale();
				timedOut = this.slideTimer > 40f;
			} else {
				this.meter.framePosition = next;
				int idx = (int) (next - 1f);
				this.meter.scale = this.meter.frames[idx];
				timedOut = false;
			}
			// Phase 7 ends only when both the scroll has finished and slideTimer has passed 40.
			boolean restored = complete && timedOut;
			if (restored) {
				this.switchColumns();
				// stateTimer 0 makes phase 0 spawn on its first frame. resetThreshold is not -1,
				// so the empty-screen check cannot re-arm before that spawn sets it back.
				this.resetThreshold = this.spawner.elapsed();
				this.stateTimer = 0;
				this.controller.resetGauge();
				this.phase = 0;
			}
			return;
		}

		case 6: {
			this.updateAll(game);
			boolean complete = this.advanceColumn(game);
			// Unlike phase 7, phase 6 swaps as soon as the scroll ends and leaves the gauge
			// running.
			if (complete) {
				this.switchColumns();
				this.phase = 0;
			}
			return;
		}

		case 0: {
			long now = this.spawner.elapsed();
			int queued = this.effectManager.getLiveCount();
			// Arms the spawn 400 clock units after the screen empties: the effect manager has no
			// live entries, the panel has no active items, and no deadline is already armed.
			if (queued == 0 && this.panel.activeItems().size() == 0 && this.resetThreshold == -1) {
				this.resetThreshold = now;
				this.stateTimer = 400 + now;
			}
			boolean stateChanged = now > this.stateTimer;
			if (stateChanged) {
				// Disarming here means at most one queue is spawned per deadline.
				this.stateTimer = Long.MAX_VALUE;
				this.resetThreshold = -1;
				int levelVal = this.controller.getLevelValue();
				if (levelVal != this.levelID) {
					// The origin is updated only when the layout value changes.
					this.levelID = levelVal;
					this.updateOrigin(levelVal);
				}

				// Slot 5 is the fixed final item. While its item id is under 6, its own pieces
				// are queued again and nothing new is added.
				boolean colEmpty = this.controller.getSlot() == 5;
				boolean needMore = this.stackA.itemId < 6;
				boolean bonus = colEmpty && needMore;
				if (bonus) {
					int[] src = this.stackA.getValues();
					int srcLen = this.stackA.getCount();
					// buf is overwritten from index 0 with the column's pieces; the count must fit
					// the 16-entry buffer.
					System.arraycopy(src, 0, this.buf, 0, srcLen);
					CacheableQueue<MotionState> wq = this.buildQueue(srcLen, this.buf);
					this.placeSizedPattern(wq);
					this.panel.enqueue(wq);

				} else if (this.extraCount > 0 && this.random.nextFloat() < this.chance) {
					int w = this.random.nextInt(3) + 2;
					for (int i = 0; i < w; i++) {
						this.buf[i] = this.panel.nextPiece();
					}

					CacheableQueue<MotionState> wq2 = this.buildQueue(w, this.buf);

					this.placeMixedPattern(wq2);
					this.panel.enqueue(wq2);
					--this.extraCount;

				} else {
					switch (this.levelID) {
					// Layouts 0 to 2 copy the column and add one random piece.
					case 0:
						this.addMergePiece();
						break;
					case 1:
						this.addMergePiece();
						break;
					case 2:
						this.addMergePiece();
						break;
					// The column is copied and gets one random piece, or two with 20% odds when it
					// holds fewer than 4.
					case 3: {
						int[] src = this.stackA.getValues();
						int srcLen = this.stackA.getCount();
						System.arraycopy(src, 0, this.buf, 0, srcLen);
						int newLen;
						if (srcLen < 4) {
							float yc = this.random.nextFloat();
							if (yc < 0.8f) {
								this.insertRandomPieces(srcLen, 1);
								newLen = srcLen + 1;
							} else {
								this.insertRandomPieces(srcLen, 2);
								newLen = srcLen + 2;
							}
						} else {
							this.insertRandomPieces(srcLen, 1);
							newLen = srcLen + 1;
						}
						CacheableQueue<MotionState> wqD = this.buildQueue(newLen, this.buf);
						this.placeSizedPattern(wqD);
						this.panel.enqueue(wqD);
						break;
					}
					// With 3 or 4 pieces, the first piece is moved below the old last index.
					// Example: {A,B,C,D} becomes {B,C,D}, A goes to index 0-2, and then one random
					// piece is added, for 5 in all.
					case 4: {
						int[] src = this.stackA.getValues();
						int srcLen = this.stackA.getCount();
						if (srcLen < 3) {
							System.arraycopy(src, 0, this.buf, 0, srcLen);
						} else if (srcLen < 5) {
							System.arraycopy(src, 1, this.buf, 0, srcLen - 1);
							int pos = srcLen - 1;
							this.insertWithShift(this.buf, pos, src[0]);
						} else {
							System.arraycopy(src, 0, this.buf, 0, srcLen);
						}
						this.insertRandomPieces(srcLen, 1);
						CacheableQueue<MotionState> wqe = this.buildQueue(srcLen + 1, this.buf);
						this.placeSizedPattern(wqe);
						this.panel.enqueue(wqe);
						break;
					}
					// With more than 3 pieces, the first two are reinserted at random indices
					// below the end and one random piece is added; otherwise one or two random
					// pieces are added with even odds.
					case 5: {
						int[] src = this.stackA.getValues();
						int srcLen = this.stackA.getCount();
						int yf;
						if (srcLen > 3) {
							yf = srcLen - 2;
							System.arraycopy(src, 2, this.buf, 0, srcLen - 2);
							for (int j = 0; j < 2; ++j) {
								this.insertWithShift(this.buf, yf, src[j]);
								++yf;
							}
							this.insertRandomPieces(srcLen, 1);
							yf = srcLen + 1;
						} else {
							System.arraycopy(src, 0, this.buf, 0, srcLen);
							float yg = this.random.nextFloat();
							if (yg < 0.5f) {
								this.insertRandomPieces(srcLen, 1);
								yf = srcLen + 1;
							} else {
								this.insertRandomPieces(srcLen, 2);
								yf = srcLen + 2;
							}
						}
						CacheableQueue<MotionState> wqf = this.buildQueue(yf, this.buf);
						this.placeSizedPattern(wqf);
						this.panel.enqueue(wqf);
						break;
					}
					case 6: {
						// Same buffer build as addSplitPiece, laid out with placeMixedPattern.
						int[] src = this.stackA.getValues();
						int srcLen = this.stackA.getCount();
						int yf;
						if (srcLen >= 4) {
							yf = srcLen - 2;
							System.arraycopy(src, 2, this.buf, 0, srcLen - 2);
							for (int j = 0; j < 2; ++j) {
								this.insertWithShift(this.buf, yf, src[j]);
								++yf;
							}
							this.insertRandomPieces(srcLen, 1);
							yf = srcLen + 1;
						} else {
							System.arraycopy(src, 0, this.buf, 0, srcLen);
							this.insertRandomPieces(srcLen, 1);
							yf = srcLen + 1;
						}
						CacheableQueue<MotionState> wqg = this.buildQueue(yf, this.buf);
						this.placeMixedPattern(wqg);
						this.panel.enqueue(wqg);

						break;
					}
					// Layouts 7 and 8 use addSplitPiece.
					case 7:
						this.addSplitPiece();
						break;
					case 8:
						this.addSplitPiece();
						break;
					// Under 3 pieces gets one or two random pieces at even odds; 5 or more has its
					// first two reinserted plus one random piece; 3 or 4 get just one random
					// piece.
					case 9: {
						int[] src = this.stackA.getValues();
						int srcLen = this.stackA.getCount();
						int yf;
						if (srcLen < 3) {
							System.arraycopy(src, 0, this.buf, 0, srcLen);
							float ygs = this.random.nextFloat();
							if (ygs < 0.5f) {
								this.insertRandomPieces(srcLen, 2);
								yf = srcLen + 2;
							} else {
								this.insertRandomPieces(srcLen, 1);
								yf = srcLen + 1;
							}
						} else if (srcLen >= 5) {
							yf = srcLen - 2;
							System.arraycopy(src, 2, this.buf, 0, srcLen - 2);
							for (int j = 0; j < 2; ++j) {
								this.insertWithShift(this.buf, yf, src[j]);
								++yf;
							}
							this.insertRandomPieces(srcLen, 1);
							yf = srcLen + 1;
						} else {
							System.arraycopy(src, 0, this.buf, 0, srcLen);
							this.insertRandomPieces(srcLen, 1);
							yf = srcLen + 1;
						}
						CacheableQueue<MotionState> wqh = this.buildQueue(yf, this.buf);
						this.placeMixedPattern(wqh);
						this.panel.enqueue(wqh);
						break;
					}
					// Other layout values spawn nothing, but dirty is still set below.
					default:
						break;
					}
				}
				// Setting dirty makes the checkCommit call below commit or drop the column in this
				// same frame.
				this.dirty = true;
			}

			// updateAll runs before checkGauge and checkCommit, so both see this frame's state;
			// checkGauge may switch the phase to 4 through triggerDrop.
			this.updateAll(game);

			this.controller.checkGauge(this);
			this.checkCommit();
			return;
		}

		// Same as updateAll except that the panel is not updated while playEnding runs.
		case 4:
			this.grappleSystem.update(game);
			this.hudParticles.update(game);

			this.effectManager.update(game);
			this.effects.update(game);
			this.counter.update(game);
			this.playEnding(game, 140);
			return;

		default:
			return;
		}
	}

	/** Scrolls both columns down; returns true once they have moved a full frame height. */
	private boolean advanceColumn(GameController game) {
		boolean complete;
		float step = 6f;
		float dt = game.getTimeScale();
		float amount = step * dt;
		float nextRetreat = this.stackA.scrollOffset - amount;
		if (nextRetreat < -this.nextFrameHeight) {
			float clamped = -this.nextFrameHeight;
			this.stackB.scrollOffset = clamped;
			this.stackA.scrollOffset = clamped;
			complete = true;
		} else {
			this.stackB.scrollOffset = nextRetreat;
			this.stackA.scrollOffset = nextRetreat;
			complete = false;
		}
		return complete;
	}

	/**
	 * The old column, now in stackB, keeps its offset until queueColumn or queueNext repositions
	 * it; dirty makes checkCommit act on the new column.
	 */
	private void switchColumns() {
		ColumnStack tmp = this.stackA;
		this.stackA = this.stackB;
		this.stackB = tmp;
		this.stackA.scrollOffset = 0f;
		this.stackA.setPosition(this.columnX, this.columnY);
		this.dirty = true;
	}

	private void updateAll(GameController game) {
		this.grappleSystem.update(game);
		this.hudParticles.update(game);
		this.panel.update(game);
		this.effectManager.update(game);
		this.effects.update(game);
		this.counter.update(game);
	}

	/**
	 * pick 6-8 maps to patterns 3-5 and pick 0-5 maps through pick/2 to 0-2, so each of patterns
	 * 0-2 has 2/9 odds and each of 3-5 has 1/9.
	 */
	private void addMergePiece() {
		int[] src = this.stackA.getValues();
		int srcLen = this.stackA.getCount();
		System.arraycopy(src, 0, this.buf, 0, srcLen);
		this.insertRandomPieces(srcLen, 1);
		CacheableQueue<MotionState> wq = this.buildQueue(srcLen + 1, this.buf);
		int added = wq.size();
		int pick = this.random.nextInt(9);
		if (pick > 5) {
			pick -= 3;
			this.placePattern(wq, added, pick);
		} else {
			this.placePattern(wq, added, pick / 2);
		}
		this.panel.enqueue(wq);
	}

	/**
	 * With 4 or more pieces, the first two are reinserted at random indices below the current end,
	 * then one random piece is added. Example: {A,B,C,D} starts as {C,D}, A goes to index 0-1, B
	 * to index 0-2, and the queue ends with 5 pieces.
	 */
	private void addSplitPiece() {
		int[] src = this.stackA.getValues();
		int srcLen = this.stackA.getCount();
		int newLen;
		if (srcLen >= 4) {
			int dst = srcLen - 2;
			System.arraycopy(src, 2, this.buf, 0, srcLen - 2);
			for (int i = 0; i < 2; ++i) {
				this.insertWithShift(this.buf, dst, src[i]);
				++dst;
			}
			this.insertRandomPieces(srcLen, 1);
			newLen = srcLen + 1;
		} else {
			System.arraycopy(src, 0, this.buf, 0, srcLen);
			this.insertRandomPieces(srcLen, 1);
			newLen = srcLen + 1;
		}
		CacheableQueue<MotionState> wq = this.buildQueue(newLen, this.buf);
		this.placeMixedPattern(wq);
		this.panel.enqueue(wq);
	}

	/**
	 * Fills slots 0-4, with one random slot drawn by ItemDefs.pick and the others by tier, and
	 * puts ItemDefs.ALL[4] in slot 5. The target adds per-slot bonuses to a fixed 4400 times the
	 * multiplier.
	 */
	public final void fillQueue(ItemQueue out) {
		float bonus = 0.0f;
		int weight = 0;
		int rampSteps = 0;
		ItemDef[] items = out.items;
		int specialSlot = this.random.nextInt(5);

		for (int i = 0; i < 5; ++i) {
			ItemDef tier;
			if (i == specialSlot) {
				tier = ItemDefs.pick(this.random.nextFloat());
				bonus += 1500.0f;
			} else {
				// base rises by 45 for each tier slot while weight sums the values already chosen.
				// With zero jitter, the first tier value is 45 and the second is 90 - 45 = 45; the
				// value is floored at 20.
				int base = 45 + rampSteps;
				int jitter = this.random.nextInt(40) - 20;
				int value = base - weight + jitter;
				if (value < 20) {
					value = 20;
				}
				tier = ItemDefs.byTier(value);
				if (value > 4) {
					bonus += 2000.0f;
				} else if (value > 2) {
					bonus += 1500.0f;
				} else {
					bonus += 1000.0f;
				}
				weight += value;
				rampSteps += 45.0f;
			}
			items[i] = tier;
		}
		// terminal fixed item
		items[5] = ItemDefs.ALL[4];
		out.offset = 0;
		out.total = 0.0f;
		// With six items and offset 0, the multiplier is 7.5, so target is 33000 plus the slot
		// bonuses.
		float multiplier = 1.5f + (items.length + out.offset);
		out.target = 4400.0f * multiplier + bonus;
	}

	@Override
	public void onStart(Entity entity, RopeSegment segment) {
		this.hudParticles.spawn(entity, segment);
		this.effects.spawnEffect(entity, segment);
		entity.velocityZ = -2.2f;
		// Unlike BonusGameScreen, the result of take is ignored here; once the column settles, the
		// deadline is set 400 clock units ahead.
		this.stackA.take(entity.type);

		if (this.isSettled()) {
			this.origStateTimer = 400 + this.spawner.elapsed();
		}
	}

	/**
	 * Loads the next level's first column into stackB above stackA, keeps extra and chanceValue
	 * for phase 0's random queues, and zeroes slideTimer so phase 7 waits 40 time units past the
	 * meter's end.
	 */
	public final void queueNext(int[] column, int count, int extra, float chanceValue, int itemId) {
		this.stackB.load(column, count, itemId);
		this.stackB.setPosition(this.columnX, this.columnY + this.nextFrameHeight);
		this.stackB.scrollOffset = 0f;
		this.extraCount = extra;
		this.chance = chanceValue;
		this.meter.reset();
		this.slideTimer = 0.0f;
		this.phase = 7;
		this.gameController.audio.playEffect(18);
	}

	/**
	 * Same load as queueNext, but phase 6 swaps as soon as the scroll completes, with no meter and
	 * no gauge reset.
	 */
	public final void queueColumn(int[] column, int count, int itemId) {
		this.stackB.load(column, count, itemId);
		this.stackB.setPosition(this.columnX, this.columnY + this.nextFrameHeight);
		this.stackB.scrollOffset = 0f;
		this.phase = 6;
	}

	/**
	 * Loads stackA directly, with no slide, and clears extraCount and chance so phase 0 builds no
	 * random extra queues until queueNext sets them.
	 */
	public final void setColumn(int[] stateData, int count, int itemId) {
		this.stackA.load(stateData, count, itemId);
		this.dirty = true;
		this.extraCount = 0;
		this.chance = 0.0f;
	}

	@Override
	public void reset() {
		super.reset();
		this.stateTimer = 0;
		// -1 lets phase 0 arm its first spawn once the screen is empty; controller.start then
		// hands over the first column through setColumn.
		this.resetThreshold = -1;
		this.controller.reset();
		this.controller.start(this);
		this.levelID = 0;
		this.updateOrigin(0);
		this.origStateTimer = 0;

		if (ScreenBase.hasScreenChanged()) {
			float scaleW = (float) ScreenBase.screenWidth / ScreenBase.logicalWidth;
			float scaleH = (float) ScreenBase.screenHeight / ScreenBase.logicalHeight;
			this.scissorX = Math.round(this.clipRect[0] * scaleW);
			this.scissorY = Math.round(this.clipRect[1] * scaleH);
			this.scissorW = Math.round(scaleW * this.clipRect[2]);
			this.scissorH = Math.round(this.clipRect[3] * scaleH);
		}

		this.meter.reset();
	}

	@Override
	public final void resetProgress() {
		super.resetProgress();
		this.hudParticles.reset();
		this.effects.recycleAll();
	}

	/**
	 * Delegates to stackA, so after switchColumns it reports on the new column.
	 */
	protected final boolean isSettled() {
		return this.stackA.isSettled();
	}

	/**
	 * On a dirty frame, a settled column advances the level and an unsettled one is dropped;
	 * otherwise a settled column advances once origStateTimer has passed.
	 */
	protected void checkCommit() {

		boolean dirty = this.dirty;
		if (dirty) {
			if (this.stackA.isSettled()) {
				this.controller.advance(this);
			} else {
				this.stackA.drop();
			}
			this.dirty = false;
		} else {
			long now = this.spawner.elapsed();
			boolean timedOut = now > this.origStateTimer;
			// Advances once after the delay, then disarms until onStart sets a new deadline.
			if (timedOut && this.stackA.isSettled()) {
				this.controller.advance(this);
				this.origStateTimer = Long.MAX_VALUE;
			}
		}
	}

	/**
	 * Phase 4 makes update run playEnding; checkGauge calls this when the gauge reports full.
	 */
	public final void triggerDrop() {
		this.phase = 4;
		this.gameController.audio.playEffect(16);
		return;
	}

	/**
	 * Random extra queues still allowed this level; phase 0 decrements it per extra queue.
	 */
	protected int extraCount;
	protected float chance;
	/**
	 * Time counted in phase 7 after the meter reaches its last frame.
	 */
	private float slideTimer;

	/**
	 * Returns the level counter held by the controller, which starts at 0.
	 */
	public final int getLevelIndex() {
		int level = this.controller.getProgress();
		return level;
	}

}
