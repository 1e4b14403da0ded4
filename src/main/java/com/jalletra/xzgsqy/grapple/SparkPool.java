/*
 * Builds Spark objects through a() for EffectManager's type 5, passing 16 to its superclass.
 */
package com.jalletra.xzgsqy.grapple;

import com.jalletra.fruitslice.Spark;

final class SparkPool extends org.a.a.a.a.b {

    final EffectManager owner;


    SparkPool(EffectManager effectmanager) {
        super(16);
        owner = effectmanager;
    }

    @Override
    protected final Object a() {
        return new Spark();
    }
}
