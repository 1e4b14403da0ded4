package com.jalletra.fruitslice.stage;

import com.jalletra.fruitslice.AbuabuActivity;
import com.jalletra.fruitslice.Ball;
import com.jalletra.fruitslice.BouncingActor;
import com.jalletra.fruitslice.GameController;
import com.jalletra.fruitslice.RenderContext;
import com.jalletra.fruitslice.Sprite2;

/**
 * Stage with three balls below a header sprite; the third ball is a {@link BouncingActor}.
 *
 * @see BaseStage
 */
public final class ShelfStage extends BaseStage
{
    /** Parent activity passed to the constructor. */
    private AbuabuActivity activity;

    /** Left ball, id 17. */
    protected Ball leftBubble;

    /** Middle ball, id 18; the launcher's default target. */
    protected Ball centerBubble;

    /** Right ball, updated separately while the stage is in state 1. */
    protected BouncingActor slider;

    /** Header sprite drawn above the background. */
    protected Sprite2 header;

    /** Base X coordinate of the ball layout. */
    private float baseX;

    /** Base Y coordinate of the ball layout. */
    private float baseY;

    /**
     * Constructs and initialises all elements of the stage.
     *
     * @param gc       game controller providing the shared subsystems and atlas
     * @param activity parent activity
     */
    public ShelfStage(GameController gc, AbuabuActivity activity)
    {
        // 80 is passed on as the scene type.
        super(gc, 80);
        this.activity = activity;

        // Layout base coordinates and header sprite
        this.baseX = 0.0f;
        // With baseY at -90, the left ball sits at (-150, -46), the middle at (0, -90) and the
        // right at (150, -46).
        this.baseY = -90.0f;
        this.leftBubble = null;
        this.centerBubble = null;
        this.slider = null;
        this.header = new Sprite2(gc.atlas, 131);
        this.header.setPosition(0.0f, 40.0f);

        // Left ball
        this.leftBubble = createSprite(17, 117, 128);
        this.leftBubble.sizeFactor = 0.95f;
        this.leftBubble.setPosition(this.baseX - 150.0f, this.baseY + 44.0f);
        this.leftBubble.setOffset3D(0.0f, -25.0f, -20.0f);
        this.leftBubble.setSwing(-3.0f, 20.0f);
        this.leftBubble.spin = 2.0f;

        // Middle ball, spinning the other way
        this.centerBubble = createSprite(18, 116, 136);
        this.centerBubble.setPosition(this.baseX, this.baseY);
        this.centerBubble.setOffset3D(0.0f, -38.0f, 0.0f);
        this.centerBubble.setSwing(4.0f, 25.0f);
        this.centerBubble.spin = -2.0f;

        // Right ball
        BouncingActor sl = new BouncingActor(gc.atlas);
        // This ball is not built through createSprite, so its starting scale is set by hand to
        // match.
        sl.scale = this.minScale;
        this.slider = sl;
        this.slider.sizeFactor = 1.2f;
        this.slider.setPosition(this.baseX + 150.0f, this.baseY + 44.0f);
        this.slider.setOffset3D(0.0f, -32.0f, 20.0f);
        this.slider.setSwing(3.5f, 18.0f);
        this.slider.spin = 2.0f;

        // Register all three balls in the stage array
        this.sprites = new Ball[]{this.leftBubble, this.centerBubble, this.slider};
        // Index 1 is the middle ball, the same target reset() aims at.
        this.focusIndex = 1;
        this.state = 0;
    }

    /* ==================================================================
     *  Render loop
     * ================================================================== */

    /**
     * Draws the background, the header and then the balls via the superclass.
     *
     * @param rc render context holding the active {@link javax.microedition.khronos.opengles.GL10} instance
     */
    @Override
    public final void draw(RenderContext rc)
    {
        this.background.draw(rc);
        this.header.draw(rc);
        super.draw(rc);
    }

    /**
     * Runs the superclass update and, in state 1, also updates the right ball.
     *
     * @param gc game controller providing the delta time
     */
    @Override
    public final void update(GameController gc)
    {
        super.update(gc);
        // Runs after super.update, so bouncing starts on the same frame the stage moves from state
        // 0 to state 1.
        if(this.state == 1)
        {
            this.slider.bounce(gc);
        }
    }

    /* ==================================================================
     *  Scene lifecycle
     * ================================================================== */

    /**
     * Resets the stage, aims the launcher at the middle ball and attaches new actors to all
     * three balls.
     */
    @Override
    public final void reset()
    {
        super.reset();
        this.cursor.setTarget(this.centerBubble.x, this.centerBubble.y);
        // attachActor copies the ball's scale from before resetScales into actor.displayScale; the first
        // update in state 0 brings it back in line.
        this.attachActor(this.leftBubble, 0);
        this.attachActor(this.centerBubble, 5);
        this.attachActor(this.slider, 6);
        this.resetScales();
        // State 0 restarts the wait for every enabled ball to finish popping in.
        this.state = 0;
    }
}
