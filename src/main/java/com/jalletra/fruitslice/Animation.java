package com.jalletra.fruitslice;

/**
 * A sprite whose scale is driven by a sequence of frame values.
 */
public final class Animation extends Sprite2 {


    /**
     * The number of animation frames.
     */
    public int frameCount = 0;

    /**
     * The current animation frame index.
     */
    public int frameIndex = 0;

    public float frameRate = 0;

    /**
     * The fractional frame position, 1 by default.
     */
    public float framePosition = 1;

    public float[] frames;
    /**
     * frames must be non-empty because reset reads frames[0]. The array is kept by reference, not
     * copied.
     */
    public Animation(SpriteFrame frame, float[] frames, float frameDelta) {
        super(frame);
        this.frames = frames;
        this.frameCount = frames.length;
        this.frameRate = frameDelta;
        this.reset();
    }



    /**
     * Restores scale to the first frame value and framePosition to 1. frameIndex is left unchanged.
     */
    public final void reset() {
        this.scale = this.frames[0];
        this.framePosition = 1.0f;
    }

}
