/*
 * Builds AnimatedActor objects through a(), each on the owning EffectManager's backdrop, passing 8
 * to its superclass.
 */
package com.jalletra.xzgsqy.grapple;

import com.jalletra.fruitslice.AnimatedActor;

final class MissilePool extends org.a.a.a.a.b {

    final EffectManager owner;


    MissilePool(EffectManager effectmanager) {
        super(8);
        owner = effectmanager;
    }

    @Override
    protected final Object a() {
        return new AnimatedActor(owner.backdrop);
    }
}
