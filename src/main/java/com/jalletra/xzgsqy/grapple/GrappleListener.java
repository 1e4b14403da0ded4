/*
 * Callbacks that GrappleSystem makes on each update: canHook before testing a target, onHook after
 * a hook attaches, and tick at the end.
 */
package com.jalletra.xzgsqy.grapple;

import com.jalletra.fruitslice.Entity;
import com.jalletra.fruitslice.GameController;

public interface GrappleListener {
    boolean canHook(Entity entity);
    void onHook(Entity entity, RopeSegment segment);
    void tick(GameController game);
}
