/*
 * Builds and draws the blade trail as one textured triangle strip. Each frame a caller calls
 * begin, adds points from the oldest to the tip, calls end to turn them into two vertices per
 * point offset across the trail's direction, then calls draw. Width grows with u up to HALF_WIDTH
 * and is 0 at the tail and the tip. The texture's u coordinate follows the distance values given,
 * and v spans the frame's height.
 */
package com.jalletra.fruitslice;

import com.jalletra.fruitslice.util.BufferUtil;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Blade trail renderer: a textured strip through the points GrappleSystem adds (begin, addFirst,
 * addPoint..., addEnd, end, draw), widening from the tail and pointed at the tip. setFrame picks
 * the trail texture frame.
 */
public final class Clock
{
    private static final int MAX_POINTS = 80;
    private static final float HALF_WIDTH = 6.0f;

    /** Atlas the trail frame is taken from; GrappleSystem hands its controller's atlas. */
    public GameTextures atlas = null;

    /**
     * Default frame until setFrame picks another; it is looked up in atlas only when atlas is set.
     */
    private int frameId = 101;
    private final float[] px = new float[MAX_POINTS];
    private final float[] py = new float[MAX_POINTS];
    private final float[] pu = new float[MAX_POINTS];
    private final float[] pw = new float[MAX_POINTS];
    private int count = 0;
    private int vertexCount = 0;
    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;

    public Clock()
    {
        vertices = BufferUtil.createFloatBuffer(MAX_POINTS * 2 * 2);
        texCoords = BufferUtil.createFloatBuffer(MAX_POINTS * 2 * 2);
    }

    /** Picks the atlas frame the trail is drawn with. */
    public void setFrame(int frame)
    {
        frameId = frame;
    }

    public void begin()
    {
        count = 0;
        // Clearing vertexCount here means draw renders nothing until end rebuilds the strip.
        vertexCount = 0;
    }

    private void add(float x, float y, float u, float width)
    {
        // Points after the 80th are dropped silently, so a long trail is cut off before its tip.
        if (count >= MAX_POINTS)
            return;
        px[count] = x;
        py[count] = y;
        pu[count] = u;
        pw[count] = width;
        count++;
    }

    private static float widthAt(float u)
    {
        // Width ramps linearly over the first half of u and then stays at the maximum: u 0.25
        // gives 6 × 0.5 = 3, and any u of 0.5 or more gives 6.
        return HALF_WIDTH * Math.min(1.0f, 2.0f * u);
    }

    /** The oldest segment: its tail, length back along angle, with width 0, then its head. */
    public void addFirst(float x, float y, float angle, float u, float length, float dist)
    {
        // (dx, dy) is the direction of angle turned by a quarter turn, so angle 0 gives (0, 1) and
        // the tail lies length units straight below (x, y).
        float dx = -(float) Math.sin(angle);
        float dy = (float) Math.cos(angle);
        add(x - dx * length, y - dy * length, 0.0f, 0.0f);
        add(x, y, dist, widthAt(u));
    }

    public void addPoint(float x, float y, float angle, float u, float dist)
    {
        add(x, y, dist, widthAt(u));
    }

    /** The tip, with width 0. */
    public void addEnd(float x, float y, float maxU)
    {
        add(x, y, maxU, 0.0f);
    }

    /** Builds the strip: two vertices per point, across the direction of the trail there. */
    public void end()
    {
        vertices.clear();
        texCoords.clear();
        vertexCount = 0;
        if (count < 2)
            return;
        float maxV = 1.0f;
        if (atlas != null)
            maxV = atlas.getFrame(frameId).maxV;
        for (int i = 0; i < count; i++)
        {
            // The direction at a point runs from its previous neighbour to its next one; the first
            // and last points use their single neighbour, so every point has a direction.
            int a = i > 0 ? i - 1 : i;
            int b = i < count - 1 ? i + 1 : i;
            float dx = px[b] - px[a];
            float dy = py[b] - py[a];
            float len = (float) Math.sqrt(dx * dx + dy * dy);
            // The normal is the direction turned by 90 degrees. A segment from (0,0) to (10,0)
            // gives n = (0, 1), so with width 6 its vertices sit at y = +6 and y = -6. Coincident
            // neighbours give a zero normal, and both vertices then collapse onto the point.
            float nx = len > 0 ? -dy / len : 0;
            float ny = len > 0 ? dx / len : 0;
            float w = pw[i];
            vertices.put(px[i] + nx * w).put(py[i] + ny * w);
            vertices.put(px[i] - nx * w).put(py[i] - ny * w);
            // u runs along the trail from the distance values, while v is 0 on one edge and the
            // frame's maxV on the other, so only the frame's rows of the atlas are sampled.
            texCoords.put(pu[i]).put(0.0f);
            texCoords.put(pu[i]).put(maxV);
            vertexCount += 2;
        }
        vertices.flip();
        texCoords.flip();
    }

    public void draw(RenderContext renderer)
    {
        // Fewer than four vertices means fewer than two points, which is too few for a strip.
        if (vertexCount < 4)
            return;
        GL10 gl = renderer.gl;
        if (atlas != null)
            renderer.bindTexture(atlas.getFrame(frameId));
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount);
    }
}
