/*
 * Wraps a Quad with direct buffers over its vertex, UV and index storage; the constructors set
 * texture, size and a centred origin, then refresh copies the vertex and UV arrays into those
 * buffers. Later size or texture changes raise dirty, and prepareDraw refills the buffers before
 * the next draw, so setters may be called at any time before drawing.
 */
package com.jalletra.fruitslice;

import com.jalletra.fruitslice.util.BufferUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A single textured quad with its own GL buffers, built from an atlas frame or one of its cells.
 */
public class Sprite2 extends Quad
{
	/**
	 * Float and short views over Drawable4's vertex, UV and index buffers.
	 */
	protected FloatBuffer vertexFloatBuffer;

	protected FloatBuffer texCoordFloatBuffer;

	protected ShortBuffer indexShortBuffer;

	protected float textureWidth;

	protected float textureHeight;

	public boolean alive = false;

	public boolean finished = false;

	public Sprite2()
	{
		// loadBuffers runs first so the buffers these views wrap are in place.
		loadBuffers();
		vertexFloatBuffer = BufferUtil.createFloatBuffer(vertexBuffer);
		texCoordFloatBuffer = BufferUtil.createFloatBuffer(texCoordBuffer);
		indexShortBuffer = BufferUtil.createShortBuffer(indexBuffer);
		// The indices never change, so they are written once here; position 0 makes GL read from
		// the start.
		indexShortBuffer.put(QUAD_INDICES);
		indexShortBuffer.position(0);
	}

	public Sprite2(SpriteFrame frame)
	{
		this(frame, frame.width, frame.height);
	}

	public Sprite2(GameTextures textures, int frameIndex)
	{
		this(textures.getFrame(frameIndex));
	}

	public Sprite2(SpriteFrame frame, float width, float height)
	{
		this();
		setRegion(frame);
		setSize(width, height);
		centerOrigin();
		// The buffers are filled now so the first draw needs no refresh.
		refresh();
	}

	/**
	 * Shows one cell of a frame split into cells side by side.
	 */
	public Sprite2(SpriteFrame frame, int cell)
	{
		this();
		setTexture(frame);
		this.textureWidth = frame.textureWidth;
		this.textureHeight = frame.textureHeight;
		// Example: maxU 0.75 in 3 cells gives 0.25 each, so cell 1 covers u 0.25 to 0.5.
		float cellU = frame.maxU / frame.cells;
		setTexCoordsX(cellU * cell, cellU * (cell + 1));
		// The width is one cell's width, keeping the cell's own proportions.
		setSize(frame.getWidth(), frame.height);
		centerOrigin();
		refresh();
	}

	/**
	 * Gives a recycled sprite another frame, at that frame's size.
	 */
	public final void setRegion(SpriteFrame frame)
	{
		setTexture(frame);
		this.textureWidth = frame.textureWidth;
		this.textureHeight = frame.textureHeight;
		setSize(frame.width, frame.height);
		// The origin is centred again for the new size.
		centerOrigin();
	}

	/**
	 * Copies the corner and UV arrays into the GL buffers.
	 */
	public final void refresh()
	{
		// Each put starts at 0 and the position returns to 0 afterwards, so GL reads from the
		// first element.
		vertexFloatBuffer.position(0);
		vertexFloatBuffer.put(vertices);
		vertexFloatBuffer.position(0);
		texCoordFloatBuffer.position(0);
		texCoordFloatBuffer.put(texCoords);
		texCoordFloatBuffer.position(0);
		// Clearing dirty lets prepareDraw skip the copy until something changes.
		dirty = false;
	}

	/**
	 * setTexture and setSize raise dirty; the buffers are refilled before the next draw.
	 */
	@Override
	protected void prepareDraw()
	{
		if (dirty)
		{
			refresh();
		}
	}
}
