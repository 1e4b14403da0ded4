/*
 * A game object holding one public, mutable scale factor that starts at 1.0.
 */
package com.jalletra.xzgsqy.grapple;

import com.jalletra.fruitslice.GameController;
import com.jalletra.fruitslice.GameObject;

public final class ParticleScale extends GameObject {

    public float scale;


    public ParticleScale(GameController gc) {
        super(gc);
        scale = 1.0F;
    }
}
