/*
 * Called by EffectManager.update with each entity that went inactive during that update.
 */
package com.jalletra.xzgsqy.grapple;

import com.jalletra.fruitslice.Entity;

public interface ParticleListener {

    void onRelease(Entity entity);
}
