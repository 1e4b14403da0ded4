/*
 * Builds Fragment objects through a() for EffectManager's types 4 and 7, passing 16 to its
 * superclass.
 */
package com.jalletra.xzgsqy.grapple;

import com.jalletra.fruitslice.Fragment;

final class FragmentPool extends org.a.a.a.a.b {

    final EffectManager owner;


    FragmentPool(EffectManager effectmanager) {
        super(16);
        owner = effectmanager;
    }

    @Override
    protected final Object a() {
        return new Fragment();
    }
}
