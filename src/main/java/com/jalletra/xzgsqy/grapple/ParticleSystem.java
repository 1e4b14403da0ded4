/*
 * Runs three recycled effect kinds side by side: Particles, AnimatedSpriteGroups and Projectiles,
 * each with a live queue, an idle queue and separate update and draw snapshot arrays. spawnEffect
 * and launchProjectile take an idle object when there is one, or build a new one, then reset it
 * and append it to its live queue. update advances each kind from a snapshot, then moves finished
 * particles and groups, and projectiles whose lifetime has run out, from live to idle. draw
 * renders fresh snapshots. Each idle queue is touched only while holding its live queue's lock, so
 * one monitor guards both queues of a kind.
 */
package com.jalletra.xzgsqy.grapple;

import com.jalletra.fruitslice.AnimatedSpriteGroup;
import com.jalletra.fruitslice.CacheableQueue;
import com.jalletra.fruitslice.Entity;
import com.jalletra.fruitslice.GameController;
import com.jalletra.fruitslice.GameObject;
import com.jalletra.fruitslice.Particle;
import com.jalletra.fruitslice.Projectile;
import com.jalletra.fruitslice.RenderContext;
import com.jalletra.fruitslice.Sprite2;

import java.util.Iterator;

public final class ParticleSystem extends GameObject {

    /**
     * Live particles advance through their own update and end by setting finished; idle ones wait
     * here until spawnEffect resets them.
     */
    private CacheableQueue liveParticles = null;
    private CacheableQueue idleParticles = null;
    /**
     * Update and draw copy into separate arrays so one pass never overwrites the other's snapshot.
     * Each array is 20 long, like its queues' starting size.
     */
    private Particle[] particleUpdateBuffer = null;
    private Particle[] particleDrawBuffer = null;
    private CacheableQueue liveSprites = null;
    private CacheableQueue idleSprites = null;
    private AnimatedSpriteGroup[] spriteUpdateBuffer = null;
    private AnimatedSpriteGroup[] spriteDrawBuffer = null;
    private CacheableQueue liveProjectiles = null;
    private CacheableQueue idleProjectiles = null;
    private Projectile[] projectileUpdateBuffer = null;
    private Projectile[] projectileDrawBuffer = null;
    /**
     * Both arrays are passed unchanged to every AnimatedSpriteGroup built in spawnEffect, and so
     * are shared by all of them.
     */
    private float[] frameScales = null;
    private int[] frameIndices = null;


    public ParticleSystem(GameController gc) {
        super(gc);
        liveParticles = new CacheableQueue(20);
        idleParticles = new CacheableQueue(20);
        particleUpdateBuffer = new Particle[20];
        particleDrawBuffer = new Particle[20];
        liveSprites = new CacheableQueue(20);
        idleSprites = new CacheableQueue(20);
        spriteUpdateBuffer = new AnimatedSpriteGroup[20];
        spriteDrawBuffer = new AnimatedSpriteGroup[20];
        liveProjectiles = new CacheableQueue(8);
        idleProjectiles = new CacheableQueue(8);
        projectileUpdateBuffer = new Projectile[8];
        projectileDrawBuffer = new Projectile[8];
        frameIndices = new int[]{
            0, 0, 1, 1, 1
        };
        frameScales = new float[]{
            1.0F, 1.0F, 1.5F, 1.5F, 3.5F,
            3.5F, 3.0F, 3.0F, 1.5F, 1.5F
        };
        // Built from frames 100 and 99 and shared by every sprite group. Because of this, a reused
        // group only needs its timing and state fields reset, not a rebuild.
        particleSprites = new Sprite2[]{
            new Sprite2(gc.getFrame(100)), new Sprite2(gc.getFrame(99))
        };
    }

    /**
     * Copies the live particles into buffer under the lock and nulls every slot past the copied
     * count, so no particle left from an earlier, longer snapshot lingers there. On an empty queue
     * it returns 0 and leaves buffer as it was.
     */
    private int collectParticles(Particle[] buffer) {
        synchronized (liveParticles) {
            int count = liveParticles.size();
            if (count > 0) {
                liveParticles.copyInto(buffer);
                int len = buffer.length;
                for (int i = count; i < len; i++) {
                    buffer[i] = null;
                }
                return count;
            }
        }
        return 0;
    }

    /**
     * Follows the same snapshot rule as collectParticles, applied to sprite groups.
     */
    private int collectSprites(AnimatedSpriteGroup[] buffer) {
        synchronized (liveSprites) {
            int count = liveSprites.size();
            if (count > 0) {
                liveSprites.copyInto(buffer);
                int len = buffer.length;
                for (int i = count; i < len; i++) {
                    buffer[i] = null;
                }
                return count;
            }
        }
        return 0;
    }

    private Sprite2[] particleSprites;

    /**
     * Moves everything back to the idle queues. Each object is marked done (finished or zero
     * lifetime) so no stale snapshot treats it as live.
     */
    public final void recycleAll() {
        Iterator it;
        // Each idle queue is filled while holding its live queue's lock, matching every other
        // access to the idle queues.
        synchronized (liveParticles) {
            it = liveParticles.iterator();
            while (it.hasNext()) {
                Particle p = (Particle) it.next();
                it.remove();
                p.finished = true;
                p.visible = false;
                idleParticles.add(p);
            }
        }
        synchronized (liveSprites) {
            it = liveSprites.iterator();
            while (it.hasNext()) {
                AnimatedSpriteGroup g = (AnimatedSpriteGroup) it.next();
                g.finished = true;
                g.visible = false;
                it.remove();
                idleSprites.add(g);
            }
        }
        synchronized (liveProjectiles) {
            it = liveProjectiles.iterator();
            while (it.hasNext()) {
                Projectile p = (Projectile) it.next();

                // Projectiles have no finished flag; a lifetime of 0 is what update's removal pass
                // treats as done.
                p.lifetime = 0.0F;
                it.remove();
                idleProjectiles.add(p);
            }
        }
    }

    /**
     * Reuses an idle projectile when there is one. Otherwise it builds a new one outside the lock
     * and then publishes it under the lock. speed also serves as remaining lifetime in time units;
     * update drops the projectile once it reaches 0.
     */
    public final void launchProjectile(float x, float y, int id, float speed) {
        Projectile p = null;

        synchronized (liveProjectiles) {
            if (idleProjectiles.size() > 0) {
                p = (Projectile) idleProjectiles.removeLast();
                // id selects the frame from controller. A reused projectile gets the frame through
                // setRegion, and a new one below is built with it.
                p.setRegion(controller.getFrame(id));
                p.lifetime = speed;
            }
        }
        if (p == null) {
            p = new Projectile(controller.getFrame(id));
            p.lifetime = speed;
        }
        // The position is set before the projectile is added to the live queue, so no snapshot
        // sees a reused projectile at its old spot.
        p.setPosition(x, y);
        synchronized (liveProjectiles) {
            liveProjectiles.add(p);
        }
    }

    @Override
    public final void draw(RenderContext render) {
        // Draws particles, then sprite groups, then projectiles, each from a fresh snapshot rather
        // than the live queue.
        int count = collectParticles(particleDrawBuffer);
        Particle[] arr = particleDrawBuffer;

        for (int i = 0; i < count; i++) {
            arr[i].draw(render);
        }
        count = collectSprites(spriteDrawBuffer);
        AnimatedSpriteGroup[] arr1 = spriteDrawBuffer;

        for (int i = 0; i < count; i++) {
            arr1[i].draw(render);
        }
        count = CacheableQueue.snapshotLocked(liveProjectiles,
                projectileDrawBuffer,
                liveProjectiles);

        Projectile[] arr2 = projectileDrawBuffer;
        for (int j = 0; j < count; j++) {
            arr2[j].draw(render);
        }
    }

    /**
     * Pruning comes after all three advance loops, so anything that finishes in this call is moved
     * to idle in the same call.
     */
    public final void update(GameController gc) {
        int count = collectParticles(particleUpdateBuffer);
        for (int i = 0; i < count; i++) {
            // Each particle decides its own end; its finished flag is read in the pruning pass
            // below.
            particleUpdateBuffer[i].update(gc);
        }
        count = collectSprites(spriteUpdateBuffer);
        AnimatedSpriteGroup[] sprites = spriteUpdateBuffer;
        for (int i = 0; i < count; i++) {
            AnimatedSpriteGroup g = sprites[i];
            // A group that has already finished keeps its last frame and only waits for pruning.
            if (!g.finished) {
                // framePosition holds the fractional frame position and frameRate holds frames per
                // time unit. With frameRate 0.5 and a 50 ms step, it advances 0.5 frames per tick.
                g.framePosition += g.frameRate * gc.getTimeScale();
                // Because of Math.round, frame n shows from framePosition n - 0.5 onward. For a
                // group of 5 frames, framePosition 4.5 rounds to 5, which finishes the group and
                // pins frameIndex to 4.
                int fi = Math.round(g.framePosition);
                // Past the last frame, the group is pinned to that frame and hidden. finished =
                // true marks it for recycling further down in this same call.
                if (fi >= g.getTotalFrames()) {
                    g.finished = true;
                    g.visible = false;
                    fi = g.getTotalFrames() - 1;
                }
                g.frameIndex = fi;
            }
        }
        count = CacheableQueue.snapshotLocked(liveProjectiles,
                projectileUpdateBuffer,
                liveProjectiles);
        Projectile p = null;
        Projectile[] arr1 = projectileUpdateBuffer;
        // The time scale is read once, so every projectile loses the same amount this tick.
        float secs = gc.getTimeScale();
        for (int i = 0; i < count; i++) {
            p = arr1[i];
            // Counts lifetime down by elapsed time units. The removal pass below drops anything at or
            // below 0, including projectiles launched with speed 0.
            if (p.lifetime > 0.0F) {
                p.lifetime -= secs;
            }
        }
        synchronized (liveParticles) {
            Iterator it = liveParticles.iterator();
            while (it.hasNext()) {
                Particle p1 = (Particle) it.next();
                if (p1.finished) {
                    it.remove();
                    idleParticles.add(p1);
                }
            }
        }
        synchronized (liveSprites) {
            Iterator it = liveSprites.iterator();
            while (it.hasNext()) {
                AnimatedSpriteGroup sprite = (AnimatedSpriteGroup) it.next();
                if (sprite.finished) {
                    it.remove();
                    idleSprites.add(sprite);
                }
            }
        }

        synchronized (liveProjectiles) {
            Iterator it1 = liveProjectiles.iterator();
            while (it1.hasNext()) {
                Projectile p2 = (Projectile) it1.next();
                if (p2.lifetime <= 0.0F) {
                    it1.remove();
                    idleProjectiles.add(p2);
                }
            }
        }
    }

    /**
     * Spawns one particle and one sprite group at the entity. Both take the rope's angle as their
     * slice angle.
     */
    public final void spawnEffect(Entity entity, RopeSegment rope) {
        Particle particle = null;
        synchronized (liveParticles) {
            if (idleParticles.size() > 0) {
                particle = (Particle) idleParticles.removeLast();
                // A reused particle is reset with the entity's frames and a new one is built with
                // them. In both cases the fields below restart its animation, and finished false
                // keeps update from pruning it at once.
                particle.reset(controller.atlas, entity.kind.frames);
            } else {
                particle = new Particle(controller.atlas, entity.kind.frames);
            }
            particle.scale = 1.5F;
            particle.setFrame(0);
            particle.framePosition = 0.0F;
            particle.frameRate = 0.55F;
            particle.finished = false;
            particle.visible = true;
            particle.sliceAngle = rope.angleDegrees;
            // The position is copied from the entity once, at spawn, and does not follow the
            // entity afterward.
            particle.setPosition(entity.getX(), entity.getY());
            liveParticles.add(particle);
        }
        AnimatedSpriteGroup spriteGroup = null;

        synchronized (liveSprites) {
            if (idleSprites.size() > 0) {
                spriteGroup = (AnimatedSpriteGroup) idleSprites.removeLast();
            }
            if (spriteGroup == null) {
                spriteGroup = new AnimatedSpriteGroup(particleSprites, frameIndices, frameScales);
            }
            // finished has to start false, or update recycles
            // the group at once.
            spriteGroup.frameIndex = 0;
            spriteGroup.framePosition = 0.0F;
            spriteGroup.frameRate = 0.5F;
            spriteGroup.finished = false;
            spriteGroup.visible = true;
            spriteGroup.sliceAngle = rope.angleDegrees;
            spriteGroup.setPosition(entity.getX(), entity.getY());
            liveSprites.add(spriteGroup);
        }
    }
}
