package com.jalletra.fruitslice;

/**
 * Motion data of a single element.
 */
public final class MotionState {
    /**
     * The position of x of this motion state.
     */
    public float posX = 0;

    /**
     * The position of y of this motion state.
     */
    public float posY = 0;

    /**
     * Velocity along x per 50 ms step of a thrown item.
     */
    public float velocityX = 0;

    /**
     * Velocity along y per 50 ms step of a thrown item.
     */
    public float velocityY = 0;

    /**
     * Gravity of a thrown item (y change of velocity per step).
     */
    public float gravity = 0;


    /**
     * The motion state type
     */
    public int type = 0;

    /**
     * The motion state kind.
     */
    public int kind = 0;


    /**
     * Spin axis of a thrown item (x, y, z).
     */
    public float[] axis = null;


    /**
     * Set for a bomb.
     */
    public boolean bomb = false;


    /**
     * The motion state enabled.
     */
    public boolean enabled = true;

    /**
     * The motion state rotation.
     */
    public float rotation = 0;

    /**
     * The motion state scale.
     */
    public float scale = 0;

    /**
     * Time units the launcher waits before throwing this item.
     */
    public float delay = 0;

    /**
     * Every instance gets its own three-element axis array, so callers can write components without
     * a null check. Other fields start at zero, not a bomb and enabled.
     */
    public MotionState() {

        this.axis = new float[3];
    }
}
