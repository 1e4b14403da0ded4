/*
 * Sets up a new GL context, gives each atlas frame a texture name, uploads the images a few per
 * frame from prepare, binds them for drawing, and jitters the picture while a shake count lasts.
 * init must run once per new context before prepare, and isLoaded tells when every image of that
 * context is in. prepare also advances the game clock, so skipping it stops game time.
 */
package com.jalletra.fruitslice;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer's state: the GL handle, the atlas textures it uploads and binds, and the screen shake.
 */
public final class RenderContext
{
	/**
	 * Atlas images uploaded per frame, so the loading scene keeps animating while they load.
	 */
	private static final int UPLOADS_PER_FRAME = 16;

	/**
	 * Set by init and used by every GL call here; null until then.
	 */
	public GL10 gl;

	private final GameTextures atlas;

	/**
	 * Texture names from glGenTextures, one per atlas frame at the same index; empty until init.
	 */
	private int[] textureIds = new int[0];

	/**
	 * Number of atlas frames uploaded to the current GL context.
	 */
	private int uploaded = 0;

	/**
	 * volatile, so a count written on another thread is seen by the next prepare; holds the frames
	 * left to shake.
	 */
	private volatile int shake = 0;

	private final Random random = new Random();

	public RenderContext(GameTextures atlas)
	{
		this.atlas = atlas;
	}

	/**
	 * Sets the fixed GL state for a new context. Textures of an earlier context are gone, so the
	 * atlas is uploaded again by the following prepare calls.
	 */
	public void init(GL10 gl)
	{
		this.gl = gl;
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_DITHER);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		// Bitmaps are uploaded premultiplied, and the sprites fade with (a, a, a, a).
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

		int count = atlas.getFrameCount();
		// A new context needs new names; each frame learns its name here, before any image is
		// uploaded.
		textureIds = new int[count];
		gl.glGenTextures(count, textureIds, 0);
		for (int i = 0; i < count; ++i)
		{
			atlas.getFrame(i).textureId = textureIds[i];
		}
		// Restarting at 0 makes prepare upload the whole atlas again.
		uploaded = 0;
	}

	/**
	 * Viewport over the whole surface and the centred ortho box of logicalWidth by logicalHeight units
	 * that onDrawFrame also sets.
	 */
	public static void resize(GL10 gl, int w, int h)
	{
		gl.glViewport(0, 0, w, h);
		// Example: a logical width of 480 spans x from -240 to 240, with 0 at the centre.
		float halfWidth = ScreenBase.logicalWidth / 2f;
		float halfHeight = ScreenBase.logicalHeight / 2f;
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(-halfWidth, halfWidth, -halfHeight, halfHeight, -2000f, 210f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/**
	 * Once a frame, before the scene draws: advances the game clock, uploads the next atlas
	 * images and applies the shake.
	 */
	public void prepare(GameController controller)
	{
		// The clock ticks first, so game time advances even while images are still loading.
		controller.tick();

		// Example: 40 frames are uploaded as 16, 16 and 8 over three frames.
		int end = Math.min(uploaded + UPLOADS_PER_FRAME, textureIds.length);
		if (uploaded < end)
		{
			AssetManager assets = atlas.resources.getAssets();
			gl.glEnable(GL10.GL_TEXTURE_2D);
			for (; uploaded < end; ++uploaded)
			{
				upload(assets, atlas.getFrame(uploaded));
			}
			// Reading the GL error clears its flag, so an error from these uploads is not reported
			// by a later check.
			gl.glGetError();
		}

		if (shake > 0)
		{
			shake--;
			// Offsets of up to 3 units each way on x and y, drawn afresh each frame.
			gl.glTranslatef((random.nextFloat() - 0.5f) * 6f, (random.nextFloat() - 0.5f) * 6f, 0f);
		}
	}

	private void upload(AssetManager assets, SpriteFrame frame)
	{
		// Binding comes first because glTexParameterf and texImage2D act on the bound texture.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, frame.textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, frame.filter.minFilter);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, frame.filter.magFilter);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, frame.filter.wrapS);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, frame.filter.wrapT);
		try
		{
			InputStream in = AbuabuActivity.openDecrypted(assets, frame.path);
			Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(in, 8192));
			in.close();
			// GL keeps its own copy of the pixels, so the Bitmap is recycled right after to free
			// its memory.
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
		}
		catch (Exception e)
		{
			// A failed image is only logged; uploaded still advances, so isLoaded becomes true and
			// that frame's texture gets no image.
			e.printStackTrace();
		}
	}

	/**
	 * True once every atlas image is uploaded to the current GL context.
	 */
	public boolean isLoaded()
	{
		// False before the first init, when there are no names.
		return textureIds.length > 0 && uploaded >= textureIds.length;
	}

	public void bindTexture(SpriteFrame frame)
	{
		bindTexture(frame.textureId);
	}

	public void bindTexture(int textureId)
	{
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}

	/**
	 * Shakes the picture for the given number of frames; 0 stops it.
	 */
	public void setShake(int strength)
	{
		// Example: 30 shakes the next 30 prepared frames; a later call replaces the count rather
		// than adding to it.
		shake = strength;
	}
}
