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

    public float frameDuration = 0;

    /**
     * The speed of this animation, 1 by default.
     */
    public float speed = 1;

    public float[] frames;
    /**
     * frames must be non-empty because reset reads frames[0]. The array is kept by reference, not
     * copied.
     */
    public Animation(SpriteFrame frame, float[] frames, float frameDelta) {
        super(frame);
        this.frames = frames;
        this.frameCount = frames.length;
        this.frameDuration = frameDelta;
        this.reset();
    }



    /**
     * Restores scale to the first frame value and speed to 1. frameIndex is left unchanged.
     */
    public final void reset() {
        this.scale = this.frames[0];
        this.speed = 1.0f;
    }

}
