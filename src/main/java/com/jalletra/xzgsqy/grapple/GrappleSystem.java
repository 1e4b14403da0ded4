/*
 * Keeps a time-ordered list of rope segments fed by addSegment, draws them as one textured strip,
 * and on each update times out old segments and tests the newest ones against the hook targets the
 * effect manager supplies. A hit runs attachHook, which gives the entity a hook direction, a
 * random launch velocity along the segment and a fresh orientation matrix, then tells the listener
 * and plays the hook sound. segmentList is the only state shared with callers: addSegment, reset,
 * draw and update all hold its monitor while they touch it. draw and update copy it into separate
 * arrays and work on those copies outside the lock. Segments are dropped from the list only after
 * they are marked inactive, either by the timeout scan or by reset.
 */
package com.jalletra.xzgsqy.grapple;

import android.util.FloatMath;

import com.jalletra.fruitslice.CacheableQueue;
import com.jalletra.fruitslice.Clock;
import com.jalletra.fruitslice.Entity;
import com.jalletra.fruitslice.GameConfig;
import com.jalletra.fruitslice.GameController;
import com.jalletra.fruitslice.GameObject;
import com.jalletra.fruitslice.GameTextures;
import com.jalletra.fruitslice.GrappleController;
import com.jalletra.fruitslice.ObjectPools;
import com.jalletra.fruitslice.RenderContext;
import com.jalletra.fruitslice.Transform2;

import java.util.Iterator;
import java.util.Random;

public final class GrappleSystem extends GameObject
{
    /**
     * Sets the sizes below: 64 slots for the segment list and both snapshot arrays, and 32 for
     * hook targets.
     */
    private final int capacity = 32;
    /**
     * The timeout scan in update stops at the first segment still inside the time limit, so it
     * relies on this list holding segments oldest first.
     */
    private CacheableQueue segmentList = null;
    private org.a.a.a.a.b segmentPool = new SegmentPool(this);
    
    /**
     * draw and update use separate snapshot arrays, so neither overwrites the copy the other is
     * working through.
     */
    private RopeSegment[] drawSegments = null;

    private RopeSegment[] activeSegments = null;

    private Entity[] hookTargets = null;

    /**
     * Built up segment by segment in draw; update also sets its trail frame when no segment is
     * live.
     */
    private Clock ropeRenderer = null;

    private Random random = new Random();

    /**
     * Used three ways: as the width of each hook box, as the texture scroll speed in draw, and as
     * the distance the rope end extends past the last segment.
     */
    private float segmentLength = 12.0f;

    /**
     * These transforms are created once in the constructor and reused on every update.
     */
    private org.b.a.b.f segmentTransform = null;
    private org.b.a.b.f targetTransform = null;
    private org.b.a.b.f circleTransform = null;

    /**
     * Five boxes, one for each of the at most five newest segments tested per update. A segment's
     * hookBox points into this array, so the next update overwrites it.
     */
    private org.b.a.b.d[] boxes = null;

    private org.b.a.b.c shape = null;
    private org.b.a.b.a_2 shapeTest = null;

    private Transform2 transform = null;
    /**
     * Scratch vectors passed to Entity.updateBox when a target's bounds are rebuilt.
     */
    private a.a.c vecA = new a.a.c();
    private a.a.c vecB = new a.a.c();
    
    private EffectManager effectManager = null;
    private org.b.a.b.b collider = null;
        
        // Skips hook detection in update()
    public boolean stopped = false;
        // Makes addSegment() ignore new segments
    public boolean disabled = false;
    
    private GrappleListener listener = TouchTrail.INSTANCE;

    /**
     * Frame ids from which update picks one at random while no segment is live.
     */
    private static int[] trailFrames = new int[] { 101, 102, 103, 104, 105, 106 };

    /**
     * Sizes every buffer from capacity, builds the three-vertex shape once, and gives ropeRenderer
     * the game atlas.
     */
    public GrappleSystem(final GameController game)
    {
        super(game);

        effectManager = game.effectManager;
        
        this.segmentLength = 12;
        this.segmentList = new CacheableQueue(this.capacity * 2);
        activeSegments = new RopeSegment[this.capacity * 2];
        drawSegments = new RopeSegment[this.capacity * 2];
        this.ropeRenderer = new Clock();
        this.ropeRenderer.atlas = game.atlas;
        this.hookTargets = new Entity[this.capacity];

        segmentTransform = new org.b.a.b.f();
        targetTransform = new org.b.a.b.f();
        circleTransform = new org.b.a.b.f();
        this.shape = new org.b.a.b.c();
        this.shapeTest = new org.b.a.b.a_2();
        boxes = new org.b.a.b.d[5];
        for(int i = 0; i < 5; ++i)
            boxes[i] = new org.b.a.b.d();
        org.b.a.b.g[] vertices = new org.b.a.b.g[3];
        for(int i = 0; i < 3; ++i)
            vertices[i] = org.b.a.b.h.b();
        this.shape.a(vertices);
        this.collider = new org.b.a.b.b();
        transform = new Transform2();
    }

    /**
     * Reads the size and copies under the same lock, so an addSegment on another thread cannot
     * make the returned count disagree with the copied contents.
     */
    private int collectInto(RopeSegment[] arOut)
    {
        synchronized (this.segmentList)
        {
            int size = this.segmentList.size();
            this.segmentList.copyInto(arOut);
            return size;
        }
    }

    /**
     * Called at most once per entity per update, because the scan breaks right after it and it
     * sets hooked. Every field the listener and renderer read is written before onHook fires.
     */
    private void attachHook(Entity target, RopeSegment segment)
    {
        target.hooked = true;
        target.hookTime = 5.0f;
            // Hook direction is perpendicular to the segment
        float castAngle = segment.angle;
        target.hookAngle = castAngle;
        // These are the sine and cosine of the segment angle plus a quarter turn. They feed both
        // the hook direction and the kick below.
        float sin = (float) Math.sin(castAngle + 1.5707963267948966D);
        float cos = (float) Math.cos(castAngle + 1.5707963267948966D);
        target.hookDirection.f = cos;
        target.hookDirection.g = sin;
        a.a.c.a(target.hookDirection, -1.2000000476837158D);
        target.hookDirection.h = 1.0D;
        a.a.c.a(target.hookDirection);
        // The left and right values come from the same call and inputs, except for the -3.5 and
        // 3.5 offsets.
        float mid = target.extent * 0.25F;
        target.leftSwing = 0.0F;
        target.leftReach = a.a.b.a(target.axis, mid, target.hookDirection, -3.5F, target.leftAnchor);
        target.rightSwing = 0.0F;
        target.rightReach = a.a.b.a(target.axis, mid, target.hookDirection, 3.5F, target.rightAnchor);
            // Kick it
        float force = 3.0F + 2.0F * this.random.nextFloat();
        float forceX = sin * force;
        float forceY = -cos * force;
        target.velocityX = forceX;
        target.velocityY = forceY;
        target.launchVelocityX = forceX;
        target.launchVelocityY = forceY;
            // Cache world orientation
        a.a.c axis = target.axis;
        float angle = target.angle;
        a.a.c anchor = target.kind.anchor;
        float theta = target.hookAngle;

        double[] inverse = target.orientation;

        // transform is shared by every hook, so it is reset before its rotation is rebuilt.
        transform.reset();
        transform.setRotation(angle, axis);
        a.a.c rotatedAnchor = transform.apply(anchor);
        // This is a pooled vector. Both branches below release every pooled vector they obtained,
        // including normal in the second branch.
        a.a.c hookAxis = ObjectPools.instance.obtainVec( Math.cos(theta), Math.sin(theta), 0.0d);
        a.a.c cross = rotatedAnchor.c(hookAxis);
        boolean flip = false;
        // A negative dot sets flip. flip negates cross and is also stored on the target.
        double dot = rotatedAnchor.d(hookAxis);
        if (dot < 0.0d)
            flip = true;
        double len = cross.b();
        // When len is below 0.001, the asin-based extra rotation is skipped and the matrix is
        // written as it stands.
        if (len < 0.001D)
        {
            a.a.a_2.a(transform.getMatrix(), inverse);
                // Return pooled vectors
            ObjectPools.instance.releaseVec(rotatedAnchor);
            ObjectPools.instance.releaseVec(cross);
            ObjectPools.instance.releaseVec(hookAxis);
        }
        else
        {
            if (flip)
                a.a.c.a(cross, -1.0D);
            a.a.c normal = cross.c();
            // Math.asin returns NaN for inputs above 1, so len is expected to stay within [0, 1].
            float angleA = (float) Math.asin(len);

                // apply rotation
            transform.rotate(angleA, normal);

            a.a.a_2.a(transform.getMatrix(), inverse);
                // Return pooled vectors
            ObjectPools.instance.releaseVec(hookAxis);
            ObjectPools.instance.releaseVec(normal);
            ObjectPools.instance.releaseVec(rotatedAnchor);
            ObjectPools.instance.releaseVec(cross);
        }    
        
        // The float copy is made after the matrix has been written into orientation, and
        // orientationReady is set only once that copy is complete.
        int length = target.orientation.length;
        for(int i = 0; i < length; ++i)
            target.orientationFloats[i] = (float)target.orientation[i];
        target.flipped = flip;
        target.orientationReady = true;
        listener.onHook(target, segment);
        controller.audio.playEffect(target.kind.hookSound);
    }
    
    /**
     * Every segment is marked inactive and removed under the list lock, so no snapshot taken
     * afterwards can contain them.
     */
    public final void reset()
    {
        synchronized (this.segmentList)
        {
            for (Iterator iter = this.segmentList.iterator(); iter.hasNext(); )
            {
                RopeSegment s = (RopeSegment) iter.next();
                s.active = false;
                iter.remove();
                s.h();
            }
        }
    }
    
    /**
     * Ignored while disabled. The timestamp comes from the controller's getCurrentTime().
     */
    public final void addSegment(final float x, final float y, final float length, final float vx, final float vy, final float angleDegrees, final float initialAngle)
    {
        if (!this.disabled)
        {    	
            synchronized (this.segmentList)
            {
                // Every field except hookBox is overwritten, so a reused object carries no old
                // state. The timestamp is what update later compares against GameConfig.timeLimit.
                RopeSegment s = (RopeSegment) this.segmentPool.b();
                s.posX = x;
                s.posY = y;
                s.velX = vx;
                s.velY = vy;
                s.angleDegrees = angleDegrees;
                s.length = length;
                s.angle = initialAngle;
                s.active = true;
                s.timestamp = controller.getCurrentTime();
    
                this.segmentList.add(s);
            }
        }
    }

    public final void draw(final RenderContext renderer)
    {
        // An empty snapshot draws nothing.
        int size = this.collectInto(this.drawSegments);
        if(size == 0)
            return;

        float dis = 0.0f;
        // The strip length starts at 10 plus the sum of the segment lengths. For example, two
        // segments of 20 give 50.
        float totalLength = 10.0f;
        for(int i = 0; i < size; ++i)
        {
            totalLength += this.drawSegments[i].length;
        }

        float len = totalLength;
        float texScale = 1.0f / GameTextures.defaultSize;
        // maxU is used as the texture coordinate at the rope end.
        float maxU = texScale * len;

        float scrollSpeed = this.segmentLength;
        // With segmentLength 12 and a length of 50, scrollDelta is 0.5 × 12 / 50 = 0.12. Two
        // segments of 20 then give u values of 2.4 and 4.8.
        float scrollDelta = 0.5f * (scrollSpeed / len);
        // A single segment only needs the first point. Otherwise later points accumulate u and dis
        // from the first one.
        if(size == 1)
        {
            this.ropeRenderer.begin();

            RopeSegment s = this.drawSegments[0];
            float u = 0.0f + scrollDelta * s.length;
            dis = 0.0f + texScale * s.length;
            this.ropeRenderer.addFirst(s.posX, s.posY, s.angle, u, s.length, dis);
        }
        else
        {
            this.ropeRenderer.begin();

            RopeSegment s = this.drawSegments[0];
            float u = 0.0f + scrollDelta * s.length;
            dis = 0.0f + texScale * s.length;
            this.ropeRenderer.addFirst(s.posX, s.posY, s.angle, u, s.length, dis);

            for(int i = 1; i < size; ++i)
            {
                s = this.drawSegments[i];
                u += scrollDelta * s.length;
                dis += texScale * s.length;
                this.ropeRenderer.addPoint(s.posX, s.posY, s.angle, u, dis);
            }
        }

            // End one segment length past the last segment
        RopeSegment last = this.drawSegments[size - 1];

        float lastAngle = last.angle;

        // The end point lies one segmentLength along (-sin, cos) of the last segment's angle.
        float ax = -FloatMath.sin(lastAngle);
        float ay = FloatMath.cos(lastAngle);
        this.ropeRenderer.addEnd(last.posX + ax * this.segmentLength, last.posY + ay * this.segmentLength, maxU);

        this.ropeRenderer.end();
        this.ropeRenderer.draw(renderer);
    }
    
    /**
     * Runs in this order: take a snapshot, cull timed-out segments from the front, mark target
     * bounds dirty, build boxes for up to five newest segments, test each eligible target, remove
     * inactive segments, then call the listener's tick.
     */
    public final void update(final GameController game)
    {
        int activeCount = this.collectInto(this.activeSegments);

            // Time out old segments; timeout is the index of the last expired one, -1 if none
        int timeout = -1;
        // The scan stops at the first segment that is still young. If the three oldest are past
        // the limit, timeout ends at 2.
        long time = game.getCurrentTime();
        for(int i = 0; i < activeCount; ++i)
        {
            RopeSegment s = this.activeSegments[i];
            if (time - s.timestamp <= GameConfig.timeLimit)
                break;
            s.active = false;
            timeout = i;
        }

        // Setting every target's box dirty forces updateBox to recompute the bounds on first use
        // in this update.
        int vehicles = this.effectManager.collectInto(this.hookTargets);

        Entity[] entities = this.hookTargets;
        for(int i = 0; i < vehicles; ++i)
            entities[i].box.dirty = true;

        if(!stopped)
        {
                // Move the segments that have not expired to the front
            int unexpired = activeCount - timeout - 1;
            System.arraycopy(this.activeSegments, timeout + 1, this.activeSegments, 0, unexpired);
                // Active segment count after timeouts are culled
            int active = activeCount - timeout - 1;

                // Look for hooks
            if(active != 0)
            {
                RopeSegment[] segments = this.activeSegments;
                int workLimit = active - 1;
                // Only the newest five are scanned. With active 10, i runs from 9 down to 5; with
                // active 3, scanLimit is clamped to -1 and i runs from 2 down to 0.
                int scanLimit = active - 6;
                if(scanLimit < -1)
                    scanLimit = -1;
                
                    // Build hook boxes for the newest segments
                org.b.a.b.d[] segmentBoxes = this.boxes;
                int boxIndex = 0;
                // Boxes are filled newest first, so boxes[0] belongs to the newest segment.
                for(int i = workLimit; i > scanLimit; --i)
                {
                    RopeSegment segment = segments[i];
                    org.b.a.b.d bound = segmentBoxes[boxIndex];
                    // The old box reference is dropped before the shared box is rebuilt for this
                    // segment.
                    segment.hookBox = null;
                    float width = this.segmentLength;
                    float height = segment.length;
                    bound.a(width, height);
                    bound.e();
                        org.b.a.b.f aabb = segmentTransform;
                        aabb.a();
                        aabb.a( segment.angle );
                        aabb.a( segment.posX, segment.posY );
                    org.b.a.b.g[] vertices = bound.b();
                    int count = vertices.length;
                    for(int j = 0; j < count; ++j)
                    {
                        aabb.c( vertices[j] );
                    }
                    aabb.c( bound.a() );
                    aabb.a();
                    bound.c();
                    segment.hookBox = bound;
                    boxIndex++;
                }
                
                int hookVehicles = vehicles;
                Entity[] vehicle = this.hookTargets;
                for(int i = 0; i < hookVehicles && !stopped; ++i)
                {
                    Entity v = vehicle[i];

                    // A target is tested only when the listener's canHook returns false and the
                    // target is active, not yet hooked and hookable.
                    if (!listener.canHook(v) && v.active && !v.hooked && v.hookable)
                    {
                        for(int j = workLimit; j > scanLimit && !stopped; --j)
                        {
                            RopeSegment s = activeSegments[j];
                            // A circular target gets a cheap bounds check and an exact circle test
                            // first. If the exact test misses, the target still reaches the box
                            // test below.
                            if(v.kind.circular)
                            {
                                    // Check if the hookBox is within the vehicle's bounding circle
                                org.b.a.b.d box = s.hookBox;
                                float centerX = v.getX();
                                float centerY = v.getY();
                                float radius = v.kind.radius;
                                
                                boolean overlapping = (box.c < centerX + radius && box.d > centerX - radius)
                                                            && box.e > centerY - radius && box.a < centerY + radius;

                                    // Run the exact test only when the bounds overlap
                                if(overlapping)
                                {
                                    shapeTest.a( v.getX(), v.getY() );
                                    shapeTest.a( radius );
                                    circleTransform.a();
                                    boolean hit = collider.a(shapeTest, circleTransform, box, segmentTransform);

                                    if (hit)
                                    {
                                        attachHook(v, s);
                                        break;
                                    }
                                }
                            }

                                // Refresh the vehicle's bounds when marked dirty
                            if (v.box.dirty)
                                v.updateBox(transform, vecA, vecB);
                            
                            GrappleController hook = v.box;
                            
                            org.b.a.b.d segmentBox = s.hookBox;
                            
                            // The segment box is compared with the target's minimum and maximum on
                            // both axes. Because && short-circuits, the costlier intersects test
                            // runs only on overlap.
                            boolean isOverlapping = 
                                    ( (segmentBox.c < hook.maxX) && (hook.minX < segmentBox.d)
                                        && segmentBox.e > hook.minY) && (hook.maxY > segmentBox.a);
                            
                            if (isOverlapping && v.intersects(collider, targetTransform, s, segmentTransform))
                            {
                                attachHook(v, s);
                                // Breaking here moves on to the next target, so one entity hooks
                                // on at most one segment per update.
                                break;
                            }
                        }
                    }
                }
            }
            else
            {
                    // No live segments: pick a random trail frame
                int count = trailFrames.length;
                int index = random.nextInt(count);
                this.ropeRenderer.setFrame( trailFrames[index]);
            }
        }
        
        // This removes the segments the timeout scan marked inactive. Segments added during this
        // update are still active, so they stay.
        synchronized (this.segmentList)
        {
            for (Iterator iter = this.segmentList.iterator(); iter.hasNext();)
            {
                RopeSegment s = (RopeSegment) iter.next();
                if (!s.active)
                {
                    iter.remove();
                    s.h();
                }
            }
        }   
        
        // tick runs on every update, even when stopped is set.
        listener.tick(game);
    }

    /**
     * The listener must not be null, because update calls tick on it unconditionally.
     */
    public final void setListener(GrappleListener listener)
    {
        this.listener = listener;
    }

}
