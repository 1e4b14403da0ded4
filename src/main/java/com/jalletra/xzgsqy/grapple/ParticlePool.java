/*
 * Builds plain Entity objects through a() for every EffectManager type no other pool takes; passes
 * 32 upward.
 */
package com.jalletra.xzgsqy.grapple;

import com.jalletra.fruitslice.Entity;

final class ParticlePool extends org.a.a.a.a.b {

    final EffectManager owner;


    ParticlePool(EffectManager effectmanager) {
        super(32);
        owner = effectmanager;
    }

    @Override
    protected final Object a() {
        return new Entity();
    }
}
