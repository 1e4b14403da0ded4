/*
 * Shows a loading screen and hands over to the next scene once the renderer reports loading done.
 * The constructor wraps each of the seven static frames in a TexturedSprite and lays them out, and
 * loadTextures creates one GL texture per frame and re-arms the timing. Each draw then advances
 * the label animation, draws background, logo, frame 4 and one label frame, and polls
 * activity.glRenderer.isLoaded(). frames, sprites and textures share one index, so they must keep
 * the same length and order.
 */
package com.jalletra.fruitslice.scene;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.jalletra.fruitslice.AbuabuActivity;
import com.jalletra.fruitslice.RenderContext;
import com.jalletra.fruitslice.ScreenBase;
import com.jalletra.fruitslice.SpriteFrame;
import com.jalletra.fruitslice.TexturedSprite;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Loading screen: background, logo and an animated loading label,
 * shown until the renderer reports that loading is done.
 */
public final class LoadingScene extends SceneHolder
{
	/**
	 * Shared by every instance; the constructor, loadTextures and draw pick entries by these fixed
	 * indices, and draw cycles entries 0 to 3 as the label.
	 */
	private static SpriteFrame[] frames=new SpriteFrame[]
	{
		new SpriteFrame("abudata/loading_0.png", 227.3331f, 60.666603f, 341.33298f, 85.333244f),//0
		new SpriteFrame("abudata/loading_1.png", 227.3331f, 60.666603f, 341.33298f, 85.333244f),//1
		new SpriteFrame("abudata/loading_2.png", 227.3331f, 60.666603f, 341.33298f, 85.333244f),//2
		new SpriteFrame("abudata/loading_3.png", 227.3331f, 60.666603f, 341.33298f, 85.333244f),//3
		new SpriteFrame("abudata/loading_c.png", 60.666603f, 60.666603f, 85.333244f, 85.333244f),//4
		new SpriteFrame("abudata/game_background.jpg", 480.0f, 320.0f, 512.0f, 512.0f),//5
		new SpriteFrame("abudata/logo2.png", 252.0f, 170.0f, 256.0f, 256.0f),//6
	};	
	private TexturedSprite[] sprites;
	private int[] textures;
	private float angle = 0;
	private float spin = 0;
	private long lastTime = 0L;//nano seconds
	/**
	 * Set by loadTextures so the next draw restarts timing instead of counting the time spent
	 * loading.
	 */
	private boolean firstFrame;
	
	public LoadingScene(AbuabuActivity activity)
	{
		super(activity, 78, activity);
		this.activity = activity;
		textures = new int[frames.length];
		sprites = new TexturedSprite[frames.length];
		for(int i = 0; i < frames.length; ++i)
		{
			sprites[i] = new TexturedSprite(frames[i]);
		}
		//position....
		// 6 -- logo
		sprites[6].setPosition(0, 40);
		// 5 -- background, scaled to cover the screen
		float xx = ((ScreenBase.logicalHeight / frames[5].height)) * frames[5].width;
		// The background keeps its aspect at height ScreenBase.logicalHeight, but is never narrower
		// than ScreenBase.logicalWidth; with logicalHeight 640 this gives 640 / 320 * 480 = 960.
		if(xx < ScreenBase.logicalWidth)xx = ScreenBase.logicalWidth;
		sprites[5].setSize(xx, sprites[5].getHeight());// width, height
		sprites[5].refresh();
		sprites[5].centerOrigin();
		
		// 4 -- loading_c
		float ww = sprites[4].getWidth() + sprites[0].getWidth() + 5;
		// Centres frame 4, a 5-unit gap and a label frame as one group on x = 0; with widths 60
		// and 340, ww = 405, frame 4 sits at -172.5 and the label starts at sx = -137.5.
		sprites[4].x = -ww/2.0f + sprites[4].getWidth()/2.0f;
		
		float sx = -ww/2.0f + sprites[4].getWidth() + 5;
		// 0-3 loading label frames
		//position to the right
		for(int i = 0; i < 4; ++i)
		{
			sprites[i].setPosition(sx, 0.0f);
			sprites[i].setOrigin(0.0f, -0.5f);
		}
		
	}

	/**
	 * Loads a bitmap from the assets.
	 */
	private static Bitmap loadBitmap(AssetManager assets, String fileName)
	{
		// Any exception while opening or decoding is printed and null is returned instead of
		// thrown.
		Bitmap bitmap = null;
		try
		{
			InputStream inputStream = AbuabuActivity.openDecrypted(assets, fileName);
			bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream, 8192));
			inputStream.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public final void loadTextures(GL10 gl, Resources resources)
	{
		AssetManager assets = resources.getAssets();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// All names are generated in one call; each bitmap is then bound, given linear filtering
		// both ways, uploaded as level 0 and recycled, since GLUtils.texImage2D has already handed
		// its pixels to GL.
		gl.glGenTextures(frames.length, textures, 0);
		for(int i = 0; i < frames.length; ++i)
		{
			Bitmap texture = loadBitmap(assets, frames[i].path);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);				
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR); 
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR); 
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture, 0);
			texture.recycle();
		}
		gl.glGetError();//clear any error
		//animation..
		angle = 0.0f;
		firstFrame = true;
	}
	
	@Override
	public final void draw(RenderContext graphics)
	{
		if(firstFrame)
		{
			firstFrame = false;
			angle = 0.0f;
			spin = 0.0f;
			lastTime = System.nanoTime();
		}
		else
		{
			long delta = System.nanoTime() - lastTime;//nano seconds
			// delta is in nanoseconds, so dividing by 5e7 counts 0.05 s steps and angle gains 0.15
			// * 20 = 3 per second; adding delta to lastTime keeps it in step with exactly what was
			// counted.
			angle += 0.15f * (delta / 50000000f);// per 0.05 s
			spin += 15f * (delta / 50000000f);// per 0.05 s
			lastTime += delta; 
		}
		//background and logo
		sprites[5].drawTexture(graphics.gl, textures[5]);
		sprites[6].drawTexture(graphics.gl, textures[6]);
		//loading label
		GL10 gl = graphics.gl;
		gl.glPushMatrix();
		{
			gl.glTranslatef(0.0f, -80f, 0.0f);
			//center box with loading_c
			sprites[4].drawTexture(graphics.gl, textures[4]);
			// Rounding maps angle 3.6 to 4, which % 4 turns into frame 0, so the label cycles 0,
			// 1, 2, 3, 0; the guard keeps n non-negative.
			int n = Math.round(angle);
			if(n < 0)
				n = 0;
			n = n % 4;
			sprites[n].drawTexture(graphics.gl, textures[n]);
		}
		gl.glPopMatrix();
		RenderContext renderer = activity.glRenderer;
		activity.getResources();
		// isLoaded is polled on each draw, and the listener is told to switch from this scene to
		// next on every draw while it returns true.
		if(renderer.isLoaded())
		{
			listener.onSceneChanged(this, next);
		}
	}
}
