/*
 * Draws the score HUD: an icon with the lower counter, the upper counter and a scaled panel, all
 * shifted together toward the top-left corner. It also draws a corner sprite at the bottom-left,
 * which is hidden while the game is paused. update counts the panel's flash down and refreshes the
 * paused flag, while updatePaused refreshes only the flag.
 */
package com.jalletra.xzgsqy.grapple;

import com.jalletra.fruitslice.GameConfig;
import com.jalletra.fruitslice.GameController;
import com.jalletra.fruitslice.GameObject;
import com.jalletra.fruitslice.RenderContext;
import com.jalletra.fruitslice.ScaledSprite;
import com.jalletra.fruitslice.Sprite2;
import com.jalletra.fruitslice.sprite.DigitSprite;

public final class ScoreHud extends GameObject {

    private DigitSprite topLabel = null;
    private ScaledSprite panel = null;
    private Sprite2 iconSprite = null;
    private DigitSprite bottomLabel = null;
    private boolean paused;
    private float leftX = 0.0F;
    private float topLabelY = -15.0F;
    private float bottomLabelY = -40.0F;
    private Sprite2 cornerSprite = null;

    /**
     * Example: on a screen 480 high, topY is 234, so children at y -15 and -40 sit 21 and 46 units
     * below the top edge.
     */
    private float topY = GameConfig.screenHeight / 2 - 6;

    public ScoreHud(GameController gc) {
        super(gc);
        // Two units left of the screen's left edge. draw translates by leftX and topY, so the
        // icon, counters and panel are placed relative to that corner.
        leftX = -GameConfig.screenWidth / 2 - 2;
        panel = new ScaledSprite(gc.atlas);
        panel.setPosition(5.0F + panel.getWidth() / 2.0F,
                topLabelY);
        panel.scale = 0.9F;
        panel.refresh();
        topLabel = new DigitSprite(gc.getFrame(138),
                -1.5F, 10);
        topLabel.setPosition(panel.getWidth(),
                topLabelY);
        topLabel.setOffset2(0.0F, -0.5F);
        iconSprite = new Sprite2(gc.atlas, 162);
        iconSprite.setPosition(3.0F, bottomLabelY);
        iconSprite.setOrigin(0.0F, -0.5F);
        bottomLabel = new DigitSprite(gc.getFrame(139),
                -1.0F, 10);
        // Each counter starts at the width of the image before it: bottomLabel after the icon,
        // topLabel after the panel.
        bottomLabel.setPosition(iconSprite.getWidth(),
                bottomLabelY);
        bottomLabel.setOffset2(0.0F, -0.5F);
        cornerSprite = new Sprite2(gc.getFrame(141));
        cornerSprite.setOrigin(0.0F, 0.0F);
        cornerSprite.setPosition(-GameConfig.screenWidth / 2F,
                -GameConfig.screenHeight / 2F);
    }

    public final void resetPanel() {
        // update counts flash down by elapsed time units. It keeps decreasing below zero because
        // nothing here clamps it.
        panel.flash = panel.pulse;
    }

    @Override
    public final void draw(RenderContext render) {
        // The push and pop keep the HUD shift off cornerSprite and off whatever is drawn next.
        render.gl.glPushMatrix();
        render.gl.glTranslatef(leftX,
                topY, 0.0F);
        iconSprite.draw(render);
        bottomLabel.draw(render);
        topLabel.draw(render);
        panel.draw(render);
        render.gl.glPopMatrix();
        if (!paused) {
            cornerSprite.draw(render);
        }
    }

    public final void update(GameController gc) {
        panel.flash -= gc.getTimeScale();

        paused = gc.isPaused();
    }

    public final void setBottomText(int s) {
        bottomLabel.setCount(s);
    }

    public final void setTopText(int s) {
        topLabel.setCount(s);
    }

    /**
     * Draws only the corner sprite, using the same paused rule as draw.
     */
    public final void drawOverlay(RenderContext render) {
        if (!paused) {
            cornerSprite.draw(render);
        }
    }

    public final void updatePaused(GameController gc) {
        paused = gc.isPaused();
    }
}
