/*
 * Fills the shared kind table that entities look up by type. load builds ten fruit kinds on a
 * shared 16-point unit circle, with radius and particle scale chosen by size class, and puts the
 * bomb last. lookup must not be used before load, since the table starts empty.
 */
package com.jalletra.fruitslice;

import android.content.res.Resources;

/**
 * Builds the table of entity kinds (types 0-9 fruit, 10 the bomb) that EffectManager looks up, and
 * the particle scale of each size class. The fruit data file is not in the commit, so load makes a
 * plain table in code with placeholder shapes.
 */
public class GameCallback
{
    /** Kinds by entity type. */
    public static final class Table
    {
        private EntityBody[] kinds = new EntityBody[0];

        /** The kind of an entity type; types past the table wrap round the fruit kinds. */
        public EntityBody lookup(int type)
        {
            if (type >= 0 && type < kinds.length)
                return kinds[type];
            // Out-of-range types wrap over every kind except the last one (the bomb): with 11
            // kinds, type 13 maps to 13 % 10 = 3 and type -2 maps to 2.
            return kinds[Math.abs(type) % (kinds.length - 1)];
        }
    }

    public static final Table types = new Table();

    private static final float[] SIZE_SCALES = new float[] { 1.0f, 0.8f, 0.65f };
    private static final float[] RADII = new float[] { 32.0f, 26.0f, 20.0f };
    private static final int[] COLOURS = new int[] {
        0xE53935, 0xFDD835, 0x7CB342, 0xFB8C00, 0x8E24AA, 0xD81B60, 0x43A047, 0xFFB300, 0xC0CA33, 0xF4511E };
    private static final int[][] SPLASHES = new int[][] {
        GameTextures.colxFrames, GameTextures.chuFrames, GameTextures.greenFrames,
        GameTextures.jfgFrames, GameTextures.honetFrames, GameTextures.jfbFrames };
    private static final int[][] STAINS = new int[][] {
        GameTextures.juiceColxFrames, GameTextures.juiceChuFrames, GameTextures.juiceGreenFrames,
        GameTextures.juiceGreenxFrames, GameTextures.jwFrames, GameTextures.jbFrames };

    /** Particle scale of a size class (0 large, 1 medium, 2 small). */
    public static float scaleFor(int sizeClass)
    {
        // sizeClass must be 0, 1 or 2, or the array index throws.
        return SIZE_SCALES[sizeClass];
    }

    /** Builds the kinds: ten fruit and the bomb. */
    public void load(Resources resources)
    {
        // Sixteen evenly spaced points on the unit circle. The array is shared by every kind, so
        // changing one kind's model changes them all.
        float[] circle = new float[32];
        for (int i = 0; i < 16; i++)
        {
            circle[2 * i] = (float) Math.cos(2 * Math.PI * i / 16);
            circle[2 * i + 1] = (float) Math.sin(2 * Math.PI * i / 16);
        }
        EntityBody[] kinds = new EntityBody[11];
        for (int t = 0; t < 10; t++)
        {
            EntityBody k = new EntityBody();
            // Size classes cycle with the type: type 4 is class 1, with radius 26.
            k.sizeClass = t % 3;
            k.radius = RADII[k.sizeClass];
            // scale equals radius, so the unit-circle outline is drawn at the kind's radius on
            // screen.
            k.scale = k.radius;
            k.circular = true;
            k.model = circle;
            k.skin = COLOURS[t];
            k.points = 1;
            // Fruit sounds cycle through 3..6 with the type, and the splash and stain sets cycle
            // every six types.
            k.hookSound = 3 + t % 4;
            k.frames = SPLASHES[t % SPLASHES.length];
            k.fragmentRegions = STAINS[t % STAINS.length];
            k.anchor.g = 1.0D;
            k.topOffset = 1.0f;
            kinds[t] = k;
        }
        EntityBody bomb = new EntityBody();
        bomb.sizeClass = 1;
        bomb.radius = RADII[1];
        bomb.scale = bomb.radius;
        bomb.circular = true;
        bomb.model = circle;
        bomb.skin = 0x303030;
        bomb.points = 0;
        bomb.hookSound = 12;
        bomb.frames = GameTextures.jfgFrames;
        bomb.fragmentRegions = GameTextures.jbFrames;
        bomb.anchor.g = 1.0D;
        bomb.topOffset = 1.1f;
        kinds[10] = bomb;
        // The finished array is swapped in as the last step, so lookup sees either the old table
        // or the complete new one.
        types.kinds = kinds;
    }
}
