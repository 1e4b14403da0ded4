/*
 * Draws a horizontal row of equal textured quads in one glDrawElements call, each cell able to
 * show a different frame of one SpriteFrame. The constructor fills the vertex and index buffers
 * once for cellCount cells. setFrames later rewrites the texture coordinates and sets how many
 * cells are drawn and how wide the row is. draw then applies position, scale, rotation and the
 * origin offset before issuing the draw.
 */
package com.jalletra.fruitslice.sprite;

import com.jalletra.fruitslice.Base;
import com.jalletra.fruitslice.Globals;
import com.jalletra.fruitslice.Quad;
import com.jalletra.fruitslice.RenderContext;
import com.jalletra.fruitslice.SpriteFrame;
import com.jalletra.fruitslice.util.BufferUtil;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Drawing with a 2D box and a texture.
 * Supports drawing a series of frames.
 */
public class QuadSprite extends Quad
{
	
	protected ShortBuffer indexShortBuffer = null;
	protected FloatBuffer vertexFloatBuffer = null;
	public int cellCount = 0;
	public int cursor = 0;
	
	protected float cellWidth = 0.0f;
	protected float cellHeight = 0.0f;
	public float spacing = 0.0f;
	protected SpriteFrame texture2;

	protected float offsetX3 = 0.0f;// origin.
	protected float offsetY3 = 0.0f;

	protected Base base = Globals.instance;
	
	//texture, spacing, number of cells
	public QuadSprite(SpriteFrame tex, float spacing, int numCells)
	{
		float cellWidth = tex.getWidth();
		float cellHeight = tex.getHeight();

		cellCount = numCells;
		this.spacing = spacing;
		texture2 = tex;
		float y = 0.0f;
		allocateBuffers(numCells);
		vertexFloatBuffer = BufferUtil.createFloatBuffer(vertexBuffer);
		indexShortBuffer = BufferUtil.createShortBuffer(indexBuffer);
		
		this.width = cellWidth;
		this.height = cellHeight;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		setVerticesY(height, y);

		//create quads, one per cell
		short[] indices = new short[6];
		((Buffer) vertexFloatBuffer).position(0);
		float x0 = 0.0f;
		short offset = 0;
		// Cell i spans x from i * (cellWidth + spacing) to that plus cellWidth, and its indices
		// are QUAD_INDICES shifted by 4 vertices per earlier quad.
		for(int i = 0; i < numCells; ++i)
		{
			float x1 = x0 + cellWidth;
			setVerticesX(x0, x1);
			x0 = x1 + spacing;
			vertexFloatBuffer.put(vertices);
			for(int j = 0; j < indices.length; ++j)
				indices[j] = (short) (QUAD_INDICES[j] + offset);
			indexShortBuffer.put(indices);
			offset += 4;
		}



		((Buffer) indexShortBuffer).position(0);
		((Buffer) vertexFloatBuffer).position(0);

	}

	@Override
	public void draw(RenderContext graphics)
	{
		GL10 gl = graphics.gl;
		// The origin is recomputed from width on each draw because setFrames changes width with
		// the number of shown cells.
		setOrigin(offsetX3, offsetY3);
		boolean revertColor = false;
		if(alpha != 1.0F)
		{
			revertColor = true;
			// Alpha goes to all four color channels and the color is reset to opaque white
			// afterwards.
			gl.glColor4f(alpha, alpha, alpha, alpha);
		}
		graphics.bindTexture(texture2);

		gl.glPushMatrix();


		gl.glTranslatef(x, y, z);
		if(scale != 1.0f)
		{
			gl.glScalef(scale, scale, scale);
		}
		if(rotation != 0.0f)
		{
			gl.glRotatef(rotation, 0f, 0f, 1f);
		}

		gl.glTranslatef(offsetX, offsetY, 0f);

		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexFloatBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexShortBuffer);

		gl.glPopMatrix();

		if(revertColor)
		{
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		}
	}
	
	public void setFrames(int[] frameIds, int cursor, int count)
	{
		((Buffer) texCoordBuffer).position(0);			
		int i = cursor;
		for(int k = cursor + count; i < k; i++)
		{
			// Each frame takes 32 bytes (eight floats) from texCoordBytes at frameId * 32; they
			// fill the first count cells whatever cursor is, and indexCount of count * 6 draws
			// just those cells.
			texCoordBuffer.put(texture2.texCoordBytes, frameIds[i] * 32, 32);
		}
		((Buffer) texCoordBuffer).position(0);

		width = positionOf(count);
		indexCount = count * 6;
	}
	
	@Override
	public final void setOrigin(float x, float y)
	{
		offsetX = width * x;
		offsetY = height * y;
		dirty = true;
	}
	
	/**
	 * Right edge of a row of cell cells: with cellWidth 20 and spacing -1.5, 3 cells give 18.5 * 3
	 * + 1.5 = 57.
	 */
	public final float positionOf(int cell)
	{
		return (cellWidth + spacing) * cell - spacing;
	}

	public void setOffset2(float x, float y) {
		offsetX3 = x;
		offsetY3 = y;
	}
}
