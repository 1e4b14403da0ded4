/*
 * A menu ring that draws its label swinging about the ring's centre and keeps the pop state of the
 * actor it holds. setSwing sets how the label rocks, update moves and swings the label once per
 * frame, and draw places it through the ring's position, scale and swing angle. reset switches
 * state to pop-out. setOffset3D stores where the actor goes when the ring pops out.
 */
package com.jalletra.fruitslice;

import javax.microedition.khronos.opengles.GL10;

/**
 * A menu ring: a spinning ring sprite with a swinging label, popping in and out around the actor it holds.
 */
public class Ball
{
	public final int id;

	public Sprite2 sprite;

	public Sprite2 body;

	public float x = 0;

	public float y = 0;

	public float scale = 1.0f;

	public float sizeFactor = 1.0f;

	public float rotation = 0;

	public float spin = 0;

	// 0 pop-in, 1 pop-out, 2 popped out (hidden), 3 resting.
	public int state = 0;

	public boolean enabled = true;

	public boolean locked = false;

	public boolean visible = true;

	public Entity actor = null;

	public float offsetX = 0;

	public float offsetY = 0;

	public float offsetZ = 0;

	public float ballAngle = 0;

	public float ballX = 0;

	public float ballY = 0;

	private float swingSpeed = 0;

	private float swingRange = 0;

	public Ball(int id, GameTextures gameTextures, int imageId, int labelId)
	{
		this.id = id;
		// sprite is built from imageId and body from labelId; draw renders only body, the label.
		sprite = new Sprite2(gameTextures, imageId);
		body = new Sprite2(gameTextures, labelId);
	}

	public final void setPosition(float xValue, float yValue)
	{
		x = xValue;
		y = yValue;
	}

	// Where the actor moves to when the ring pops out.
	public final void setOffset3D(float ox, float oy, float oz)
	{
		offsetX = ox;
		offsetY = oy;
		offsetZ = oz;
	}

	// The label rocks between -range and range degrees, speed degrees a time unit; the sign of
	// speed gives the first direction.
	public final void setSwing(float speed, float range)
	{
		swingSpeed = speed;
		swingRange = range;
	}

	/**
	 * Places the label at (fromX, fromY) from the ring's centre and advances its swing by delta.
	 */
	public void update(float fromX, float fromY, float delta)
	{
		ballX = fromX;
		ballY = fromY;
		float a = ballAngle + swingSpeed * delta;
		// Past either limit the angle is reflected back inside and the direction flips. With
		// ballAngle 8, speed 4, range 10 and delta 1, a is 12, which becomes 20 - 12 = 8, and the
		// speed becomes -4.
		if (a > swingRange)
		{
			a = 2 * swingRange - a;
			swingSpeed = -swingSpeed;
		}
		else if (a < -swingRange)
		{
			a = -2 * swingRange - a;
			swingSpeed = -swingSpeed;
		}
		ballAngle = a;
	}

	public void draw(RenderContext context)
	{
		if (!visible)
			return;

		GL10 gl = context.gl;
		gl.glPushMatrix();
		{
			gl.glTranslatef(this.x, this.y, 0);
			if (this.scale!=1.0f)
				gl.glScalef(scale,scale,scale);

			// The transforms apply in order: ring position, then scale, then swing rotation, then
			// the label's own offset. The label therefore swings about the ring centre by
			// ballAngle degrees at a distance (ballX, ballY).
			if (this.ballAngle!=0)
				gl.glRotatef(ballAngle, 0, 0, 1);

			gl.glTranslatef(this.ballX, this.ballY, 0);
			body.draw(context);
		}
		gl.glPopMatrix();
	}

	// Starts the pop-out.
	public void reset()
	{
		// Only the state changes here; position, swing and actor are left as they were.
		state = 1;
	}
}
