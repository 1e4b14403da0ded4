package com.jalletra.fruitslice;

import com.jalletra.fruitslice.sprite.DigitSprite;

import javax.microedition.khronos.opengles.GL10;

public final class CharacterView extends Drawable2
{

    protected Sprite2 backgroundSprite;
    protected DigitSprite headGauge;
    private Sprite2 newBestSprite;
    private float posX;
    private float posY;
    private float newBestX;
    private float newBestY;
    private Sprite2 scoresLabel;
    private Sprite2 stagesLabel;

    /**
     * All positions are local to this view, because draw translates by x and y first. Both label
     * sprites share one position and origin, so switching variant changes only the image.
     */
    public CharacterView(GameTextures spriteatlas)
    {
        backgroundSprite = null;
        headGauge = null;
        newBestSprite = null;
        posX = 105F;
        posY = 54F;
        newBestX = 95F;
        newBestY = 52F;
        backgroundSprite = new Sprite2(spriteatlas, 124);
        backgroundSprite.setPosition(0.0F, 0.0F);
        backgroundSprite.setOrigin(0.0F, 0.0F);
        headGauge = new DigitSprite(spriteatlas.getFrame(137), -1.5F, 12);
        headGauge.setPosition(posX, posY);
        headGauge.setOffset2(0.0F, -0.5F);
        scoresLabel = new Sprite2(spriteatlas, 147);
        scoresLabel.setPosition(posX - 10F, posY);
        scoresLabel.setOrigin(-1F, -0.5F);
        stagesLabel = new Sprite2(spriteatlas, 150);
        stagesLabel.setPosition(posX - 10F, posY);
        stagesLabel.setOrigin(-1F, -0.5F);
        newBestSprite = new Sprite2(spriteatlas, 135);
        newBestSprite.setPosition(newBestX, newBestY);
        newBestSprite.setOrigin(0.0F, -0.5F);
    }

    /**
     * The count must be set first: the badge's x is newBestX plus the gauge's new width. For
     * example, a width of 40 puts it at 135, just right of the digits.
     */
    public final void setScore(int count)
    {
        headGauge.setCount(count);
        newBestSprite.setPosition(newBestX + headGauge.getWidth(), newBestY);
    }

    /**
     * The push and pop keep this view's translate and scale out of later draws. Draw order sets
     * the stacking: background, then label, then digits, then the optional new-best badge on top.
     */
    public final void draw(RenderContext context, boolean showNewBest, int variant)
    {
        GL10 gl10 = context.gl;
        gl10.glPushMatrix();
        gl10.glTranslatef(x, y, 0.0F);
        if (scale != 1.0F)
        {
            gl10.glScalef(scale, scale, scale);
        }
        backgroundSprite.draw(context);
        // variant 79 uses the stages label
        if (variant == 79)
        {
            stagesLabel.draw(context);
        } else
        {
            scoresLabel.draw(context);
        }
        headGauge.draw(context);
        if (showNewBest)
        {
            newBestSprite.draw(context);
        }
        gl10.glPopMatrix();
    }
}
