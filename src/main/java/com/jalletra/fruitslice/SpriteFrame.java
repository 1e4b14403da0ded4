/*
 * Stores an atlas image's size and computes once, at construction, how much of its power-of-two
 * texture it covers (maxU, maxV) and the UVs of each cell; filter and textureId are set later, the
 * latter by the renderer when it names and uploads the textures.
 */
package com.jalletra.fruitslice;

import com.jalletra.fruitslice.util.BufferUtil;

/**
 * One image of the atlas: its size on screen, the power-of-two texture it sits in, its cells and
 * the GL texture it is uploaded to.
 */
public final class SpriteFrame
{
	public final String name;

	/**
	 * Asset path of the image; the loader prefixes its pack directory.
	 */
	public String path;

	public final float width;

	public final float height;

	public final float textureWidth;

	public final float textureHeight;

	/**
	 * UV extent of the image inside its texture.
	 */
	public final float maxU;

	public final float maxV;

	/**
	 * Number of equal cells the image is split into, side by side.
	 */
	public final int cells;

	/**
	 * 32 bytes per cell: the (u, v) of the four quad vertices in Quad's order, native byte order.
	 */
	public final byte[] texCoordBytes;

	public TextureFilter filter;

	/**
	 * GL texture name, 0 until the renderer uploads the image.
	 */
	public int textureId = 0;

	public SpriteFrame(String name, float width, float height, float textureWidth, float textureHeight)
	{
		this(name, width, height, textureWidth, textureHeight, 1);
	}

	public SpriteFrame(String name, float width, float height, float textureWidth, float textureHeight, int cells)
	{
		this.name = name;
		this.path = name;
		this.width = width;
		this.height = height;
		this.textureWidth = textureWidth;
		this.textureHeight = textureHeight;
		// Example: a 200 by 100 image in a 256 by 128 texture gives maxU 0.78125 and maxV 0.78125.
		this.maxU = width / textureWidth;
		this.maxV = height / textureHeight;
		this.cells = cells;

		float[] uv = new float[8 * cells];
		// Cells split only the u range; every cell spans v from 0 to maxV.
		float cellU = maxU / cells;
		for (int i = 0; i < cells; ++i)
		{
			int k = i * 8;
			// Vertices 0 and 1 take the cell's left u and 2 and 3 its right u, while 0 and 3 get v
			// 0 and 1 and 2 get maxV; example: 2 cells with maxU 0.5 give cell 1 u 0.25 to 0.5.
			uv[k + 0] = uv[k + 2] = cellU * i;
			uv[k + 4] = uv[k + 6] = cellU * (i + 1);
			uv[k + 1] = uv[k + 7] = 0;
			uv[k + 3] = uv[k + 5] = maxV;
		}
		// Eight floats of four bytes make each cell's 32 bytes.
		this.texCoordBytes = BufferUtil.toByteArray(uv, uv.length);
	}

	/**
	 * Width of one cell.
	 */
	public float getWidth()
	{
		// Example: a 300-wide image in 3 cells is 100 wide per cell.
		return width / cells;
	}

	public float getHeight()
	{
		// Cells lie side by side, so the height is not divided.
		return height;
	}
}
