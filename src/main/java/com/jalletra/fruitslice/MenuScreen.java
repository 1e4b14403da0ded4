/*
 * Extends TrackScreen with three hint sprites that hold and then fade, plus a 5-second cooldown
 * for each sprite slot. In phase 0, update drives the inherited spawning and HUD parts. Once
 * pendingHits reaches 6, it counts comboTime until that passes 45, then switches to phase 4, which
 * plays the ending. onHook either scores a match, clearing the combo and hiding the bonus sprite,
 * or counts a miss and may show the miss hint. draw renders only currentSprite. reset restores the
 * per-round flags and shows sprite 0 only the first time, because introPlayed is static.
 */
package com.jalletra.fruitslice;

import com.jalletra.xzgsqy.grapple.RopeSegment;

public final class MenuScreen extends TrackScreen {
    /**
     * Static, so it outlives screen instances; once set, reset hides the intro sprite for the rest
     * of the process.
     */
    public static boolean introPlayed = false;
    /**
     * Static; once set, update never shows sprite 1 again.
     */
    public static boolean bonusPlayed = false;
    private static final int RESOURCE_COUNT = 3;
    private Sprite[] sprites;
    private boolean firstFrame;
    /**
     * Millisecond time of the last successful tryCooldown, one entry per sprite index.
     */
    private long[] lastTriggerTime;
    /**
     * Consecutive misses; cleared on every match.
     */
    private int missCount;
    /**
     * True until the first miss after a reset, so that miss shows the hint even though missCount
     * is only 1.
     */
    private boolean firstTick;
    /**
     * Lets the bonus check run once per combo; each match re-arms it.
     */
    private boolean pendingStart;
    /**
     * The only sprite draw renders; null hides all three.
     */
    private Sprite currentSprite;

    public MenuScreen(GameController controller) {
        super(controller);
        this.firstFrame = true;
        this.missCount = 0;
        this.firstTick = true;
        this.pendingStart = true;
        SpriteFrame frame = controller.getFrame(114);
        // Puts sprite 0 to the left of the centre by frame 114's width plus 5, with that frame
        // vertically centred. For example, a width of 800 and a frame width of 100 give 400 - 100
        // - 5 = 295.
        float hintX = ((GameConfig.screenWidth / 2) - frame.width) - 5.0f;
        float hintY = ((GameConfig.screenHeight / 2) - (frame.height / 2.0f)) - 5.0f;
        this.sprites = new Sprite[RESOURCE_COUNT];
        this.sprites[0] = new Sprite(controller.atlas, 125);
        this.sprites[0].setOffset(-95.0f, -63.0f);
        this.sprites[0].setPosition(hintX, hintY);
        // Sprites 1 and 2 share this point, 5 left of the centre and raised by the frame height
        // plus 5; they differ only in origin.
        float bonusX = (GameConfig.screenWidth * 0.5f) - 5.0f;
        float bonusY = ((GameConfig.screenHeight / 2) - frame.height) - 5.0f;
        this.sprites[1] = new Sprite(controller.atlas, 126);
        this.sprites[1].setOrigin(-1.0f, -1.0f);
        this.sprites[1].setPosition(bonusX, bonusY);
        this.sprites[2] = new Sprite(controller.atlas, 127);
        this.sprites[2].setOrigin(-1.0f, -0.9f);
        this.sprites[2].setPosition(bonusX, bonusY);
        this.lastTriggerTime = new long[RESOURCE_COUNT];
        for (int i = 0; i < RESOURCE_COUNT; i++) {
            // Starting at -5000 lets the first tryCooldown succeed for any non-negative
            // clock time.
            this.lastTriggerTime[i] = -5000L;
        }
        this.firstFrame = true;
        this.currentSprite = this.sprites[0];
    }

    /**
     * Re-arms a sprite for Sprite.update: it holds at full alpha for 35 time units, then loses
     * 0.08 alpha per unit, reaching 0 about 12.5 units later.
     */
    public static void resetAnimation(Sprite sprite) {
        sprite.alpha = 1.0f;
        sprite.finished = false;
        sprite.state = 0;
        sprite.visible = true;
        sprite.fadeRate = -0.08f;
        sprite.timer = 35.0f;
    }

    /**
     * Returns true at most once every 5000 ms for the given slot.
     */
    private boolean tryCooldown(int prop) {
        // Divides the clock by 1,000,000 to get milliseconds, matching the 5000 ms window. For
        // example, with a last trigger at 2000, time 6999 fails, because 1999 < 2000, and time
        // 7000 succeeds.
        long time = gameController.getCurrentTime() / 1000000L;
        if (time - 5000L < this.lastTriggerTime[prop]) {
            return false;
        }
        this.lastTriggerTime[prop] = time;
        return true;
    }

    @Override
    public final void draw(RenderContext context) {
        super.draw(context);
        if (this.currentSprite != null && !this.currentSprite.finished) {
            this.currentSprite.draw(context);
        }
    }

    @Override
    public final void update(GameController controller) {
        // Runs in every phase, before the phase switch.
        this.spawnDue();
        // The bottom text tracks the score only while it beats bestScore.
        if (this.score > this.bestScore) {
            this.counter.setBottomText(this.score);
        }
        switch (this.phase) {
            case 0:
                this.counter.setTopText(this.score);
                this.grappleSystem.update(controller);
                this.hudParticles.update(controller);
                this.panel.update(controller);
                this.effectManager.update(controller);
                this.effects.update(controller);
                this.counter.update(controller);
                updateSpawning(controller);
                scheduleNextPattern();
                if (this.pendingHits >= 6) {
                    // pendingStart is consumed even when the cooldown or bonusPlayed blocks the
                    // sprite, so the bonus is not retried within the same combo.
                    if (this.pendingStart) {
                        this.pendingStart = false;
                        if (this.tryCooldown(1)) {
                            if (!bonusPlayed) {
                                bonusPlayed = true;
                                resetAnimation(this.sprites[1]);
                                this.currentSprite = this.sprites[1];
                            }
                        }
                    }
                    this.comboTime += controller.getTimeScale();
                    // At a time scale of 1 per tick, 46 ticks after a hit gives comboTime 46 > 45,
                    // and the screen moves to phase 4.
                    if (this.comboTime > 45.0f) {
                        this.phase = 4;
                        this.grappleSystem.stopped = true;
                    }
                    // Bit 0 of comboTime/10 flips every 10 units. Sound 15 plays each time it
                    // returns to 0: at 20 and 40, and on the first idle tick after a hit sets
                    // comboState to -1.
                    int blink = ((int) (this.comboTime / 10.0f)) & 1;
                    if (this.comboState != blink && blink == 0) {
                        gameController.audio.playEffect(15);
                    }
                    this.comboState = blink;
                }
                break;
            case 4:
                this.counter.setTopText(this.score);
                this.grappleSystem.update(controller);
                this.hudParticles.update(controller);
                this.effectManager.update(controller);
                this.effects.update(controller);
                this.counter.update(controller);
                this.playEnding(controller, 153);
                break;
        }
        // All three sprites advance every tick, even when not current, so a hidden sprite keeps
        // counting down and fading.
        for (int i = 0; i < this.sprites.length; i++) {
            this.sprites[i].update(controller);
        }
        // Until the first match, sprite 0 is re-armed on every tick, so it stays at full alpha and
        // never starts fading.
        if (this.firstFrame) {
            resetAnimation(this.sprites[0]);
        }
    }

    @Override
    public final void onHook(Entity entity, RopeSegment segment) {
        // A match resets the combo counters; setting comboState to -1 makes the next idle tick
        // with blink 0 play sound 15.
        if (checkMatch(entity)) {
            pendingHits = 0;
            comboTime = 0.0f;
            comboState = -1;
            addScore(entity.kind.points);
            this.pendingStart = true;
            // Hides the bonus sprite at once; state 2 makes Sprite.update leave it alone.
            this.sprites[1].finished = true;
            this.sprites[1].state = 2;
            if (this.firstFrame) {
                this.firstFrame = false;
            }
            resetAnimation(entity.marker.sprite);
            this.missCount = 0;
        } else {
            this.missCount++;
            // The first miss turns boosting on; later misses while boosted add a penalty instead.
            if (boosted) {
                addMissPenalty();
            } else {
                boosted = true;
                startBoost();
            }
            // The hint needs a third consecutive miss, or the first miss after a reset, and also
            // the slot-2 cooldown to pass.
            if ((this.missCount >= 3 || this.firstTick)) {
                if (this.tryCooldown(2)) {
                    resetAnimation(this.sprites[2]);
                    this.currentSprite = this.sprites[2];
                }
            }
            this.firstTick = false;
        }
        this.counter.setTopText(this.score);
        this.hudParticles.spawn(entity, segment);
        this.effects.spawnEffect(entity, segment);
        entity.velocityZ = -2.2f;
    }

    @Override
    public final void reset() {
        super.reset();
        // Rewinds the cooldowns so that tryCooldown(0) below succeeds for any non-negative clock.
        for (int i = 0; i < RESOURCE_COUNT; i++) {
            this.lastTriggerTime[i] = -5000L;
        }
        this.firstFrame = true;
        this.missCount = 0;
        this.firstTick = true;
        this.pendingStart = true;
        // After the intro has played once, later rounds start with no sprite shown.
        if (introPlayed) {
            this.currentSprite = null;
        } else {
            if (this.tryCooldown(0) && !introPlayed) {
                introPlayed = true;
                resetAnimation(this.sprites[0]);
                this.currentSprite = this.sprites[0];
            }
        }
    }
}
