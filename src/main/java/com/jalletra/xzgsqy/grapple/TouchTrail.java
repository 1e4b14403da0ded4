/*
 * Groups hook events into runs: each onHook records the entity's position and appends a sample
 * that tick then grows with elapsed time. A run ends when the buffer is full or the newest sample
 * passes 3 time units. flush then calls onSegment with the run's length and last position, but
 * only for runs longer than one. canHook always answers false here, and onStart and onSegment do
 * nothing.
 */
package com.jalletra.xzgsqy.grapple;

import com.jalletra.fruitslice.Entity;
import com.jalletra.fruitslice.GameController;

public class TouchTrail implements ParticleListener, GrappleListener {
    public static final TouchTrail INSTANCE = new TouchTrail();

    protected float lastX = 0.0F;
    protected float lastY = 0.0F;
    protected float[] samples = null;
    protected int sampleCount = 0;
    protected int capacity = 64;


    public TouchTrail() {
        samples = new float[capacity];
    }

    @Override
    public boolean canHook(Entity entity) {
        return false;
    }

    protected void onSegment(int i, float lastX, float lastY) {
    }

    public void onStart(Entity entity, RopeSegment segment) {
    }

    @Override
    public void onHook(Entity entity, RopeSegment segment) {
        onStart(entity, segment);
        lastX = entity.getX();
        lastY = entity.getY();
        // Flushing before storing keeps sampleCount below capacity, which is 64 by default.
        if (sampleCount >= capacity) {
            flush(sampleCount);
        }
        samples[sampleCount] = 0.0F;
        sampleCount++;
    }

    protected void flush(int count) {
        if (count > 1) {
            onSegment(count, lastX, lastY);
        }
        sampleCount = 0;
        samples[0] = 0.0F;
    }

    @Override
    public void onRelease(Entity entity) {
    }

    @Override
    public void tick(GameController gc) {
        try {
            if (sampleCount > 0) {
                // Time accumulates only on the newest sample. Once more than 3 time units (150 ms)
                // have passed since the last hook, the run is flushed.
                samples[sampleCount - 1] += gc.getTimeScale();
                if (samples[sampleCount - 1] > 3.0F) {
                    flush(sampleCount);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        sampleCount = 0;
        samples[0] = 0.0F;
    }
}
