package com.jalletra.fruitslice.stage;

import com.jalletra.fruitslice.Ball;
import com.jalletra.fruitslice.GameConfig;
import com.jalletra.fruitslice.GameController;
import com.jalletra.fruitslice.Quad;
import com.jalletra.fruitslice.RenderContext;
import com.jalletra.fruitslice.Sprite2;

/**
 * Stage with four balls, a header sprite and a footer sprite.
 *
 * @see BaseStage
 */
public final class TurntableStage extends BaseStage
{
    /** First ball, id 81; the launcher's default target. */
    private Ball firstSprite;

    /** Second ball, id 82. */
    private Ball secondSprite;

    /** Third ball, id 83. */
    private Ball thirdSprite;

    /** Fourth ball, id 79. */
    private Ball fourthSprite;

    /** Header sprite placed at the board's top-left corner. */
    private Sprite2 header;

    /** Footer sprite drawn after the header. */
    private Quad footer;

    /** Base X coordinate of the ball layout. */
    private float startX;

    /** Base Y coordinate of the ball layout. */
    private float startY;

    /**
     * Constructs and initialises all stage elements.
     *
     * @param gc game controller providing the shared subsystems and atlas
     */
    public TurntableStage(GameController gc)
    {
        // 85 is passed on as the scene type.
        super(gc, 85);

        // Header sprite placed relative to the board size
        this.firstSprite = null;
        this.secondSprite = null;
        this.thirdSprite = null;
        this.fourthSprite = null;
        this.header = new Sprite2(gc.atlas, 151);
        // With the origin at (0, 0), the header is anchored by its corner: on a 480 by 320 board
        // it lands at (-245, -160).
        this.header.setOrigin(0.0f, 0.0f);
        this.header.setPosition(-5.0f + -GameConfig.logicalWidth / 2, -GameConfig.logicalHeight / 2);
        this.footer = null;
        // With startX at -89, the balls sit at x = -79, 19, 77 and 161.
        this.startX = -89.0f;
        this.startY = 0.0f;

        this.footer = new Sprite2(gc.atlas, 132);
        this.footer.setPosition(0.0f, 80.0f);

        // First ball
        this.firstSprite = this.createSprite(81, 115, 119);
        this.firstSprite.sizeFactor = 1.2f;
        this.firstSprite.setPosition(10.0f + this.startX, this.startY);
        this.firstSprite.setOffset3D(0.0f, -32.0f, -20.0f);
        this.firstSprite.setSwing(-3.0f, 20.0f);
        this.firstSprite.spin = 2.0f;

        // Second ball, spinning the other way
        this.secondSprite = this.createSprite(82, 116, 158);
        this.secondSprite.setPosition(108.0f + this.startX, this.startY - 93.0f);
        this.secondSprite.setOffset3D(0.0f, -38.0f, 0.0f);
        this.secondSprite.setSwing(4.0f, 25.0f);
        this.secondSprite.spin = -2.0f;

        // Third ball, unlocked
        this.thirdSprite = this.createSprite(83, 118, 142);
        this.thirdSprite.sizeFactor = 1.1f;
        this.thirdSprite.setPosition(166.0f + this.startX, this.startY + 20.0f);
        this.thirdSprite.setOffset3D(0.0f, -30.0f, 10.0f);
        this.thirdSprite.setSwing(3.5f, 18.0f);
        this.thirdSprite.spin = 2.0f;
        // Unlocked so touches can aim at it and canHook lets its actor be hooked.
        this.thirdSprite.locked = false;

        // Fourth ball, unlocked
        this.fourthSprite = this.createSprite(79, 117, 140);
        this.fourthSprite.sizeFactor = 1.1f;
        this.fourthSprite.setPosition(250.0f + this.startX, this.startY - 75.0f);
        this.fourthSprite.setOffset3D(0.0f, -30.0f, 20.0f);
        this.fourthSprite.setSwing(3.5f, 18.0f);
        this.fourthSprite.spin = 2.0f;
        this.fourthSprite.locked = false;

        // Index 0 is the first ball, the same target reset() aims at.
        this.focusIndex = 0;
        this.sprites = new Ball[]{this.firstSprite, this.secondSprite, this.thirdSprite, this.fourthSprite};
    }

    /* ==================================================================
     *  Render loop
     * ================================================================== */

    /**
     * Draws the background, the header, the footer and then the balls via the superclass.
     *
     * @param rc render context holding the active {@link javax.microedition.khronos.opengles.GL10} instance
     */
    @Override
    public final void draw(RenderContext rc)
    {
        this.background.draw(rc);
        this.header.draw(rc);
        this.footer.draw(rc);
        super.draw(rc);
    }

    /* ==================================================================
     *  Scene lifecycle
     * ================================================================== */

    /**
     * Resets the stage, aims the launcher at the first ball and attaches new actors to all four
     * balls.
     */
    @Override
    public final void reset()
    {
        super.reset();
        this.cursor.setTarget(this.firstSprite.x, this.firstSprite.y);
        // Actors are attached after super.reset has dropped the previous ones and before
        // resetScales restarts the pop-in.
        this.attachActor(this.firstSprite, 9);
        this.attachActor(this.secondSprite, 5);
        this.attachActor(this.thirdSprite, 0);
        this.attachActor(this.fourthSprite, 2);
        this.resetScales();
        this.state = 0;
    }
}
