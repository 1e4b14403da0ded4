/*
 * Builds a single textured quad: setSize writes the vertex corners, setTexture writes the UV
 * corners from the frame's maxU and maxV, and draw calls the prepareDraw hook, then renders with
 * the same transform order as Drawable4. The GL buffers are allocated by allocateBuffers or
 * loadBuffers, and changes to vertices or UVs set dirty.
 */
package com.jalletra.fruitslice;

import com.jalletra.fruitslice.util.BufferUtil;

import javax.microedition.khronos.opengles.GL10;

public abstract class Quad extends Drawable4 {

	protected float[] vertices = null;

	/**
	 * Four (u, v) pairs, one per corner.
	 */
	protected static float[] UNIT_UV = new float[] { 0, 0, 0, 1, 1, 1, 1, 0 };

	/**
	 * Two triangles, 0-1-3 and 1-2-3, sharing the edge from corner 1 to corner 3.
	 */
	protected static short[] QUAD_INDICES = new short[] { 0, 1, 3, 1, 2, 3 };

	protected static float[] UNIT_COLORS = new float[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };

	protected float[] texCoords = null;

	protected float originX = 0;

	protected float originY = 0;

	public Quad() {
		// 12 floats: four corners of x, y and z.
		vertices = new float[QUAD_INDICES.length * 2];

		texCoords = new float[UNIT_UV.length];

		indexCount = QUAD_INDICES.length;
	}

	public final void allocateBuffers(int quadCount) {
		// Per quad these are 8 floats at 4 bytes, 12 floats at 4 bytes and 6 shorts at 2 bytes;
		// two quads give 64, 96 and 24.
		texCoordBuffer = BufferUtil.allocate(quadCount * (8 * 4));
		vertexBuffer = BufferUtil.allocate(quadCount * (12 * 4));
		indexBuffer = BufferUtil.allocate(quadCount * (2 * 6));
	}

	@Override
	public void draw(RenderContext renderer) {
		if (visible) {
			boolean switchTintEnabled = false;

			// The hook runs before any GL state is changed.
			prepareDraw();

			GL10 gl = renderer.gl;

			if (alpha != 1) {
				switchTintEnabled = true;
				gl.glColor4f(alpha, alpha, alpha, alpha);
			}

			renderer.bindTexture(texture);

			gl.glPushMatrix();

			gl.glTranslatef(this.x, this.y, this.z);

			if (scale != 1) {
				gl.glScalef(scale, scale, scale);
			}

			if (rotation != 0) {
				gl.glRotatef(rotation, 0, 0, 1);
			}

			gl.glTranslatef(offsetX, offsetY, 0);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);

			gl.glPopMatrix();
			if (switchTintEnabled) {
				gl.glColor4f(1, 1, 1, 1);
			}
		}
	}

	protected void prepareDraw() {

	}

	public final void setTexture(SpriteFrame texture) {
		this.texture = texture;

		// The UVs span 0 to maxU and 0 to maxV of the frame.
		this.originX = texture.maxU;
		this.originY = texture.maxV;

		setTexCoordsX(0, originX);
		setTexCoordsY(0, originY);

		dirty = true;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		// Corners 0 and 1 get x 0 and corners 2 and 3 get x width; corners 0 and 3 get y height
		// and 1 and 2 get y 0. So corner 0 at (0, height) takes UV (0, 0), and corner 2 at (width,
		// 0) takes (maxU, maxV).
		setVerticesX(0, width);
		setVerticesY(height, 0);

		dirty = true;
	}

	protected final void setVerticesX(float x0, float x1) {
		vertices[0] = vertices[3] = x0;
		vertices[6] = vertices[9] = x1;
	}

	protected final void setVerticesY(float y, float h) {
		vertices[1] = vertices[10] = y;
		vertices[4] = vertices[7] = h;
	}

	protected final void setTexCoordsX(float x, float w) {
		texCoords[0] = texCoords[2] = x;
		texCoords[4] = texCoords[6] = w;
	}

	protected final void setTexCoordsY(float v0, float v1) {
		texCoords[1] = texCoords[7] = v0;
		texCoords[3] = texCoords[5] = v1;
	}

	public final void loadBuffers() {
		// The same sizes as allocateBuffers(1).
		texCoordBuffer = BufferUtil.allocate(32);
		vertexBuffer = BufferUtil.allocate(48);
		indexBuffer = BufferUtil.allocate( 12);
	}
	
	@Override
	public final float getHeight() {
		return height;
	}
	
	@Override
	public final float getWidth() {
		return width;
	}
	
	public void setOrigin(float x, float y) {
		// Offsets are fractions of the current size, so setSize must come first: on a 100 by 40
		// quad, centerOrigin gives (-50, -20), which centres it on x and y.
		offsetX = this.width * x;
		offsetY = this.height * y;
	}

	public final void centerOrigin() {
		setOrigin(-0.5F, -0.5F);
	}

}
