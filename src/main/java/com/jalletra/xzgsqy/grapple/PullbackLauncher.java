/*
 * Runs a repeating sprite animation as a small state machine driven by update. Each period, launch
 * places the sprite half of maxStretch before the target and starts a fade-in. The sprite then
 * moves at pullSpeed for pullDuration, fades out and goes inactive. reset holds it so update does
 * nothing, and unhold releases it. Both leave it inactive until the next launch.
 */
package com.jalletra.xzgsqy.grapple;

import android.util.FloatMath;

import com.jalletra.fruitslice.Drawable3;
import com.jalletra.fruitslice.GameController;
import com.jalletra.fruitslice.GameObject;
import com.jalletra.fruitslice.RenderContext;

public final class PullbackLauncher extends GameObject
{
    protected boolean held = false;
    public float targetX = 0.0f;
    public float targetY = -100.0f;
    public int phase = 0;
    public int idlePhase = 1;
    /**
     * Position and step are recomputed only while launchPhase equals idlePhase. Otherwise a launch
     * reuses the previous values.
     */
    public int launchPhase = idlePhase;
    protected Drawable3 sprite = null;
    public float elapsed = 0.0f;
    public float pullDuration = 0.0f;
    public float maxStretch = 0.0f;
    public float pullSpeed = 0.0f;
    public float stepX = 0.0f;
    public float stepY = 0.0f;
    // 0 fading in, 1 moving, 2 fading out, 3 inactive
    public int state = 3;
    public float accumulator = 0.0f;
    /**
     * The constructor overrides this value with 200.
     */
    public float period = 5.0f * 60.0f;
    
    private float releaseDuration = 0.0f;
    private float releaseRate = 0.0f;
    
    public PullbackLauncher(final GameController game)
    {
        super(game);
        
        sprite = new Drawable3(game.atlas);
        sprite.setOffset(-66.0f, 5.0f - sprite.getHeight());
        this.releaseDuration = 7.0f;
        this.pullDuration = 15.0f;
        this.maxStretch = 150.0f;
        this.period = 200.0f;
        // pullSpeed is 150 / 15 = 10 per time unit. releaseRate is 1/7 per update, so a fade takes
        // about seven updates whatever the time scale.
        this.pullSpeed = this.maxStretch / this.pullDuration;
        this.releaseRate = 1.0f / this.releaseDuration;
        this.elapsed = 0.0f;
        this.state = 3;
    }

    public final void reset()
    {
        this.held = true;
        this.state = 3;
    }

    public final void draw(final RenderContext renderer)
    {
        if (this.state != 3)
            this.sprite.draw(renderer);
    }
    
    public final void update(final GameController game)
    {
        if(!this.held)
        {
            float dt = game.getTimeScale();
            float period = this.period;
            // The accumulator counts scaled time. With period 200 and a dt of 1, a launch is
            // attempted about every 200 updates.
            this.accumulator += dt;
            if(this.accumulator > period)
            {
                // Called even during a run. launch does nothing unless the state is 3; when it
                // starts a run it zeroes the accumulator, so the period is taken off first.
                this.accumulator -= period;
                this.launch();
            }
            
            switch(this.state)
            {
            case 0:
                // Fade the sprite in, then start moving
                float alpha = this.sprite.alpha;
                if(alpha < 1.0f)
                {
                    alpha += this.releaseRate;
                    if(alpha < 1.0f)
                        this.sprite.alpha = alpha;
                    else
                    {
                        this.sprite.alpha = 1.0f;
                        this.state = 1;
                    }
                }

                break;

            case 1:
                // Move the sprite until the pull duration is used up
                if(this.elapsed + dt > this.pullDuration)
                {
                    dt = this.pullDuration - this.elapsed;
                    this.state = 2;
                }
                else
                    this.elapsed += dt;

                this.sprite.x += this.stepX * dt;
                this.sprite.y += this.stepY * dt;
                break;

            case 2:
                // Fade out, then go inactive
                alpha = this.sprite.alpha - this.releaseRate;
                // Alpha is clamped at 0 before the launcher goes inactive, so the next launch
                // starts from a clean value.
                if(alpha < 0.0f)
                {
                    this.sprite.alpha = 0.0f;
                    this.state = 3;
                }
                else
                {
                    this.sprite.alpha = alpha;
                }

                break;

            default:
                break;
            }
        }
        
        return;
    }

    public final void unhold()
    {
        this.held = false;
        this.state = 3;
    }

    public final void launch()
    {
        // Synchronized so that two overlapping calls cannot both see state 3 and both start a run.
        synchronized (this)
        {
            if (this.state == 3)
            {
                if (this.launchPhase == this.idlePhase)
                {
                    float angle = 3.2463124f;
                    float sin = FloatMath.sin(angle);
                    float cos = FloatMath.cos(angle);
                    // The sprite starts 75 units before the target along (cos, sin) and travels
                    // 150 units, so it passes the target at the midpoint and ends 75 units past
                    // it.
                    this.sprite.x = -this.maxStretch * cos / 2.0f + this.targetX;
                    this.sprite.y = -this.maxStretch * sin / 2.0f + this.targetY;
                    this.stepX = cos * this.pullSpeed;
                    this.stepY = sin * this.pullSpeed;
                    this.sprite.scaleX = 1.0f;
                    this.sprite.scaleY = 1.0f;
                }

                this.sprite.alpha = 0.0f;
                this.elapsed = 0.0f;
                this.accumulator = 0.0f;
                this.state = 0;
            }
        }
    }
    
    /**
     * The new target takes effect only on the next launch, because the position is computed there.
     */
    public final void setTarget(float targetX, float targetY)
    {
        this.targetX = targetX;
        this.targetY = targetY;
    }
}
