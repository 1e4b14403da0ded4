/*
 * Pools sprite particles spawned at hooked entities. spawn reuses an idle sprite or creates one
 * and adds it to the live queue. update advances unfinished sprites. draw renders live sprites and
 * marks finished ones dead, and the next update moves dead ones back to the idle queue. The idle
 * queue has no lock of its own: every access to it happens inside the liveParticles monitor.
 */
package com.jalletra.xzgsqy.grapple;

import com.jalletra.fruitslice.GameCallback;
import com.jalletra.fruitslice.GameController;
import com.jalletra.fruitslice.GameObject;
import com.jalletra.fruitslice.CacheableQueue;
import com.jalletra.fruitslice.Entity;
import com.jalletra.fruitslice.RenderContext;
import com.jalletra.fruitslice.Sprite;
import com.jalletra.fruitslice.Sprite2;

import java.util.Iterator;
import java.util.Random;

public final class ParticleSystem2 extends GameObject
{
    private CacheableQueue liveParticles = null;
    private CacheableQueue idleParticles = null;
    private Sprite[] updateBuffer = null;
    private Sprite[] drawBuffer = null;
    private Random random = null;
    
    public ParticleSystem2(final GameController game)
    {
        super(game);

        this.liveParticles = new CacheableQueue(128);
        this.idleParticles = new CacheableQueue(128);
        this.updateBuffer = new Sprite[ 128];
        this.drawBuffer = new Sprite[ 128];
        this.random = new Random();
    }
    
    /**
     * Clears the buffer slots past size so stale sprites are not iterated later. An empty queue
     * returns 0 and leaves the buffer untouched.
     */
    private int collectInto(Sprite[] arOut)
    {
        synchronized (this.liveParticles)
        {
        	int size = this.liveParticles.size();
        	if (size > 0)
        	{	
	        	this.liveParticles.copyInto(arOut);

	        	int l = arOut.length;
	            for(int i = size; i < l; ++i)
	            {
	            	arOut[i] = null;
	            }
	            
	            return size;
        	}
        	else
        		return 0;
        }
    }

    /**
     * Every live sprite is returned to the idle queue in one pass.
     */
    public final void reset()
    {
        synchronized (this.liveParticles)
        {
            for(Iterator iter = this.liveParticles.iterator(); iter.hasNext(); )
            {
                Sprite p = (Sprite) iter.next();
                iter.remove();
                p.alive = false;
                this.idleParticles.add(p);
            }
        }
    }

    public final void draw(final RenderContext renderer)
    {
        int size = collectInto(drawBuffer);
        Sprite[] particles = drawBuffer;     

        for(int i = 0; i < size; ++i)
        {
        	Sprite2 p = particles[i];
        	if (p.alive)
        	{
	        	p.draw(renderer);
	
	        	// A finished sprite is drawn one last time before it is marked dead. The next
	        	// update then recycles it.
	        	if (p.finished)
	        		p.alive = false;
        	}
        }
    }

    public final void update(GameController game)
    {
        int size = collectInto(updateBuffer);
        Sprite[] particles = updateBuffer;

        for(int i = 0; i < size; ++i)
        {
        	Sprite p = particles[i];
        	if (!p.finished)
        	{
	        	p.update(game);
        	}
        }

        // Recycle particles that are no longer alive
        synchronized (this.liveParticles)
        {
            for(Iterator iter = this.liveParticles.iterator(); iter.hasNext(); )
            {
                Sprite p = (Sprite) iter.next();
                if(!p.alive)
                {
                    iter.remove();
                    this.idleParticles.add(p);
                }
            }
        }
    }

    public final void spawn(final Entity entity, final RopeSegment segment)
    {
        // rpart is 0, 1 or 2, so fragmentRegions needs at least three entries. randAngle lies
        // within ±15 degrees.
        int rpart = random.nextInt(3);
        float randAngle = random.nextFloat() * 30.0f - 15.0f;

        synchronized (this.liveParticles)
        {
            Sprite particle;
            if(this.idleParticles.size() > 0)
            {
                particle = (Sprite) this.idleParticles.removeLast();
                particle.setRegion( controller.getFrame(entity.kind.fragmentRegions[rpart]) );
            }
            else
            {
                particle = new Sprite( controller.getFrame(entity.kind.fragmentRegions[rpart]) );
            }

            // The scale factor lies in [0.925, 1.075) and the timer in [60, 180).
            float scale = 0.15f * this.random.nextFloat() - 0.075f + 1.0f;
            particle.scale = GameCallback.scaleFor(entity.kind.sizeClass) * scale;

            particle.state = 0;
            particle.finished = false;
            particle.alive = true;
            particle.alpha = 1.0f;
            particle.fadeRate = -0.02f;
            particle.timer = (1.0f + this.random.nextFloat() * 2.0f) * 60.0f;
            // The particle's rotation follows the segment's angle in degrees plus the random tilt.
            particle.rotation = segment.angleDegrees + randAngle;
            particle.setPosition(entity.getX(), entity.getY());

            liveParticles.add(particle);
        }
    }

}
