/*
 * Draws a bomb blast as a white triangle fan. The table holds, for each segment, a unit direction
 * and a start distance. draw moves every edge point along its direction by a damped spring that
 * starts at that distance and settles at range as elapsed grows. The caller fills the table with
 * addSegment, sets length and the centre, and advances elapsed before each draw.
 */
package com.jalletra.fruitslice;

import com.jalletra.fruitslice.util.BufferUtil;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/** Bomb blast: a white fan round the bomb, one edge point per table segment, pushed out toward range. */
public final class BlobEffect {

	/**
	 * Floats per segment: direction x, direction y, start distance.
	 */
	private static final int STRIDE = 3;

	/** Start distances beyond this are held at it. */
	public float limit = 60;

	/** Pull of an edge point toward range, per delta unit squared. */
	public float force = 0.004f;

	/** Damping of that pull, per delta unit. */
	public float drag = 0.06f;

	/** Radius the edge settles at. */
	public float range = 200;

	/**
	 * Laid out in STRIDE-float records built by addSegment; only the first length floats are
	 * drawn.
	 */
	public float[] table = null;

	/** Floats of table in use. */
	public int length = 0;

	/** Delta units since the blast started. */
	public float elapsed = 0;

	private float centerX = 0;

	private float centerY = 0;

	private FloatBuffer vertexBuffer = null;

	private FloatBuffer texCoordBuffer = null;

	public BlobEffect(float[] table) {
		this.table = table;
		// The centre, every segment, and the first segment again to close the fan.
		int points = table.length / STRIDE + 2;
		vertexBuffer = BufferUtil.createFloatBuffer(points * 2);
		texCoordBuffer = BufferUtil.createFloatBuffer(points * 2);
	}

	public static float[] createTable(int count) {
		return new float[count * STRIDE];
	}

	/**
	 * Writes one segment at len and returns the length after it.
	 */
	public static int addSegment(float[] table, int len, float distance, float angleDeg) {
		// An angle of 90 writes (0, 1, distance) and returns len + 3; an angle of 0 writes (1, 0,
		// distance).
		double rad = Math.toRadians(angleDeg);
		table[len] = (float) Math.cos(rad);
		table[len + 1] = (float) Math.sin(rad);
		table[len + 2] = distance;
		return len + STRIDE;
	}

	public final void setCenter(float x, float y) {
		centerX = x;
		centerY = y;
	}

	/**
	 * A damped spring from start toward range, t delta units after the blast.
	 */
	private float radiusAt(float start, float t) {
		// Uses the closed-form step response of a damped spring. With the defaults, gamma is 0.03
		// and w2 is 0.004 - 0.0009 = 0.0031 > 0, so the edge overshoots range and oscillates while
		// it settles. When w2 <= 0 the critically damped form is used instead.
		float gamma = drag / 2;
		float w2 = force - gamma * gamma;
		float decay = (float) Math.exp(-gamma * t);
		float left;
		if (w2 > 0) {
			float w = (float) Math.sqrt(w2);
			left = decay * ((float) Math.cos(w * t) + gamma / w * (float) Math.sin(w * t));
		} else {
			left = decay * (1 + gamma * t);
		}
		// At t = 0, left is 1, so r equals start; as t grows, left decays to 0 and r approaches
		// range. A start of 60 with a range of 200 begins at 60 and ends near 200.
		float r = range - (range - start) * left;
		// An overshoot below the centre is clamped to radius 0.
		return r < 0 ? 0 : r;
	}

	public final void draw(RenderContext renderer) {
		int count = length / STRIDE;
		if (count < 1) {
			return;
		}
		vertexBuffer.position(0);
		vertexBuffer.put(centerX);
		vertexBuffer.put(centerY);
		// The loop runs count + 1 times, and i % count maps the last pass back to segment 0, which
		// closes the fan. That gives the centre plus count + 1 edge points, or count + 2 vertices.
		for (int i = 0; i <= count; i++) {
			int k = (i % count) * STRIDE;
			// A start distance larger than limit (60) is clamped to limit before the spring is
			// applied.
			float r = radiusAt(Math.min(table[k + 2], limit), elapsed);
			vertexBuffer.put(centerX + table[k] * r);
			vertexBuffer.put(centerY + table[k + 1] * r);
		}
		vertexBuffer.position(0);

		GL10 gl = renderer.gl;
		// Untextured white, as TintedSprite draws its tint.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(1, 1, 1, 1);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, count + 2);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
}
