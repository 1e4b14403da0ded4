/*
 * Keeps the live set of tumbling entities in activeVehicles. spawnRandom and spawnFrom take an
 * object from one of four pools chosen by type, set its spin and, for spawnFrom, its motion, then
 * append it to the queue under that queue's lock. Each update copies the queue into updateBuffer,
 * advances every active entity and applies screen-bounds tests that hide or kill it. It then
 * reports each newly dead entity to the listener, and removeDead drops inactive entries and passes
 * them to h(). draw takes its own copy and renders the active entities with depth and alpha
 * testing on.
 */
package com.jalletra.xzgsqy.grapple;

import com.jalletra.fruitslice.AbuabuActivity;
import com.jalletra.fruitslice.CacheableQueue;
import com.jalletra.fruitslice.Entity;
import com.jalletra.fruitslice.GameCallback;
import com.jalletra.fruitslice.GameConfig;
import com.jalletra.fruitslice.GameController;
import com.jalletra.fruitslice.GameObject;
import com.jalletra.fruitslice.GameTextures;
import com.jalletra.fruitslice.MotionState;
import com.jalletra.fruitslice.RenderContext;
import com.jalletra.fruitslice.Transform2;
import com.jalletra.fruitslice.sprite.SpriteGroup;

import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public final class EffectManager extends GameObject {

    /**
     * Source for every type not routed to sparkPool, fragmentPool or missilePool; its a() builds
     * plain Entity objects.
     */
    public org.a.a.a.a.b particlePool;
    /**
     * Holds spawned entities that are not yet removed. Both spawn methods call the pools' b() only
     * while holding this queue's monitor, so pool access is serialized through it.
     */
    private CacheableQueue activeVehicles = null;
    /**
     * Used for types 4 and 7; builds Fragment objects.
     */
    public org.a.a.a.a.b fragmentPool;
    /**
     * Used for type 5; builds Spark objects.
     */
    public org.a.a.a.a.b sparkPool;
    /**
     * update and draw each copy into their own array, so one pass never overwrites the other's
     * snapshot. Both hold 32 slots, the same as the queue's starting size.
     */
    private Entity[] updateBuffer = null;
    private Entity[] drawBuffer = null;
    /**
     * Half the screen plus margin. An entity whose position goes beyond these is hidden, and is
     * killed if it is still moving outward. For an 800x480 screen with margin 80, boundX is 480
     * and boundY is 320.
     */
    private float boundX = 0.0F;
    private float boundY = 0.0F;
    /**
     * Exact half-screen extents. They are tested against an entity's bounding box rather than its
     * position, so the box tests get no margin.
     */
    private float halfWidth = 0.0F;
    private float halfHeight = 0.0F;
    /**
     * Number of entities still active at the end of the last update; 0 before the first update.
     */
    private int liveCount;
    /**
     * Extra distance allowed past the screen edge. It is set before boundX and boundY are derived
     * from it.
     */
    private float margin;
    private Random random;
    /**
     * Receives onRelease for each entity that goes inactive during update; null until setListener
     * is called.
     */
    private ParticleListener listener;
    /**
     * Package-visible so MissilePool can hand it to every AnimatedActor it builds; scaled to 0.17.
     */
    SpriteGroup backdrop;
    /**
     * Used for type 10 in spawnRandom and for every bomb state in spawnFrom.
     */
    public org.a.a.a.a.b missilePool;
    /**
     * A single Transform2 reused as the second argument of every render call in draw.
     */
    private Transform2 clipper;

    public EffectManager(GameController gc) {
        super(gc);
        // Assigns a static field, so building another EffectManager changes the value for all
        // entities.
        Entity.markerFrame = gc.getFrame(148);
        particlePool = new ParticlePool(this);
        fragmentPool = new FragmentPool(this);
        sparkPool = new SparkPool(this);
        margin = 80.0F;
        liveCount = 0;
        random = new Random();
        backdrop = new SpriteGroup(gc.atlas, GameTextures.huohuaFrames);
        backdrop.adjustFrames();
        backdrop.scale = 0.17F;
        listener = null;
        missilePool = new MissilePool(this);
        activeVehicles = new CacheableQueue(32);
        updateBuffer = new Entity[32];
        drawBuffer = new Entity[32];
        boundX = GameConfig.screenWidth / 2 + margin;
        boundY = GameConfig.screenHeight / 2 + margin;
        halfWidth = GameConfig.screenWidth / 2;
        halfHeight = GameConfig.screenHeight / 2;
        clipper = new Transform2();
    }

    /**
     * Snapshots the active list into dest under the lock and returns its size.
     */
    public final int collectInto(Entity[] dest) {
        int count = 0;
        synchronized (activeVehicles) {
            count = activeVehicles.size();
            // Taking the size and the copy under one lock keeps the count consistent with what was
            // copied while spawns add entries.
            activeVehicles.copyInto(dest);
        }
        return count;
    }

    /**
     * Sets only type, kind and spin; position and velocity stay as the pooled object already had
     * them. Types 5, 4, 7 and 10 pick their own pools, and every other value falls to
     * particlePool.
     */
    public final Entity spawnRandom(int vehicleType) {
        Entity entity = null;
        // Only the pool call is locked. The setup below runs unlocked because the entity is not
        // yet in the queue where draw or update could see it.
        synchronized (activeVehicles) {
            switch (vehicleType) {
                case 5:
                    entity = (Entity) sparkPool.b();
                    break;

                case 4:
                case 7:
                    entity = (Entity) fragmentPool.b();
                    break;

                case 10:
                    entity = (Entity) missilePool.b();
                    break;

                default:
                    entity = (Entity) particlePool.b();
                    break;
            }
        }
        entity.type = vehicleType;
        entity.kind = GameCallback.types.lookup(vehicleType);
        // Each component lies in [0.1, 1.0), so the vector is never zero and mag is never 0. For
        // example, 0.2, 0.4 and 0.4 give mag 0.6 and an axis of about 0.333, 0.667 and 0.667.
        double rx = 0.9D * random.nextDouble() + 0.1D;
        double ry = 0.9D * random.nextDouble() + 0.1D;
        double rz = 0.9D * random.nextDouble() + 0.1D;
        // The sign of ri is dropped before ri % 3 picks which axis component is negated below.
        int ri = random.nextInt();
        if (ri < 0) {
            ri = -ri;
        }
        double mag = Math.sqrt(Math.pow(rx, 2D) + Math.pow(ry, 2D) + Math.pow(rz, 2D));
        // Spin speed is 7 here against 12 in spawnFrom; the start angle is uniform in [0, 90).
        entity.spinSpeed = 7F;
        entity.angle = 90F * random.nextFloat();
        entity.axis.f = rx / mag;
        entity.axis.g = ry / mag;
        entity.axis.h = rz / mag;

        // Every component starts positive, so negating one turns the axis away from the
        // all-positive octant.
        switch (ri % 3) {
            case 0:
                entity.axis.f = -entity.axis.f;
                break;

            case 1:
                entity.axis.g = -entity.axis.g;
                break;

            case 2:
                entity.axis.h = -entity.axis.h;
                break;
        }
        // tumbling is set only on this path; spawnFrom leaves it as the pooled object had it.
        entity.tumbling = true;
        synchronized (activeVehicles) {
            activeVehicles.add(entity);
        }
        return entity;
    }

    /**
     * Chooses the pool by the bomb flag first, then by type, and copies velocity, placement and
     * axis from the state. Unlike spawnRandom, a non-bomb type 10 falls to particlePool here.
     */
    public final Entity spawnFrom(MotionState state) {
        Entity entity = null;
        synchronized (activeVehicles) {
            // A bomb state always takes the missile pool, whatever its type. Only those
            // entities get a resourceId.
            if (state.bomb) {
                entity = (Entity) missilePool.b();
            } else {
                switch (state.type) {
                    case 5:
                        entity = (Entity) sparkPool.b();
                        break;

                    case 4:
                    case 7:
                        entity = (Entity) fragmentPool.b();
                        break;

                    default:
                        entity = (Entity) particlePool.b();
                        break;
                }
            }
        }
        entity.type = state.type;
        entity.setVelocityX(state.velocityX);
        entity.setVelocityY(state.velocityY);
        entity.setPlacement(state.posX, state.posY, state.gravity);
        entity.kind = GameCallback.types.lookup(state.type);
        if (state.bomb) {
            entity.resourceId = AbuabuActivity.getDefaultId();
        }
        entity.spinSpeed = 12F;
        entity.angle = 90F * random.nextFloat();
        // The axis is taken from state.axis as is, without normalising.
        entity.axis.f = state.axis[0];
        entity.axis.g = state.axis[1];
        entity.axis.h = state.axis[2];

        synchronized (activeVehicles) {
            activeVehicles.add(entity);
        }
        return entity;
    }

    /**
     * Removes through the iterator while holding the lock, so spawns cannot change the queue
     * mid-walk. Each removed entity is handed to h().
     */
    public final void removeDead() {
        synchronized (activeVehicles) {
            Iterator it = activeVehicles.iterator();
            while (it.hasNext()) {
                Entity vehicle = (Entity) it.next();
                if (!vehicle.active) {
                    it.remove();
                    vehicle.h();
                }
            }
        }
    }

    /**
     * Renders from a snapshot, so spawns wait only for the copy. For the pass, the depth test uses
     * GL_LESS and the alpha test drops fragments with alpha at or below 0.1; both are switched off
     * afterwards.
     */
    public final void draw(RenderContext render) {
        int count = collectInto(drawBuffer);
        GL10 gl = render.gl;
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LESS);
        gl.glEnable(GL10.GL_ALPHA_TEST);
        gl.glAlphaFunc(GL10.GL_GREATER, 0.1F);
        for (int i = 0; i < count; i++) {
            Entity vehicle = drawBuffer[i];
            if (vehicle.active) {
                // The translation is not undone inside the loop, so each drawn entity sits 100
                // units further along z than the one before it.
                render.gl.glTranslatef(0.0F, 0.0F, 100F);
                vehicle.render(render, clipper);
            }
        }

        gl.glDisable(GL10.GL_ALPHA_TEST);
        gl.glDisable(GL10.GL_DEPTH_TEST);
    }

    /**
     * Entities already inactive when the snapshot is taken are skipped. Because of that, onRelease
     * fires only for entities that go inactive during this call, whether inside advance or in the
     * bounds checks.
     */
    public final void update(GameController gc) {
        int count = collectInto(updateBuffer);
        int alive = 0;
        for (int i = 0; i < count; i++) {
            Entity vehicle = updateBuffer[i];
            if (vehicle.active) {
                vehicle.advance(gc.getTimeScale());
                // The label lets a box test end the checks once it has decided, skipping the
                // position tests.
                boundsCheck:
                if (vehicle.active) {
                    // A whole entity is tested by its box first and then by its position. A halved
                    // one is tested by its two ends in the else branch.
                    if (!vehicle.halved) {
                        float x;
                        // A box lying fully below, right of or left of the bare half-screen kills
                        // the entity only if it is moving further out. In every case it ends the
                        // checks and leaves visible unchanged; there is no box test for the top.
                        if (!vehicle.bounds.empty) {
                            if (vehicle.bounds.top < -halfHeight) {
                                if (vehicle.getVelocityY() < 0F) {
                                    vehicle.visible = false;
                                    vehicle.active = false;
                                }
                                break boundsCheck;
                            }
                            if (vehicle.bounds.left > halfWidth) {
                                if (vehicle.getVelocityX() > 0F) {
                                    vehicle.visible = false;
                                    vehicle.active = false;
                                }
                                break boundsCheck;
                            }
                            if (vehicle.bounds.right < -halfWidth) {
                                if (vehicle.getVelocityX() < 0F) {
                                    vehicle.visible = false;
                                    vehicle.active = false;
                                }
                                break boundsCheck;
                            }
                        }
                        // Past boundX on either side, or below -boundY, the entity is hidden and
                        // is killed only if it is moving outward. Above boundY it is only hidden,
                        // never killed, so an entity thrown upward can fall back into view.
                        // Example: with boundX 480, x 500 and a negative x velocity, the entity is
                        // hidden but stays alive.
                        if ((x = vehicle.getX()) > boundX) {
                            vehicle.visible = false;
                            if (vehicle.getVelocityX() > 0F) {
                                vehicle.active = false;
                            }
                        } else if (x < -boundX) {
                            vehicle.visible = false;
                            if (vehicle.getVelocityX() < 0F) {
                                vehicle.active = false;
                            }
                        } else {
                            float y = vehicle.getY();
                            if (y < -boundY) {
                                vehicle.visible = false;
                                if (vehicle.getVelocityY() < 0F) {
                                    vehicle.active = false;
                                }
                            } else if (y > boundY) {
                                vehicle.visible = false;
                            } else {
                                vehicle.visible = true;
                            }
                        }
                    } else {
                        // Each end is checked on its own; the entity dies once
                        // both ends are out of bounds and moving further away.
                        float x = vehicle.getX();
                        float y = vehicle.getY();
                        float vx = vehicle.offsetX;
                        float vy = vehicle.offsetY;
                        // The front end is position plus offset and the back end is position minus
                        // offset; their velocities add or subtract offsetVelocity the same way.
                        // Example: x 400 with offsetX 100 gives a front at 500 and a back at 300,
                        // so with boundX 480 only the front is hidden.
                        float nx = x + vx;
                        float ny = y + vy;
                        boolean frontVisible = true;
                        boolean frontLeaving = false;
                        if (nx > boundX) {
                            float k = vehicle.getVelocityX() + vehicle.offsetVelocityX;
                            frontVisible = false;
                            if (k > 0.0F) {
                                frontLeaving = true;
                            }
                        } else if (nx < -boundX) {
                            float k = vehicle.getVelocityX() + vehicle.offsetVelocityX;
                            frontVisible = false;
                            if (k < 0.0F) {
                                frontLeaving = true;
                            }
                        }
                        // The vertical test runs only when the horizontal test left this end
                        // visible. Above boundY an end is hidden but never counted as leaving.
                        if (frontVisible) {
                            if (ny > boundY) {
                                frontVisible = false;
                            } else if (ny < -boundY) {
                                float k = vehicle.getVelocityY() + vehicle.offsetVelocityY;
                                frontVisible = false;
                                if (k < 0.0F) {
                                    frontLeaving = true;
                                }
                            }
                        }
                        vehicle.frontVisible = frontVisible;
                        float bx = x - vx;
                        float by = y - vy;
                        boolean backVisible = true;
                        boolean backLeaving = false;
                        if (bx > boundX) {
                            float k = vehicle.getVelocityX() - vehicle.offsetVelocityX;
                            backVisible = false;
                            if (k > 0.0F) {
                                backLeaving = true;
                            }
                        } else if (bx < -boundX) {
                            float k = vehicle.getVelocityX() - vehicle.offsetVelocityX;
                            backVisible = false;
                            if (k < 0.0F) {
                                backLeaving = true;
                            }
                        }
                        if (backVisible) {
                            if (by > boundY) {
                                backVisible = false;
                            } else if (by < -boundY) {
                                backVisible = false;
                                if (!backLeaving) {
                                    float k = vehicle.getVelocityY() - vehicle.offsetVelocityY;
                                    if (k < 0.0F) {
                                        backLeaving = true;
                                    }
                                }
                            }
                        }
                        vehicle.backVisible = backVisible;
                        // While one end stays in bounds or moves back, the whole entity stays
                        // alive.
                        if (frontLeaving && backLeaving) {
                            vehicle.active = false;
                        }
                    }
                }
                // listener is dereferenced here, so setListener must have been called before any
                // entity goes inactive during an update.
                if (!vehicle.active) {
                    listener.onRelease(vehicle);
                } else {
                    alive++;
                }
            }
        }

        // Runs after the loop, so entities killed here are reported to onRelease before h()
        // receives them. It also drops entities deactivated outside this method.
        removeDead();
        liveCount = alive;
    }

    public final void setListener(ParticleListener particlelistener) {
        listener = particlelistener;
    }

    public final int getLiveCount() {
        return liveCount;
    }

    /**
     * Calls AbuabuActivity.releaseResources() once per queued entity and sets each resourceId to
     * 0. The entities stay in the queue.
     */
    public final void releaseAllResources() {
        synchronized (activeVehicles) {
            Iterator it = activeVehicles.iterator();
            while (it.hasNext()) {
                Entity vehicle = (Entity) it.next();
                AbuabuActivity.releaseResources();
                vehicle.resourceId = 0;
            }
        }
    }

    /**
     * Marks each entity inactive, removes it and passes it to h(). listener.onRelease is not
     * called, and liveCount keeps its old value until the next update.
     */
    public final void clear() {
        synchronized (activeVehicles) {
            Iterator it = activeVehicles.iterator();
            while (it.hasNext()) {
                Entity vehicle = (Entity) it.next();

                vehicle.active = false;
                it.remove();
                vehicle.h();
            }
        }
    }
}
