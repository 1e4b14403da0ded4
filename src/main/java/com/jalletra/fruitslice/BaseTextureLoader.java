/*
 * Base for texture loaders: a subclass passes its frame list to loadFrames, which prefixes each
 * frame name with the pack directory. Frames are then read by index.
 */
package com.jalletra.fruitslice;

import android.content.res.Resources;

/**
 * Holds the atlas frames of a pack directory, addressed by their position in the list.
 */
public abstract class BaseTextureLoader
{
	protected final Resources resources;

	protected final String packDirectory;

	/**
	 * Starts empty, so getFrameCount returns 0 until loadFrames runs.
	 */
	protected SpriteFrame[] frames = new SpriteFrame[0];

	public BaseTextureLoader(Resources resources, String packDirectory)
	{
		this.resources = resources;
		this.packDirectory = packDirectory;
	}

	protected void setTextureFilters(SpriteFrame[] frames)
	{
	}

	/**
	 * Takes the frame list; each frame's path becomes the pack directory plus its name. The
	 * images are uploaded by the renderer (RenderContext.prepare).
	 */
	protected final void loadFrames(SpriteFrame[] frames)
	{
		for (int i = 0; i < frames.length; ++i)
		{
			// The name is appended with no separator, so packDirectory must end with one: "pack/"
			// plus "a.png" gives "pack/a.png".
			frames[i].path = packDirectory + frames[i].name;
		}
		// The caller's array is kept and its frames' paths are rewritten in place.
		this.frames = frames;
	}

	public final SpriteFrame getFrame(int index)
	{
		// An index outside 0..getFrameCount()-1 throws ArrayIndexOutOfBoundsException.
		return frames[index];
	}

	public final int getFrameCount()
	{
		return frames.length;
	}
}
