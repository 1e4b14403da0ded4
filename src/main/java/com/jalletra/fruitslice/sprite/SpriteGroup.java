/*
 * Holds an array of Sprite2 frames and draws exactly one, chosen by frameIndex + frameOffset,
 * under its own translation, scale and rotation. frameOffset and frameCount mark a sub-range,
 * while totalFrames keeps the length set at construction.
 */
package com.jalletra.fruitslice.sprite;

import com.jalletra.fruitslice.Drawable2;
import com.jalletra.fruitslice.GameTextures;
import com.jalletra.fruitslice.RenderContext;
import com.jalletra.fruitslice.Sprite2;

import javax.microedition.khronos.opengles.GL10;

/**
 * A series of sprite frames, one of which is drawn at a time.
 */
public class SpriteGroup extends Drawable2
{
	public Sprite2[] frames = null;
	public int frameIndex = 0;
	public int frameOffset = 0;
	public int frameCount = 0;
	
	protected int totalFrames = 0;
	
	/**
	 * Builds one Sprite2 per id in id order, so frameIndex 0 with frameOffset 0 draws the first
	 * id.
	 */
	public SpriteGroup(GameTextures texs, int[] frameIds)
	{
		Sprite2[] sprites = new Sprite2[frameIds.length];
		for(int i = 0; i < sprites.length; ++i)
		{
			sprites[i] = new Sprite2(texs.getFrame(frameIds[i]));
		}
		this.frames = sprites;
		frameOffset = 0;
		frameCount = totalFrames = frames.length;
	}
	
	public SpriteGroup(Sprite2[] frames)
	{
		this.frames = frames;
		frameOffset = 0;
		frameCount = totalFrames = frames.length;
	}
	
	public void draw(RenderContext graphics)
	{
		int frame = frameIndex;
		GL10 gl = graphics.gl;

		gl.glPushMatrix();


		gl.glTranslatef(x, y, 0f);
		if(this.scale != 1.0f)
		{
			gl.glScalef(scale, scale, scale);
		}
		if(this.rotation != 0.0f)
		{
			gl.glRotatef(rotation, 0f, 0f, 1f);
		}

		// frameIndex + frameOffset must be a valid index into frames.
		frames[frame + frameOffset].draw( graphics);

		gl.glPopMatrix();

	}
		
	@Override
	public final void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	public final void adjustFrames()
	{
		// Gives the frames from frameOffset to frameCount - 1 one shared origin, so switching
		// frameIndex among them keeps the same anchor.
		for(int i = frameOffset; i < frameCount; ++i)
		{
			frames[i].setOrigin(-0.5f,-0.55f);
		}
	}
	
	public final int getTotalFrames()
	{
		return totalFrames;
	}
	
}
