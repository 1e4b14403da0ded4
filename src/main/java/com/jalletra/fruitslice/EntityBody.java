/*
 * Shared per-kind data that entities reference through their kind field.
 */
package com.jalletra.fruitslice;

/**
 * Per-type data of an entity (one per fruit kind, the bomb and the menu actors), built by
 * GameCallback.load: placeholder model and colour, size, score and effect frames.
 */
public final class EntityBody
{
    /** Outline of the placeholder model, x/y pairs on the unit circle. */
    public float[] model;
    /** Colour of the placeholder model, 0xRRGGBB. */
    public int skin;
    /** Model units to screen units (the radius). */
    public float scale;
    /** Height of the overlay sprite above the model centre, in model units. */
    public float topOffset;
    /**
     * Fruit kinds get 1 and the bomb gets 0 in GameCallback.load.
     */
    public int points;
    /** Juice stain frames ParticleSystem2 picks from (three). */
    public int[] fragmentRegions;
    /** Splash animation frames of ParticleSystem's Particle. */
    public int[] frames;
    /** Model axis that is turned to lie along the cut. */
    public final a.a.c anchor = new a.a.c();
    public int hookSound;
    public boolean circular;
    /**
     * Multiplied by the entity's size and displayScale to give its screen radius.
     */
    public float radius;
    /**
     * Index 0..2 into GameCallback's radius and scale tables; Entity treats any value above 1 as
     * hard.
     */
    public int sizeClass;
}
