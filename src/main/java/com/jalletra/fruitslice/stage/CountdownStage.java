package com.jalletra.fruitslice.stage;

import com.jalletra.fruitslice.Ball;
import com.jalletra.fruitslice.CharacterView;
import com.jalletra.fruitslice.Entity;
import com.jalletra.fruitslice.GameController;
import com.jalletra.fruitslice.RenderContext;
import com.jalletra.xzgsqy.grapple.RopeSegment;

/**
 * Stage with four balls and a {@link CharacterView} indicator.
 *
 * <p>The fourth ball is only shown when the selected value is not 79 and the busy flag is
 * clear. Choosing ball 65 sends the score and the selected value along with the result.</p>
 *
 * @see BaseStage
 */
public final class CountdownStage extends BaseStage
{
    /** Indicator drawn with the score, the new-best flag and the selected value. */
    private CharacterView indicator;

    /** Left ball, id 65. */
    private Ball leftSprite;

    /** Middle ball, id 66; the launcher's default target. */
    private Ball centerSprite;

    /** Right ball, id 67. */
    private Ball rightSprite;

    /** Fourth ball, id 68, shown only in some rounds. */
    private Ball bonusSprite;

    /** Value shown by the indicator and sent with the result of ball 65. */
    private int score;

    /** Value stored by {@link #setPreviousBest(int)}. */
    private int previousBest;

    /** Value shown by the indicator and sent with the result of ball 65; 79 hides the fourth ball. */
    protected int selected;

    /** Flag passed to the indicator when drawing. */
    protected boolean newBest;

    /** Y coordinate of the left and right balls. */
    protected float leftY;

    /** Y coordinate of the middle ball. */
    protected float centerY;

    /** When set, the fourth ball is hidden on reset; cleared by {@link #clearBusy()}. */
    private boolean busy;

    /** Timestamp stored by {@link #setTimestamp(long)}. */
    private volatile long timestamp;

    /**
     * Constructs and initialises all stage elements.
     *
     * @param gc game controller providing the shared subsystems
     */
    public CountdownStage(GameController gc)
    {
        super(gc, 84);
        this.indicator = null;
        this.leftSprite = null;
        this.centerSprite = null;
        this.rightSprite = null;
        this.bonusSprite = null;
        this.score = 0;
        this.previousBest = 0;
        // -1 is the default; 79 hides the fourth ball on reset.
        this.selected = -1;
        this.newBest = false;
        // leftY is shared by the left and right balls.
        this.leftY = -70.0f;
        this.centerY = -100.0f;

        // Indicator left of the balls
        this.indicator = new CharacterView(gc.atlas);
        this.indicator.setScore(this.score);
        this.indicator.setPosition(-110.0f, -25.0f);

        // Fourth ball, placed far to the right
        this.bonusSprite = this.createSprite(68, 115, 146);
        this.bonusSprite.sizeFactor = 1.2f;
        this.bonusSprite.setPosition(900.0f, -0.004852295f);
        this.bonusSprite.setOffset3D(0.0f, -25.0f, -8.0f);
        this.bonusSprite.setSwing(3.5f, 18.0f);
        this.bonusSprite.spin = 2.0f;

        // Left ball
        this.leftSprite = this.createSprite(65, 118, 128);
        this.leftSprite.sizeFactor = 1.2f;
        this.leftSprite.setPosition(-140.0f, this.leftY);
        this.leftSprite.setOffset3D(0.0f, -30.0f, -20.0f);
        this.leftSprite.setSwing(-3.0f, 20.0f);
        this.leftSprite.spin = 2.0f;

        // Middle ball, spinning the other way
        this.centerSprite = this.createSprite(66, 116, 145);
        this.centerSprite.setPosition(0.0f, this.centerY);
        this.centerSprite.setOffset3D(0.0f, -36.0f, 0.0f);
        this.centerSprite.setSwing(4.0f, 25.0f);
        this.centerSprite.spin = -2.0f;

        // Right ball
        this.rightSprite = this.createSprite(67, 115, 133);
        this.rightSprite.sizeFactor = 1.2f;
        this.rightSprite.setPosition(150.0f, this.leftY);
        this.rightSprite.setOffset3D(0.0f, -32.0f, 17.0f);
        this.rightSprite.setSwing(3.5f, 18.0f);
        this.rightSprite.spin = 2.0f;

        // Index 1 is the middle ball, because the array order is left, middle, right, fourth.
        this.focusIndex = 1;
        this.sprites = new Ball[]{this.leftSprite, this.centerSprite, this.rightSprite, this.bonusSprite};
    }

    /* ==================================================================
     *  Stage-specific state manipulation
     * ================================================================== */

    /**
     * Stores the previous best score.
     *
     * @param best previous best score
     */
    public final void setPreviousBest(int best)
    {
        this.previousBest = best;
    }

    /**
     * Stores the timestamp.
     *
     * @param ts timestamp to store
     */
    public final void setTimestamp(long ts)
    {
        this.timestamp = ts;
    }

    /**
     * Draws the background, the indicator and then the balls via the superclass.
     *
     * @param rc render context holding the active {@link javax.microedition.khronos.opengles.GL10} instance
     */
    @Override
    public final void draw(RenderContext rc)
    {
        this.background.draw(rc);
        // Refreshed every frame, so a new setScore value appears on the next render.
        this.indicator.setScore(this.score);
        this.indicator.draw(rc, this.newBest, this.selected);
        super.draw(rc);
    }

    /**
     * Handles the selection via the superclass, then sends event 10.
     *
     * @param actor the selected entity
     * @param rope  the segment passed along with the selection
     */
    @Override
    public final void onHook(Entity actor, RopeSegment rope)
    {
        super.onHook(actor, rope);
        // Sent after every call, even when the superclass ignored the selection because the state
        // was not 1 or no ball matched.
        this.gameController.postMessage(10);
    }

    /**
     * Sets the flag passed to the indicator.
     *
     * @param v new flag value
     */
    public final void setNewBest(boolean v)
    {
        this.newBest = v;
    }

    /**
     * Returns the selected value.
     *
     * @return selected value, {@code -1} by default
     */
    public final int getSelected()
    {
        return this.selected;
    }

    /**
     * Sets the selected value.
     *
     * @param s selected value to store
     */
    public final void setSelected(int s)
    {
        this.selected = s;
    }

    /**
     * Sends the result once no enabled ball has an active actor left.
     *
     * <p>For ball 65 the score and the selected value are sent along with the id.</p>
     *
     * @param actor the finished entity
     */
    @Override
    public final void onRelease(Entity actor)
    {
        if(this.state == 2)
        {
            // Count active actors; zero means every actor has finished
            int k = 0;
            int count = this.sprites.length;
            int aliveCount = 0;

            while(k < count)
            {
                Ball current = this.sprites[k];
                if(current.enabled && current.actor.active)
                {
                    aliveCount += 1;
                }
                k = k + 1;
            }

            if(aliveCount == 0)
            {
                // Only ball 65 carries the score and the selected value.
                if(this.resultId == 65)
                {
                    this.gameController.postMessageWith(this.resultId, this.score, this.selected);
                }
                else
                {
                    this.gameController.postMessage(this.resultId);
                }
                // Leaving state 2 stops any second send for this round.
                this.state = -1;
            }
        }
    }

    /* ==================================================================
     *  Scene lifecycle
     * ================================================================== */

    /**
     * Resets the stage and attaches new actors to the balls.
     *
     * <p>When the selected value is 79 or the busy flag is set, the fourth ball gets no actor
     * and is disabled and locked; otherwise it gets an actor and is enabled and unlocked.</p>
     */
    @Override
    public final void reset()
    {
        super.reset();
        this.cursor.setTarget(this.centerSprite.x, this.centerSprite.y);

        // After super.reset the fourth ball has no actor, so it must stay disabled here; the
        // enabled checks in update and onRelease then skip it.
        if(this.selected == 79 || this.busy)
        {
            // Fourth ball hidden and locked
            this.attachActor(this.leftSprite, 0);
            this.attachActor(this.centerSprite, 5);
            this.attachActor(this.rightSprite, 3);
            this.bonusSprite.enabled = false;
            // Locked, so touches never aim at it.
            this.bonusSprite.locked = true;
        }
        else
        {
            // All four balls get actors and the fourth ball is shown
            this.attachActor(this.leftSprite, 0);
            this.attachActor(this.centerSprite, 5);
            this.attachActor(this.rightSprite, 3);
            this.attachActor(this.bonusSprite, 2);
            this.bonusSprite.enabled = true;
            this.bonusSprite.locked = false;
        }

        // The fourth ball's scale and state are reset as well, even when it is disabled.
        this.resetScales();
        this.state = 0;
    }

    /**
     * Stores the value shown by the indicator.
     *
     * @param s score value
     */
    public final void setScore(int s)
    {
        this.score = s;
    }

    /**
     * Clears the busy flag.
     */
    public final void clearBusy()
    {
        synchronized(this)
        {
            this.busy = false;
        }
    }
}
