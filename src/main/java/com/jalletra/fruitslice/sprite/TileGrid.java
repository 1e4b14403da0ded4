/*
 * Builds one row of identical quads, each textured with the whole of one SpriteFrame and
 * overlapping its neighbour. All vertex, index and texture data is written once in the
 * constructor. width, height and indexCount are then set so that every cell is covered and drawn.
 */
package com.jalletra.fruitslice.sprite;

import com.jalletra.fruitslice.Quad;
import com.jalletra.fruitslice.SpriteFrame;
import com.jalletra.fruitslice.util.BufferUtil;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class TileGrid extends Quad
{
	protected int rows = 1;
	protected int columns = 1;
	protected ShortBuffer indexShortBuffer = null;
	protected FloatBuffer vertexFloatBuffer = null;
	/**
	 * Negative spacing makes neighbouring cells overlap by 8.5 units.
	 */
	protected float spacing = -8.5f;
	protected float spriteWidth;
	protected float spriteHeight;
	
	public TileGrid(SpriteFrame tex, int columns)
	{
		this.columns = columns;
		float cellW = tex.width;
		float cellH = tex.height;
		spacing = -8.5F;
		texture = tex;
		super.allocateBuffers(rows * this.columns);
		vertexFloatBuffer = BufferUtil.createFloatBuffer(vertexBuffer);
		indexShortBuffer = BufferUtil.createShortBuffer(indexBuffer);
		spriteWidth = cellW;
		spriteHeight = cellH;
		float y = 0.0f;
		short offset = 0;
		short[] indices = new short[6];
		float[] uv = new float[8];
		float u = 0.0f;
		float v = 0.0f;
		// The corners run (0, 0), (0, maxV), (maxU, maxV), (maxU, 0), and these 8 floats are
		// packed into bytes once and reused for every cell.
		float u0 = u + texture.maxU;
		float v0 = v + texture.maxV;
		uv[2] = uv[0] = u;
		uv[4] = uv[6] = u0;
		uv[1] = uv[7] = v;
		uv[3] = uv[5] = v0;
		byte[] bytes = BufferUtil.toByteArray(uv, 8);
		
		((Buffer) texCoordBuffer).position(0);
		((Buffer) vertexFloatBuffer).position(0);
		// rows is 1, so the outer loop runs once; y would advance by cellH per row.
		for(int row = 0; row < rows; ++row)
		{
			float y0 = y + cellH;
			setVerticesY(y, y0);
			y = y0;
			
			float x0 = 0.0f;
			float x1;
			for(int col = 0; col < this.columns; ++col)
			{								
				x1 = x0 + cellW;
				setVerticesX(x0, x1);
				x0 = x1 + spacing;
				vertexFloatBuffer.put(vertices);
				for(int i = 0; i < indices.length; ++i)
					indices[i] = (short) (QUAD_INDICES[i] + offset);

				indexShortBuffer.put(indices);
				offset += 4;
				texCoordBuffer.put(bytes);
			}
			
		}
		((Buffer) indexShortBuffer).position(0);
		((Buffer) vertexFloatBuffer).position(0);
		((Buffer) texCoordBuffer).position(0);
		// Width is (cellW + spacing) * columns - spacing; with cellW 40 and 3 columns that is 31.5
		// * 3 + 8.5 = 103.
		width = cellW + spacing;
		width = width * this.columns;
		width -= spacing;
		
		height = rows * cellH;
		indexCount = rows * 6 * this.columns;
	}
	
}
