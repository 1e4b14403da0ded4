/*
 * Pooled game object holding motion, spin, slice state and an exact-shape collision test. Each
 * frame advance integrates one step and refreshes the bounds and diameter, and marks box dirty.
 * updateBox then rebuilds box from the position and radius. Once hooked is set, the next advance
 * splits the entity into two halves that drift apart and swing opposite ways. render then draws
 * the halves instead of the whole placeholder fan. The pool calls a() to reset every per-use field
 * before an entity is reused.
 */
package com.jalletra.fruitslice;

import com.jalletra.fruitslice.util.BufferUtil;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Pooled game object (fruit, bomb, menu actor) moved by EffectManager and sliced by GrappleSystem.
 * Velocities are in units per time step (50 ms), gravity in units per step squared.
 */
public class Entity extends org.a.a.a.a.c
{
    /** Downward pull used until setPlacement gives another. */
    private static final float GRAVITY = -1.0f;

    /** Frame of the key marker sprite; EffectManager sets it before any entity is made. */
    public static SpriteFrame markerFrame = null;

    /** Screen bounds of the entity (top edge, left and right edges); empty while it has no size. */
    public static final class Bounds
    {
        public boolean empty = true;
        public float top;
        public float left;
        public float right;
    }

    /** The sprite tagging the entity with its key. */
    public static final class Marker
    {
        public Sprite sprite;
    }

    // Position, motion and spin
    protected float x;
    protected float y;
    protected float posZ;
    public float velocityX;
    public float velocityY;
    /**
     * Added to velocityY every step: with -1, an entity launched at velocityY 10 rises for about
     * ten steps before it falls.
     */
    public float gravity = GRAVITY;
    /** Rate of motion: 0 holds the entity still (menu actors sitting in their ball). */
    public float speed = 1.0f;
    /** Depth velocity, units per step. */
    public float velocityZ;
    public float angle;
    public float spinSpeed;
    public boolean tumbling;
    /**
     * Axis that the whole model turns about by angle degrees when render draws it unsliced.
     */
    public final a.a.c axis = new a.a.c();

    /** One flag for "alive and active": false once the entity is culled, sliced away or dropped. */
    public boolean active = true;
    public boolean visible = true;

    // Type data
    public int type;
    public EntityBody kind;
    public int resourceId;
    public int ownerId;
    public int state;

    // Drawing scale: displayScale is a menu ball's scale, size the per-entity factor,
    // pulse a brief swell that decays back to 1.
    public float displayScale = 1.0f;
    public float size = 1.0f;
    public float pulse = 1.0f;
    public float alpha = 1.0f;
    public float animTime;

    // Hook state written by GrappleSystem.attachHook
    public boolean hooked;
    public boolean hookable = true;
    public float hookTime;
    public float hookAngle;
    public final a.a.c hookDirection = new a.a.c();
    public float extent;
    public float leftSwing;
    public float rightSwing;
    public a.a.c leftReach;
    public a.a.c rightReach;
    public final a.a.c leftAnchor = new a.a.c();
    public final a.a.c rightAnchor = new a.a.c();
    public float launchVelocityX;
    public float launchVelocityY;
    public final double[] orientation = new double[16];
    public final float[] orientationFloats = new float[16];
    public boolean flipped;
    public boolean orientationReady;

    // The two halves flying apart after a hook
    public boolean halved;
    public float offsetX;
    public float offsetY;
    public float offsetVelocityX;
    public float offsetVelocityY;
    public boolean frontVisible = true;
    public boolean backVisible = true;

    /**
     * Cached bounding rectangle. It is marked dirty by advance and a(), and rebuilt only by
     * updateBox.
     */
    public final GrappleController box = new GrappleController();
    public final Bounds bounds = new Bounds();
    public final Marker marker = new Marker();

    /**
     * Reused by every intersects call, so the collision test allocates nothing.
     */
    private final org.b.a.b.d shapeBox = new org.b.a.b.d();

    public Entity()
    {
        super();
        // The marker sprite exists only when markerFrame was set before this entity was
        // constructed.
        if (markerFrame != null)
            marker.sprite = new Sprite(markerFrame);
    }

    /** Reset hook of the pool: a fresh entity at the origin, at rest, whole and active. */
    @Override
    public void a()
    {
        // type, kind and hookAngle are not reset; the caller assigns them for each use.
        x = 0;
        y = 0;
        posZ = 0;
        velocityX = 0;
        velocityY = 0;
        gravity = GRAVITY;
        speed = 1.0f;
        velocityZ = 0;
        angle = 0;
        spinSpeed = 0;
        tumbling = false;
        active = true;
        visible = true;
        resourceId = 0;
        ownerId = 0;
        state = 0;
        displayScale = 1.0f;
        size = 1.0f;
        pulse = 1.0f;
        alpha = 1.0f;
        animTime = 0;
        hooked = false;
        hookable = true;
        hookTime = 0;
        leftSwing = 0;
        rightSwing = 0;
        flipped = false;
        orientationReady = false;
        halved = false;
        offsetX = 0;
        offsetY = 0;
        offsetVelocityX = 0;
        offsetVelocityY = 0;
        frontVisible = true;
        backVisible = true;
        box.dirty = true;
        bounds.empty = true;
    }

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }

    public float getZ()
    {
        return posZ;
    }

    public void setX(float x)
    {
        this.x = x;
    }

    public void setY(float y)
    {
        this.y = y;
    }

    public float getVelocityX()
    {
        return velocityX;
    }

    public float getVelocityY()
    {
        return velocityY;
    }

    /** Launch velocity along x. */
    public void setVelocityX(float vx)
    {
        velocityX = vx;
    }

    /** Launch velocity along y. */
    public void setVelocityY(float vy)
    {
        velocityY = vy;
    }

    /** Start position and the downward pull (negative, per step squared). */
    public void setPlacement(float x, float y, float gravity)
    {
        this.x = x;
        this.y = y;
        this.gravity = gravity;
    }

    /** Separation of the two halves along x. */
    public void setOffsetX(float offsetX)
    {
        this.offsetX = offsetX;
    }

    /** Separation of the two halves along y. */
    public void setOffsetY(float offsetY)
    {
        this.offsetY = offsetY;
    }

    /** Moves the entity by the given offset and lets it fall from there. */
    public void setOffset3D(float dx, float dy, float dz)
    {
        // The x and y offsets are scaled by displayScale but z is not. With displayScale 0.5 and
        // dx 20, x moves by 10.
        x += dx * displayScale;
        y += dy * displayScale;
        posZ += dz;
        // Setting speed to 1 frees an actor held still at speed 0, so it starts moving from here.
        speed = 1.0f;
    }

    /** The layout pattern the entity stands for: its kind's size class. */
    public int getLevel()
    {
        return kind.sizeClass;
    }

    /** Small kinds are the hard ones. */
    public boolean isHard()
    {
        return kind.sizeClass > 1;
    }

    /** True for the bomb (AnimatedActor). */
    public boolean isBomb()
    {
        return false;
    }

    /** Radius on screen. */
    private float getRadius()
    {
        // The screen radius is kind.radius × size × displayScale: a kind with radius 32 in a ball
        // at scale 0.5 gives 16.
        return kind.radius * size * displayScale;
    }

    /**
     * Integrates one step of dt time units: gravity, position, spin and, once hooked, the halves
     * flying apart.
     */
    public void advance(float dt)
    {
        // speed scales the motion only. hookTime and pulse below count down by the raw dt, so they
        // run on even while speed is 0.
        float step = dt * speed;
        // The split happens once, on the first advance after hooked is set, and the halves then
        // part at 1.5 units per step along hookAngle.
        if (hooked && !halved)
        {
            // The halves part across the cut, along the kick GrappleSystem gave.
            halved = true;
            offsetVelocityX = (float) Math.cos(hookAngle) * 1.5f;
            offsetVelocityY = (float) Math.sin(hookAngle) * 1.5f;
        }
        // Velocity is updated before position. With velocityY 10, gravity -1 and dt 1, velocityY
        // becomes 9 and y rises by 9.
        velocityY += gravity * step;
        x += velocityX * step;
        y += velocityY * step;
        posZ += velocityZ * step;
        angle += spinSpeed * step;
        // Only one 360 is subtracted, and only when the angle goes above 360.
        if (angle > 360.0f)
            angle -= 360.0f;
        if (halved)
        {
            offsetX += offsetVelocityX * step;
            offsetY += offsetVelocityY * step;
            // Each half turns 6 degrees per step, the two in opposite directions.
            leftSwing += 6.0f * step;
            rightSwing -= 6.0f * step;
        }
        if (hookTime > 0)
            hookTime = Math.max(0, hookTime - dt);
        if (pulse > 1.0f)
            pulse = Math.max(1.0f, pulse - 0.05f * dt);
        float r = getRadius();
        extent = 2.0f * r;
        // A zero radius marks the bounds empty. extent holds the diameter.
        bounds.empty = r <= 0;
        bounds.top = y + r;
        bounds.left = x - r;
        bounds.right = x + r;
        box.dirty = true;
    }

    /** Rebuilds box around the entity: vecA and vecB receive its low and high corners. */
    public void updateBox(Transform2 transform, a.a.c vecA, a.a.c vecB)
    {
        float r = getRadius();
        // The corners form a cube of side 2r around the position. box keeps only its x and y
        // extents.
        vecA.f = x - r;
        vecA.g = y - r;
        vecA.h = posZ - r;
        vecB.f = x + r;
        vecB.g = y + r;
        vecB.h = posZ + r;
        box.minX = (float) vecA.f;
        box.minY = (float) vecA.g;
        box.maxX = (float) vecB.f;
        box.maxY = (float) vecB.g;
        box.dirty = false;
    }

    /** Exact test of the entity's square (side 2 radius, turned by its angle) against the segment box. */
    public boolean intersects(org.b.a.b.b collider, org.b.a.b.f ownTransform, com.jalletra.xzgsqy.grapple.RopeSegment segment, org.b.a.b.f segmentTransform)
    {
        float r = getRadius();
        shapeBox.a(2 * r, 2 * r);
        shapeBox.e();
        ownTransform.a();
        ownTransform.a((float) Math.toRadians(angle));
        // The box hangs back from its origin by 2r, so its centre sits r below: shift it up.
        float c = (float) Math.cos(Math.toRadians(angle));
        float s = (float) Math.sin(Math.toRadians(angle));
        ownTransform.a(x - s * r, y + c * r);
        return collider.a(shapeBox, ownTransform, segment.hookBox, segmentTransform);
    }

    /** Draws the entity whole, or its two halves once hooked. Draws nothing when inactive. */
    public void render(RenderContext renderer, Transform2 transform)
    {
        // Inactive entities and those with no kind assigned draw nothing.
        if (!active || kind == null)
            return;
        GL10 gl = renderer.gl;
        // With kind.scale 32, size 1, displayScale 1 and pulse 1.2, the model is drawn at 38.4
        // units per model unit.
        float scale = kind.scale * size * displayScale * pulse;
        if (!halved)
        {
            gl.glPushMatrix();
            gl.glTranslatef(x, y, posZ);
            gl.glScalef(scale, scale, scale);
            gl.glRotatef(angle, (float) axis.f, (float) axis.g, (float) axis.h);
            drawModel(kind.model, kind.skin, renderer);
            gl.glPopMatrix();
            return;
        }
        // hookAngle is held in radians (advance feeds it to cos), so it is converted to degrees
        // here. The front half sits at +offset and the back at -offset, each turned by its own
        // swing.
        float cut = (float) Math.toDegrees(hookAngle);
        if (frontVisible)
            drawHalf(gl, x + offsetX, y + offsetY, cut + leftSwing, scale, true);
        if (backVisible)
            drawHalf(gl, x - offsetX, y - offsetY, cut + rightSwing, scale, false);
    }

    private void drawHalf(GL10 gl, float hx, float hy, float degrees, float scale, boolean front)
    {
        gl.glPushMatrix();
        gl.glTranslatef(hx, hy, posZ);
        gl.glRotatef(degrees, 0, 0, 1);
        gl.glScalef(scale, scale, scale);
        // The back half is turned another half turn, so it shows the outline's opposite side.
        if (!front)
            gl.glRotatef(180, 0, 0, 1);
        // The outline points facing +x: from three quarters of the way round to one quarter.
        int n = kind.model.length / 2;
        // With 16 outline points, first is 12 and count is 8, so points 12..15 and 0..4 (nine of
        // them) form the half facing +x. Together with the centre this makes count + 2 = 10
        // vertices.
        drawShape(gl, kind.model, kind.skin, 3 * n / 4, n / 2);
        gl.glPopMatrix();
    }

    /** Draws the placeholder model (a polygon outline as a fan) in the skin colour. */
    protected void drawModel(float[] model, int skin, RenderContext renderer)
    {
        drawShape(renderer.gl, model, skin, 0, model.length / 2);
    }

    private FloatBuffer vertexBuffer;

    private void drawShape(GL10 gl, float[] model, int skin, int first, int count)
    {
        // The buffer grows only when a larger model appears. count + 2 vertices need count ≤ n to
        // fit in the model.length + 4 floats allocated.
        if (vertexBuffer == null || vertexBuffer.capacity() < model.length + 4)
            vertexBuffer = BufferUtil.createFloatBuffer(model.length + 4);
        // Fan around the centre: the centre, then count + 1 outline points from first on.
        vertexBuffer.clear();
        vertexBuffer.put(0).put(0);
        int n = model.length / 2;
        // Drawing the full model (count n) emits n + 1 points, and the last wraps to the first
        // point, which closes the outline.
        for (int i = 0; i <= count; i++)
        {
            int k = (first + i) % n;
            vertexBuffer.put(model[2 * k]).put(model[2 * k + 1]);
        }
        vertexBuffer.flip();
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // Channels are unpacked from 0xRRGGBB: 0xFF8000 gives (1, 0.502, 0). Alpha comes from the
        // entity, so fading applies to the placeholder too.
        gl.glColor4f(((skin >> 16) & 255) / 255f, ((skin >> 8) & 255) / 255f, (skin & 255) / 255f, alpha);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, count + 2);
        gl.glColor4f(1, 1, 1, 1);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // Texturing and the texture-coordinate array are switched back on unconditionally, so
        // later sprite draws find them enabled.
        gl.glEnable(GL10.GL_TEXTURE_2D);
    }
}
