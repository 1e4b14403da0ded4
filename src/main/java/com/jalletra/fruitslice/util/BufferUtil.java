/*
 * Allocates direct buffers in the platform's byte order and wraps existing byte buffers as float
 * or short views, so vertex and index data written from Java reach GL in the layout it reads.
 */
package com.jalletra.fruitslice.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Direct, native-order buffers for GL vertex data, and views over them.
 */
public final class BufferUtil
{
	private BufferUtil()
	{
	}

	public static ByteBuffer allocate(int bytes)
	{
		ByteBuffer buffer = ByteBuffer.allocateDirect(bytes);
		// Byte buffers default to big-endian, and native order is set so floats are read back by
		// GL as they were written.
		buffer.order(ByteOrder.nativeOrder());
		return buffer;
	}

	/**
	 * A float view sharing the bytes of buffer, so writes through it reach what GL reads.
	 */
	public static FloatBuffer createFloatBuffer(ByteBuffer buffer)
	{
		buffer.order(ByteOrder.nativeOrder());
		return buffer.asFloatBuffer();
	}

	public static ShortBuffer createShortBuffer(ByteBuffer buffer)
	{
		buffer.order(ByteOrder.nativeOrder());
		return buffer.asShortBuffer();
	}

	public static FloatBuffer createFloatBuffer(int floats)
	{
		// Four bytes per float: 8 floats allocate 32 bytes.
		return allocate(floats * 4).asFloatBuffer();
	}

	/**
	 * The first count floats of values as bytes in native order, ready to be put into a GL buffer.
	 */
	public static byte[] toByteArray(float[] values, int count)
	{
		// A heap buffer, unlike allocate(), because array() needs a backing array.
		ByteBuffer buffer = ByteBuffer.allocate(count * 4);
		buffer.order(ByteOrder.nativeOrder());
		buffer.asFloatBuffer().put(values, 0, count);
		return buffer.array();
	}
}
