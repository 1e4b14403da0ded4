package com.jalletra.fruitslice.stage;

import com.jalletra.fruitslice.Ball;
import com.jalletra.fruitslice.Entity;
import com.jalletra.fruitslice.GameController;
import com.jalletra.fruitslice.RenderContext;
import com.jalletra.fruitslice.Scene;
import com.jalletra.xzgsqy.grapple.BackgroundLayer;
import com.jalletra.xzgsqy.grapple.EffectManager;
import com.jalletra.xzgsqy.grapple.GrappleListener;
import com.jalletra.xzgsqy.grapple.GrappleSystem;
import com.jalletra.xzgsqy.grapple.ParticleListener;
import com.jalletra.xzgsqy.grapple.ParticleSystem;
import com.jalletra.xzgsqy.grapple.ParticleSystem2;
import com.jalletra.xzgsqy.grapple.PullbackLauncher;
import com.jalletra.xzgsqy.grapple.RopeSegment;

import javax.microedition.khronos.opengles.GL10;

/**
 * Abstract base class for stage scenes built from a set of {@link Ball} items.
 *
 * <p>Animates the balls' scale in and out, spins them, aims the launcher at a touched ball and
 * sends the chosen ball's id as an event once all of its actors have finished.</p>
 *
 * @see Scene
 */
public abstract class BaseStage extends Scene
    implements ParticleListener, GrappleListener
{
    /** Array of interactive {@link Ball} items displayed in the scene. */
    protected Ball[] sprites;

    /** Internal lifecycle state machine value. */
    protected int state;

    /** Id of the chosen ball, sent as an event once all actors have finished; -1 when none. */
    protected int resultId;

    /** Index of the ball the launcher aims at when a touch hits no ball. */
    protected int focusIndex;

    /** Background layer taken from the game controller. */
    protected BackgroundLayer background;

    /** Particle system drawn and updated between the two ball passes. */
    protected ParticleSystem2 scenery;

    /** Source of the actors attached to the balls. */
    protected EffectManager actorFactory;

    /** Effect system notified when an actor is selected. */
    protected ParticleSystem effects;

    /** Blade that slices the actors; stopped while the balls pop in and after a selection. */
    protected GrappleSystem overlay;

    /** Launcher aimed at a ball and launched on touch. */
    protected PullbackLauncher cursor;

    /** Starting scale of the pop-in animation and end scale of the pop-out animation. */
    public float minScale;

    /** Scale at which a ball stops growing and enters state 3. */
    public float maxScale;

    /** Scale change per unit of delta time. */
    public float scaleSpeed;

    /** X coordinate of the most recent touch input. */
    protected float touchX;

    /** Y coordinate of the most recent touch input. */
    protected float touchY;

    /** Whether a primary touch has arrived and not yet been consumed. */
    protected boolean touched;

    /**
     * Constructs the stage and takes the shared subsystems from the game controller.
     *
     * @param gc      game controller providing the shared subsystems
     * @param sceneType scene type passed to the superclass constructor
     */
    public BaseStage(GameController gc, int sceneType)
    {
        // Every subclass constructor runs this first, so minScale already holds its final value
        // when the subclass calls createSprite.
        super(gc, sceneType);

        this.sprites = null;
        this.state = 0;
        // -1 means no ball has been chosen yet.
        this.resultId = -1;
        // Subclasses must set this to a valid index into sprites before the first touch in state
        // 1; update() indexes sprites with it directly.
        this.focusIndex = -1;

        // Shared subsystem references held by the game controller
        this.background   = gc.backgroundLayer;
        this.scenery      = gc.hudParticles;
        this.actorFactory = gc.effectManager;
        this.effects      = gc.particleSystem;
        this.overlay      = gc.grappleSystem;
        this.cursor       = gc.pullbackLauncher;

        // Default scale tuning values
        this.minScale    = 0.3f;
        this.maxScale    = 1.0f;
        this.scaleSpeed  = 0.07f;

        // Scale tuning values used by the stages
        this.minScale    = 0.2f;
        this.maxScale    = 1.0f;
        this.scaleSpeed  = 0.13f;
    }

    /* ==================================================================
     *  Factory helpers
     * ================================================================== */

    /**
     * Creates a {@link Ball} whose {@link Ball#scale} starts at the minimum scale.
     *
     * @param ballId   id of the ball, matched against {@link Entity#ownerId}
     * @param imageId  second value passed to the ball's constructor
     * @param labelId  third value passed to the ball's constructor
     * @return the new ball
     */
    protected final Ball createSprite(int ballId, int imageId, int labelId)
    {
        Ball ball = new Ball(ballId, gameController.atlas, imageId, labelId);
        // Matches the start of the pop-in in update(); resetScales() sets the same value again on
        // each reset.
        ball.scale = minScale;
        return ball;
    }

    /**
     * Resets every ball to the minimum scale and state 0 so the pop-in animation restarts.
     */
    public final void resetScales()
    {
        int k = 0;
        // Requires sprites to be assigned; subclasses do this in their constructors.
        int count = sprites.length;

        while(k < count)
        {
            Ball current = sprites[k];
            current.scale = this.minScale;
            // State 0 makes update() grow the scale again until the ball reaches state 3.
            current.state = 0;
            k = k + 1;
        }
    }

    /* ==================================================================
     *  Input handling
     * ================================================================== */

    /**
     * Stores the latest touch position.
     *
     * @param x  horizontal coordinate of the touch event
     * @param y  vertical coordinate of the touch event
     * @param id touch action code; only {@code 0} (down) sets the touched flag
     */
    @Override
    public final void handleTouch(float x, float y, int id)
    {
        this.touchX = x;
        this.touchY = y;
        // Other actions still move the stored position but never arm a launch.
        if(id == 0)
        {
            this.touched = true;
        }
    }

    /**
     * Ignored by this scene.
     *
     * @param id   pointer identifier
     * @param posX horizontal position
     * @param posY vertical position
     */
    @Override
    public final void onPointer(int id, float posX, float posY)
    {
    }

    /* ==================================================================
     *  Render loop
     * ================================================================== */

    /**
     * Draws the balls' sprites with their translation, scale and rotation, then the subsystems
     * and the balls themselves.
     *
     * @param rc render context holding the active {@link GL10} instance
     */
    @Override
    public void draw(RenderContext rc)
    {
        int k = 0;
        int count = sprites.length;

        while(k < count)
        {
            Ball current = sprites[k];

            // This pass skips disabled balls, but the second pass below does not; both skip
            // popped-out balls in state 2.
            if(current.state != 2 && current.enabled)
            {
                GL10 gl = rc.gl;
                gl.glPushMatrix();
                gl.glTranslatef(current.x, current.y, 0);

                // For example, a ball with sizeFactor 1.2 draws at 0.24 when the pop-in starts and
                // at 1.2 when it is fully grown.
                float scaleTotal = current.scale * current.sizeFactor;
                if(scaleTotal != 1.0f)
                {
                    gl.glScalef(scaleTotal, scaleTotal, scaleTotal);
                }

                if(current.rotation != 0)
                {
                    gl.glRotatef(current.rotation, 0, 0, 1);
                }

                current.sprite.draw(rc);
                // Each push must be matched here so one ball's transform does not leak into the
                // next ball or the subsystems.
                gl.glPopMatrix();
            }
            k = k + 1;
        }

        // Render the subsystem layers between the two ball passes
        scenery.draw(rc);
        actorFactory.draw(rc);

        // Second pass draws the balls themselves
        k = 0;
        count = sprites.length;

        while(k < count)
        {
            Ball current = sprites[k];
            if(current.state != 2)
            {
                current.draw(rc);
            }
            k = k + 1;
        }

        // Drawn last so these layers sit above every ball.
        effects.draw(rc);
        overlay.draw(rc);
        cursor.draw(rc);
    }

    /* ==================================================================
     *  Update loop
     * ================================================================== */

    /**
     * Handles touch input, advances the balls' scale and rotation animations and updates the
     * subsystems.
     *
     * @param gc game controller providing the delta time
     */
    @Override
    public void update(GameController gc)
    {
        // Phase 1 - Aim and launch at the touched ball
        if(touched && state == 1)
        {
            // Used when no ball is close enough to the touch.
            int nearest      = focusIndex;
            int k            = 0;
            int totalSprites = sprites.length;

            // Pick the first unlocked ball within 70 units of the touch on both axes
            while(k < totalSprites)
            {
                Ball sp = sprites[k];

                // Locked balls can never be picked by touch.
                if(!sp.locked)
                {
                    float distX = Math.abs(touchX - sp.x);
                    float distY = Math.abs(touchY - sp.y);

                    // This is a square test of 140 by 140 units, not a distance; the first match
                    // in array order wins even when a later ball is closer.
                    if(distX < 70.0f && distY < 70.0f)
                    {
                        nearest = k;
                        break;
                    }
                }
                k = k + 1;
            }

            // Cleared only here in state 1, so a touch made during the pop-in stays pending and
            // fires once the stage reaches state 1.
            touched = false;
            cursor.setTarget(sprites[nearest].x, sprites[nearest].y);
            cursor.launch();
        }

        int totalSprites = sprites.length;
        float deltaTime  = gc.getTimeScale();

        // Phase 2 - Per-ball scale growth, shrink, and state transition animation
        for(int k = 0; k < totalSprites; k = k + 1)
        {
            Ball current = sprites[k];
            // Disabled balls keep their scale and rotation unchanged.
            if(current.enabled)
            {
                switch(current.state)
                {
                    // Pop-in phase: scale grows toward maxScale each frame
                    case 0:
                        current.scale += scaleSpeed * deltaTime;
                        if(current.scale >= maxScale)
                        {
                            // State 3 is the resting state; the switch has no case for it, so the
                            // scale stays at maxScale.
                            current.state = 3;
                            current.scale = maxScale;
                        }
                        // Needs a non-null actor for every enabled ball in state 0, so attachActor
                        // must run after reset() and before the next update.
                        current.actor.displayScale = current.scale;
                        break;

                    // Pop-out phase: scale shrinks toward minScale each frame
                    case 1:
                        current.scale -= scaleSpeed * deltaTime;
                        if(current.scale <= minScale)
                        {
                            current.scale = minScale;
                            // State 2 hides the ball from both render passes.
                            current.state = 2;
                        }
                        break;

                    default:
                        break;
                }

                // Apply continuous spin rotation using the ball's spin velocity
                current.rotation += current.spin * deltaTime;
                current.update(0.0f, 0.0f, deltaTime);

                // Wrap rotation angle into a [-360, 360] range
                if(current.rotation > 360.0f)
                {
                    current.rotation -= 360.0f;
                }
                if(current.rotation < -360.0f)
                {
                    current.rotation += 360.0f;
                }
            }
        }

        // Phase 3 - Update the subsystems
        scenery.update(gc);
        actorFactory.update(gc);
        effects.update(gc);
        overlay.update(gc);

        // Phase 4 - Leave state 0 once every enabled ball has finished popping in
        switch(state)
        {
            case 0:
                // Disabled balls are ignored, so with no enabled balls the stage moves to state 1
                // on the first update.
                int k          = 0;
                int count      = sprites.length;
                boolean allBounced = true;

                while(k < count)
                {
                    Ball current = sprites[k];
                    if(current.enabled && current.state != 3)
                    {
                        allBounced = false;
                        break;
                    }
                    k = k + 1;
                }

                if(allBounced)
                {
                    state = 1;
                    // The stage becomes interactive here: the launcher fires and the blade stopped
                    // by reset() starts hooking.
                    cursor.launch();
                    overlay.stopped = false;
                }
                break;

            default:
                break;
        }

        // Cursor always updates regardless of the current phase
        cursor.update(gc);
    }

    /* ==================================================================
     *  Actor lifecycle helpers
     * ================================================================== */

    /**
     * Spawns an actor and attaches it to the given ball.
     *
     * <p>The actor is placed at the ball's position, stores the ball's id as its owner id and
     * takes the ball's scale as its z value.</p>
     *
     * @param targetBall ball to attach the new actor to
     * @param actorId    value passed to {@link EffectManager#spawnRandom(int)}
     */
    protected final void attachActor(Ball targetBall, int actorId)
    {
        Entity actor = actorFactory.spawnRandom(actorId);

        // Zero out offsets and speed so the actor starts stationary
        actor.setOffsetX(0.0f);
        actor.setOffsetY(0.0f);
        actor.speed = 0.0f;

        // Link actor and ball in both directions
        actor.ownerId = targetBall.id;
        targetBall.actor = actor;

        // Place the actor at the ball's position
        actor.setX(targetBall.x);
        actor.setY(targetBall.y);

        // The z value starts at the ball's current scale, and update() keeps it in step during the
        // pop-in.
        actor.displayScale = targetBall.scale;
    }

    /* ==================================================================
     *  Subsystem event callbacks
     * ================================================================== */

    /**
     * Handles the selection of an actor while the stage is in state 1.
     *
     * <p>Looks up the ball whose id matches the actor's {@link Entity#ownerId}; if one exists,
     * holds the launcher, stores the id as the result, stops the blade, moves every enabled
     * ball's actor to the ball's offsets, resets the ball and enters state 2.</p>
     *
     * @param actor the selected entity
     * @param hook  the segment passed along with the selection
     */
    @Override
    public void onHook(Entity actor, RopeSegment hook)
    {
        if(state == 1)
        {
            // The pulse and effects run before the owner lookup, so even an actor with no matching
            // ball gets them.
            actor.pulse = 1.5f;
            scenery.spawn(actor, hook);
            effects.spawnEffect(actor, hook);

            // Read the identifier stored by attachActor() for this actor
            int resolvedId = actor.ownerId;

            // Find the ball whose identifier matches the actor's owner identifier
            int count = sprites.length;
            int targetIdx = -1;
            for(int k = 0; k < count; k++)
            {
                Ball s = sprites[k];
                if(s.id == resolvedId)
                {
                    targetIdx = k;
                    break;
                }
            }

            if(targetIdx == -1)
            {
                // With no matching ball the stage stays in state 1 and the launcher is not held.
                return;
            }

            cursor.reset();
            resultId = resolvedId;
            overlay.stopped = true;

            // Move each enabled ball's actor to the ball's offsets and reset the ball
            int totalSprites = sprites.length;
            int k = 0;
            while(k < totalSprites)
            {
                Ball current = sprites[k];
                if(current.enabled)
                {
                    // Every enabled ball must have an actor here, or this call throws.
                    current.actor.setOffset3D(
                        current.offsetX, current.offsetY, current.offsetZ);
                    current.reset();
                }
                k = k + 1;
            }

            // From now on onRelease counts the remaining actors.
            state = 2;
        }
    }

    /**
     * Tells whether the given actor belongs to a locked ball.
     *
     * @param actor the entity being tested
     * @return {@code true} if a locked ball references this entity, {@code false} otherwise
     */
    @Override
    public final boolean canHook(Entity actor)
    {
        boolean found = false;
        int k = 0;
        int count = sprites.length;

        while(k < count)
        {
            Ball current = sprites[k];
            // Actors are compared by reference, and only those of locked balls count.
            if(current.locked && current.actor == actor)
            {
                found = true;
                break;
            }
            k = k + 1;
        }

        return found;
    }

    /**
     * Sends the result once no enabled ball has an active actor left.
     *
     * <p>In state 2, counts the enabled balls whose actor is still active. When none is left the
     * stored result id is posted via {@link GameController#postMessage(int)} and the state becomes
     * {@code -1}.</p>
     *
     * @param actor the finished entity
     */
    @Override
    public void onRelease(Entity actor)
    {
        if(state == 2)
        {
            int k = 0;
            int count = sprites.length;
            int aliveCount = 0;

            while(k < count)
            {
                Ball current = sprites[k];
                // Enabled balls must still have an actor here; disabled balls are skipped even
                // when their actor is null.
                if(current.enabled && current.actor.active)
                {
                    aliveCount += 1;
                }
                k = k + 1;
            }

            if(aliveCount == 0)
            {
                gameController.postMessage(resultId);
                // Leaving state 2 means later finish callbacks are ignored, so the result is sent
                // only once.
                state = -1;
            }
        }
    }

    /* ==================================================================
     *  Scene lifecycle
     * ================================================================== */

    /**
     * Resumes the scene and registers this stage as listener of the actor source and overlay.
     */
    @Override
    public final void resume()
    {
        super.resume();
        actorFactory.setListener(this);
        overlay.setListener(this);
    }

    /**
     * Prepares the scene for a new round.
     *
     * <p>Releases the launcher, stops the blade, registers this stage as listener, clears the
     * particle and effect systems and detaches and deactivates every ball's actor.</p>
     */
    @Override
    public void reset()
    {
        // The subsystems are cleared here, before subclasses attach new actors.
        cursor.unhold();
        overlay.stopped = true;
        overlay.disabled = false;
        actorFactory.setListener(this);
        overlay.setListener(this);
        scenery.reset();
        effects.recycleAll();

        // Clear all actors from each ball and deactivate every assigned actor
        if(sprites != null)
        {
            int k = 0;
            int count = sprites.length;
            while(k < count)
            {
                Ball ball = sprites[k];
                Entity a = ball.actor;
                if(a != null)
                {
                    // The actor is deactivated before its reference is dropped, because the ball
                    // no longer points to it afterwards.
                    a.active = false;
                }
                ball.actor = null;
                k = k + 1;
            }
        }
    }

    /* ==================================================================
     *  Resource teardown
     * ================================================================== */

    /**
     * Detaches and deactivates every ball's actor, clears the actor source and frees the blade.
     */
    @Override
    public final void exit()
    {
        // Clear all balls: unbind the actor pointer and deactivate every assigned actor
        if(sprites != null)
        {
            int k = 0;
            int count = sprites.length;
            while(k < count)
            {
                Ball b = sprites[k];
                Entity a = b.actor;
                if(a != null)
                {
                    a.active = false;
                }
                b.actor = null;
                k = k + 1;
            }
        }

        // Runs after the loop, so the actors deactivated above are already inactive when the actor
        // source is cleared.
        actorFactory.removeDead();
        overlay.stopped = false;
        overlay.disabled = false;
    }
}
