package com.jalletra.xzgsqy.grapple;

import com.jalletra.fruitslice.GameController;
import com.jalletra.fruitslice.GameObject;
import com.jalletra.fruitslice.RenderContext;
import com.jalletra.fruitslice.ScreenBase;
import com.jalletra.fruitslice.Sprite2;
import com.jalletra.fruitslice.SpriteFrame;

/**
 * The backdrop image.
 */
public final class BackgroundLayer extends GameObject {

    /**
     * Sized once in the constructor; it is not recomputed if the screen values change later.
     */
    private Sprite2 sprite = null;


    public BackgroundLayer(GameController gc) {
        super(gc);
        final SpriteFrame frame = gc.getFrame(123);
        // Scales the frame to height logicalHeight and keeps its aspect ratio. For example, a frame
        // twice as tall as it is wide gets a width of half of logicalHeight.
        float w = ScreenBase.logicalHeight / frame.height * frame.width;
        // The width never drops below logicalWidth, even if that stretches the frame sideways.
        if (w < ScreenBase.logicalWidth) {
            w = ScreenBase.logicalWidth;
        }
        sprite = new Sprite2(frame, w, ScreenBase.logicalHeight);
    }

    @Override
    public final void draw(RenderContext render) {
        sprite.draw(render);
    }
}
