/*
 * Draws a ball body inside a translated and scaled frame, rotated by its own angle, plus an
 * optional shadow sprite that bobs vertically. bounce advances the bob offset on each tick from
 * the controller's time scale. draw applies that offset to the shadow only, and reset hides the
 * shadow again.
 */
package com.jalletra.fruitslice;

import javax.microedition.khronos.opengles.GL10;

public final class BouncingActor extends Ball
{
	private Sprite2 shadowSprite;
		
	private boolean showShadow = false;
	
    	private float bounceOffset = 0.0f;
	
	private float bounceLimit = 4.0f;
	
	private float bounceSpeed = 0.66f;
	
	private boolean bouncingUp = true;
	
    public BouncingActor(GameTextures gameTextures) 
    {
    	super(19, 
    			gameTextures,
    			115,
    			133);
		
    	shadowSprite = new Sprite2(gameTextures, 134);
    	shadowSprite.setOffset(-4f, 0);
    	shadowSprite.setPosition(22f, 22f);
    	shadowSprite.scale = 0.7f;
	}
	
	@Override
	public final void update(float fromX, float fromY, float delta)
	{  
		super.update(fromX, fromY, delta);
	}
	
	@Override
	public final void draw(RenderContext context)
	{
		if (!visible)
			return;
		
		GL10 gl = context.gl;
		gl.glPushMatrix();
		{
		  gl.glTranslatef(this.x, this.y, 0);
		  if (this.scale!=1.0f)
			  gl.glScalef(scale,scale,scale);
		  
		  gl.glPushMatrix();
		  {
				if (this.ballAngle!=0)
					gl.glRotatef(ballAngle, 0, 0, 1);
				
				gl.glTranslatef(this.ballX, this.ballY, 0);
				body.draw(context);
		  }
		  // Popping here drops the ball rotation and ball offset, so the shadow keeps only the
		  // outer position and scale.
		  gl.glPopMatrix();
		  
		  if (showShadow)
		  {
			  gl.glTranslatef(0, bounceOffset, 0);
			  shadowSprite.draw(context);
		  }
		}
		gl.glPopMatrix();
	}
	
	// Moves the offset between 0 and bounceLimit, reflecting at both ends.
	public final void bounce(GameController controller)
	{
		if (bouncingUp)
		{
			float y = bounceOffset + controller.getTimeScale() * bounceSpeed;
			if (y>bounceLimit)
			{
				// Overshoot is reflected back: with limit 4, offset 3.8 plus 0.66 gives 4.46,
				// which becomes 3.54 and the direction turns down.
				y = 2 * bounceLimit - y;
				bouncingUp = false;
			}
			bounceOffset = y;
		}
		else
		{
			float y = bounceOffset - controller.getTimeScale() * bounceSpeed;
			if (y<0)
			{
				// The same reflection happens at zero: 0.3 minus 0.66 gives -0.36, which becomes
				// 0.36 and the direction turns up.
				y = -y;
				bouncingUp = true;
			}
			bounceOffset = y;
		}
	}

	@Override
	public final void reset()
	{
		super.reset();
		showShadow = false;
	}
}
