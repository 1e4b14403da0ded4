/*
 * Advances a fractional frame position by frameRate times the time scale each update, shows the
 * rounded frame, and on passing the last frame marks itself finished and hidden; draw turns it to
 * sliceAngle. reset swaps in another fruit's frames, but framePosition, finished and visible keep
 * their old values, so a recycled particle needs those set again before reuse.
 */
package com.jalletra.fruitslice;

import com.jalletra.fruitslice.sprite.SpriteGroup;

/**
 * A pooled juice splash: plays a fruit's frames once, turned along the slice.
 */
public final class Particle extends SpriteGroup
{
	/** Fractional frame position. */
	public float framePosition = 0;

	/** Frames advanced per time unit. */
	public float frameRate = 0;

	public boolean finished = false;

	/** Slice direction in degrees, taken from the rope segment. */
	public float sliceAngle = 0;

	public Particle(GameTextures texs, int[] frameIds)
	{
		super(texs, frameIds);
	}

	/**
	 * Gives a recycled particle the frames of another fruit.
	 */
	public final void reset(GameTextures texs, int[] frameIds)
	{
		// A fresh Sprite2 is built per frame id and the old array is dropped.
		Sprite2[] sprites = new Sprite2[frameIds.length];
		for(int i = 0; i < sprites.length; ++i)
		{
			sprites[i] = new Sprite2(texs.getFrame(frameIds[i]));
		}
		this.frames = sprites;
		frameOffset = 0;
		// Playback starts at offset 0 and covers every new frame.
		frameCount = totalFrames = frames.length;
	}

	public final void setFrame(int index)
	{
		// Sets the shown frame directly; the next update overwrites it from framePosition.
		frameIndex = index;
	}

	/**
	 * Past the last frame the particle stays on it, hidden and finished.
	 */
	public final void update(GameController gc)
	{
		if (finished)
			return;
		framePosition += frameRate * gc.getTimeScale();
		// Math.round rounds halves up; example: frameRate 0.5 shows frame 1 at position 0.5, and
		// with 8 frames finishes once the position reaches 7.5.
		int fi = Math.round(framePosition);
		if (fi >= totalFrames)
		{
			finished = true;
			visible = false;
			fi = totalFrames - 1;
		}
		frameIndex = fi;
	}

	@Override
	public final void draw(RenderContext graphics)
	{
		if (visible)
		{
			// Rotation is refreshed on each draw, so a change to sliceAngle shows at once.
			rotation = sliceAngle;
			super.draw(graphics);
		}
	}
}
