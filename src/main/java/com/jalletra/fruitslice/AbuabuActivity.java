/*
 * Runs the game's single activity: it sets up a logical screen about 320 units tall, builds the
 * game controller, renderer and every scene, and hosts a GLSurfaceView whose render thread draws
 * whichever scene is current. Scene changes go through currentScene, which the UI thread writes
 * under sceneLock and the GL thread reads without a lock, so it is volatile. Touch moves become
 * blade segments and swipe sounds, and handler messages toggle the option and pause overlays,
 * start modes and show results. Game scenes are found by walking the pause and loading holders
 * back to the game scene behind them, and the result screen saves high scores to GamePrefs.
 */
package com.jalletra.fruitslice;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jalletra.fruitslice.scene.DelayedScene;
import com.jalletra.fruitslice.scene.LoadingScene;
import com.jalletra.fruitslice.scene.SceneHolder;
import com.jalletra.fruitslice.scene.SceneSwitchListener;
import com.jalletra.fruitslice.stage.CountdownStage;
import com.jalletra.fruitslice.stage.ShelfStage;
import com.jalletra.fruitslice.stage.TurntableStage;
import com.arcadeapp.game.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AbuabuActivity extends AbstractAbuabuActivity implements GLSurfaceView.Renderer,
		View.OnClickListener, View.OnTouchListener, SceneSwitchListener {

	/**
	 * Set to the most recently constructed instance.
	 */
	public static Activity currentActivity = null;

	private GameScreen taskScreen;// 任务闯关模式
	protected GameLevel classScreen;// 经典模式
	protected ShelfStage homeScene;
	private TurntableStage optionScene;
	private LoadingScene loadScene;
	private DelayedScene pauseScene;
	protected CountdownStage resultScene;
	private ZenScreen zenScreen;// 禅境模式
	private TrackScreen pipelineScreen;

	/**
	 * Static, so the audio controller outlives a recreated activity; onCreate stops the old one
	 * only when the registry returns a different instance.
	 */
	private static AudioController soundManager = null; // 音效
	private View adArea = null; // 广告区域
	private View optionView;
	private View pauseView;
	protected GameController gameContext = null;// 游戏控制类

	protected GLSurfaceView glView = null; // Opengl面板
	public RenderContext glRenderer = null; // opengles对象
	/**
	 * Written under sceneLock and read without a lock by onDrawFrame and onTouch, which copy it
	 * into a local first.
	 */
	protected volatile Scene currentScene = null;
	private Object sceneLock = new Object();

	/**
	 * Last accepted blade point in centred logical units; during a game it only advances once a
	 * move of at least 8 units is accepted.
	 */
	float touchX = 0;
	float touchY = 0;

	long startTime = 0;
	private float offsetY = 0;
	private float offsetX = 0;
	/**
	 * Cleared by short moves of under 20 units and set by longer ones; while set, only sharp turns
	 * play a swipe sound.
	 */
	protected boolean dragActive = false;
	protected double lastAngle = 0;
	/**
	 * A direction change of more than 60 degrees between accepted moves counts as a sharp turn.
	 */
	protected double angleThreshold = Math.PI / 3;

	public boolean ready = false;

	public boolean dirty = false;

	/** Scaling factor of OpenGL View */
	private float scaleX = 1;

	private float scaleY = 1;

	public AbuabuActivity() {

		AbuabuActivity.currentActivity = this;
	}

	@Override
	protected final boolean handleMessage(Message msg) {

		switch (msg.what) {

		case 17:
			com.a.a.a_2.d();
			this.onResume();
			return false;
		case 19:
			com.a.a.a_2.c();
			this.onResume();
			return false;
		// Ends the shake and plays effect 16.
		case 40:
			this.glRenderer.setShake(0);
			soundManager.playEffect(16);
			return false;
		// Starts a shake of 60 and vibrates for 580 ms only when the "Shake" preference is set.
		case 42:
			this.glRenderer.setShake(60);
			if (GamePrefs.getBoolean(this, "Shake")) {
				Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vib.vibrate(580);
			}
			return false;
		case 65:
			com.a.a.a_2.d();
			this.onResume();
			return false;
		case 67:
			com.a.a.a_2.c();
			this.onResume();
			return false;
		case 18:
			this.switchScene(this.optionScene);
			return false;
		case 11:
			this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			return false;
		case 0:
			this.optionView.setVisibility(View.VISIBLE);
			return false;
		case 1:
			this.optionView.setVisibility(View.VISIBLE);
			return false;
		case 2:
			this.optionView.setVisibility(View.GONE);
			return false;
		case 3:
			this.optionView.setVisibility(View.GONE);
			return false;
		case 4:
			this.optionView.setVisibility(View.GONE);
			soundManager.stop();
			pauseView.setVisibility(View.VISIBLE);
			return false;
		case 5:
			this.optionView.setVisibility(View.GONE);
			this.hidePauseView();
			return false;
		case 8:
			pauseGame();
			return false;
		// Replays the mode that showResult stored with setSelected.
		case 66:
			handleResultFor(this.resultScene.getSelected());
			return false;
		case 79:
			handleResultFor(0x4f);
			return false;
		case 81:
			handleResultFor(0x51);
			return false;
		case 131:
			this.soundManager.pause();
			this.showResult(0x52);
			return false;
		case 140:
			this.soundManager.pause();
			this.showResult(0x4f);
			return false;
		case 153:
			this.soundManager.pause();
			this.showResult(0x53);
			return false;
		case 35:
			this.soundManager.pause();
			this.showResult(0x51);
			return false;
		case 82: // 禅境
			handleResultFor(0x52);
			return false;
		case 83: // TrackScreen
			handleResultFor(0x53);
			return false;

		default:
			return false;
		}
	}

	public final GameController getGameContext() {
		return this.gameContext;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

		Scene target;

		switch (v.getId()) {
		case R.id.pauseview_retry:
			target = resolveParentScene(this.pauseScene);
			target.exit();
			target.reset();
			target.resume();
			synchronized (this.sceneLock) {
				this.currentScene = target;
			}
			this.switchScene(target);
			break;
		case R.id.pauseview_resume:
			target = resolveParentScene(this.pauseScene);
			target.resume();
			synchronized (this.sceneLock) {
				this.currentScene = target;
			}
			this.switchScene(target);
			break;
		case R.id.pauseview_menu:
			target = resolveParentScene(this.pauseScene);
			target.exit();
			this.homeScene.reset();
			this.homeScene.resume();
			synchronized (this.sceneLock) {
				this.currentScene = target;
			}
			this.switchScene(homeScene);
			break;
		case R.id.share_bt:
			return;
		}

		this.hidePauseView();
		this.soundManager.resume();
		// The next step counts from now, so the time spent paused does not reach the game.
		this.gameContext.reset();
		this.glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		adArea = findViewById(R.id.ad_area);
		this.optionView = findViewById(R.id.option_view);
		this.pauseView = findViewById(R.id.pauseview);
		View ve = this.pauseView.findViewById(R.id.pauseview_menu);
		ve.setOnClickListener(this);
		this.setButtonImage(ve, 2130837510);
		ve = this.pauseView.findViewById(R.id.pauseview_resume);
		ve.setOnClickListener(this);
		this.setButtonImage(ve, 2130837511);
		ve = this.pauseView.findViewById(R.id.pauseview_retry);
		ve.setOnClickListener(this);
		this.setButtonImage(ve, 2130837512);
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();

		// The metrics are read into a local object, so swapping its width and height below leaves
		// the display untouched.
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		// Width and height are swapped as needed so the long side is always the width. The short
		// side maps to 320 logical units. For 1920x1080: scale 3.375, logicalWidth 568 (568.9
		// truncated), zoom 1.775.
		int largeDim = Math.max(localDisplayMetrics.widthPixels,
				localDisplayMetrics.heightPixels);
		int smallDim = Math.min(localDisplayMetrics.widthPixels,
				localDisplayMetrics.heightPixels);
		localDisplayMetrics.widthPixels = largeDim;
		localDisplayMetrics.heightPixels = smallDim;
		ScreenBase.scale = localDisplayMetrics.heightPixels / 320.0f;

		ScreenBase.logicalHeight = 320;
		ScreenBase.logicalWidth = (int) (localDisplayMetrics.widthPixels / ScreenBase.scale);
		ScreenBase.zoom = ScreenBase.logicalWidth * 1f / ScreenBase.logicalHeight;

		ScreenBase.screenHeight = ScreenBase.logicalHeight;
		ScreenBase.screenWidth = ScreenBase.logicalWidth;
		ScreenBase.baseHeight = localDisplayMetrics.heightPixels;
		ScreenBase.baseWidth = localDisplayMetrics.widthPixels;

		scaleX = ScreenBase.scale;
		scaleY = ScreenBase.scale;

		// Touch offsets come from GameConfig and are half its logical width and height, matching
		// the centred ortho box used in onDrawFrame.
		offsetY = GameConfig.logicalHeight / 2;
		offsetX = GameConfig.logicalWidth / 2;

		org.b.a.b.h.c();

		ObjectPools.init();

		// Textures load before the controller and renderer are built, because both take them.
		GameTextures textures = createTextureLoader();

		GameCallback callback = new GameCallback();
		callback.load(this.getResources());
		this.gameContext = new GameController(this, this.handler, callback, textures);
		this.glRenderer = new RenderContext(textures);

		// The old controller is stopped only when it is not null and differs from the new one, so
		// a shared instance keeps playing and is then resumed.
		AudioController old = AbuabuActivity.soundManager;
		AudioController newSound = AudioRegistry.getInstance(this, GamePrefs.getBoolean(this,
				"sound"));
		AbuabuActivity.soundManager = newSound;
		this.gameContext.audio = AbuabuActivity.soundManager;
		if ((old != null) && (old != newSound)) {
			old.stop();
		}
		if (newSound != null) {
			newSound.resume();
		}

		// Scenes need gameContext, so this must follow its creation; it also makes the home scene
		// current.
		this.initScenes();

		// The GL view is created after the scenes, because onSurfaceCreated reads homeScene and
		// loadScene on the render thread.
		this.glView = new GLSurfaceView(this);
		this.glView.setRenderer(this);
		this.glView.setOnTouchListener(this);
		this.glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		LinearLayout glWrap = (LinearLayout) this.findViewById(R.id.glview_wrap);
		glWrap.addView(this.glView);
		com.a.a.a_2.a(this);
		com.a.a.a_2.a("FRSL3D");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.glView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		AudioRegistry.stopThread();

	}

	@Override
	public void onDrawFrame(GL10 gl) {
		Scene localScene = this.currentScene;
		if (localScene == null)
			return;

		frameElapsed = (System.currentTimeMillis() - lastFrameTime);
		long sleepTime = Math.max(2L, frameInterval - frameElapsed);

		try {
			Thread.sleep(sleepTime);
		} catch (InterruptedException interruptedexception) {
			interruptedexception.printStackTrace();
		}

		lastFrameTime = System.currentTimeMillis();
		RenderContext rndcxt = this.glRenderer;
		float f = GameConfig.logicalWidth / 2f;
		float f1 = GameConfig.logicalHeight / 2f;
		rndcxt.gl.glClearDepthf(1.0F);
		// The ortho box is logicalWidth wide and logicalHeight tall, centred on the origin.
		rndcxt.gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);

		rndcxt.gl.glMatrixMode(GL10.GL_PROJECTION);
		rndcxt.gl.glLoadIdentity();
		rndcxt.gl
				.glOrthof(-f, f, -f1, f1, -2000f, 210f);
		rndcxt.gl.glMatrixMode(GL10.GL_MODELVIEW);
		rndcxt.gl.glLoadIdentity();

		if (!localScene.isFrozen()) {
			this.glRenderer.prepare(this.gameContext);
			Scene.updateShared(gameContext);
			localScene.update(this.gameContext);
			localScene.draw(this.glRenderer);
		} else {
			localScene.draw(this.glRenderer);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// SEARCH and MENU are swallowed.
		if ((keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_MENU)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Scene localScene = this.currentScene;
			if (localScene != null) {
				switch (localScene.type) {
				case 77: {
					return true;
				}
				case 79:
				case 81:
				case 82:
				case 83: {
					this.pauseGame();
					return true;
				}
				case 80: {
					com.a.a.a_2.f();
					break;
				}
				case 84: {
					this.switchScene(homeScene);
					return true;
				}
				case 85: {
					this.switchScene(homeScene);
					return true;
				}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		Scene currResume = currentScene;

		synchronized (this) {

			Scene parentScene;
			parentScene = resolveParentScene(currentScene);

			if (isGameMode(parentScene.type)) {
				parentScene.pause();
				this.gameContext.pause();
				pauseScene.setNextScene(parentScene);
				pauseScene.requestSwitch();
				synchronized (sceneLock) {
					currentScene = pauseScene;
				}
			}
		}

		this.soundManager.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Scene sScene = currentScene;
		if (sScene != null) {
			prepareScene(sScene);
			updateBackground(sScene.type);
		}

		this.soundManager.resume();
		this.glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {

		glRenderer.gl = gl;
		RenderContext.resize(gl, w, h);
		ScreenBase.setScreenSize(w, h);

		scaleX = (float) w / (float) ScreenBase.logicalWidth;
		scaleY = (float) h / (float) ScreenBase.logicalHeight;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		this.glRenderer.gl = gl;

		this.glRenderer.init(gl);
		updateBackground(78);
		synchronized (this) {
			synchronized (this.sceneLock) {
				Scene currResume = this.currentScene;
				if (currResume == null) {
					currResume = homeScene;
				}else if (isGameScene(currResume.type ) || currResume.type == 77) {
				
				}else {
					currResume = resolveParentScene(currResume);
				}
			
				if(currResume == null) {
					currResume = homeScene;
				}
			
				this.loadScene.setNextScene(currResume);
				this.loadScene.loadTextures(gl, getResources());
				this.currentScene = this.loadScene;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Scene currentScene;
		currentScene = this.currentScene;
		if ((currentScene != null)&&(!isGameScene(currentScene.type))) {
			// Maps pixels to the centred ortho space set up in onDrawFrame. x is shifted by
			// offsetX (half of GameConfig.logicalWidth) and y by offsetY (half of
			// GameConfig.logicalHeight). y is negated because screen y grows downward.
			touchX = event.getX() / scaleX - offsetX;
			touchY = -event.getY() / scaleY + offsetY;
		} else {
			currentScene = this.currentScene;
			switch (event.getAction()) {
			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchX = event.getX() / scaleX - offsetX;
				touchY = -event.getY() / scaleY + offsetY;
				if (currentScene != null) {
					currentScene.handleTouch(touchX, touchY, MotionEvent.ACTION_UP);
				}

			break;
			case MotionEvent.ACTION_DOWN:
				touchX = event.getX() / scaleX - offsetX;
				touchY = -event.getY() / scaleY + offsetY;
				if (currentScene != null) {
					currentScene.handleTouch(touchX, touchY, MotionEvent.ACTION_DOWN);
				}
			break;
			case MotionEvent.ACTION_MOVE:
				float curY,curX;
				curX = event.getX() / scaleX - offsetX;
				curY = -event.getY() / scaleY + offsetY;
				synchronized (this) {
					 float dx, dy;
					 dx = curX - touchX;
					 dy = curY - touchY;
					 int soundId = -1;

					 // Moves shorter than 8 units leave touchX and touchY unchanged, so small
					 // moves add up until the distance from the last accepted point reaches 8.
					 double distSquared = Math.pow(dx, 2) + Math.pow(dy, 2);

					 // moves shorter than 8 units are ignored
					 if(!(distSquared < 8*8)){
						 double distance = Math.sqrt(distSquared);
						 // The angle is measured from straight up, so up is 0, right is -PI/2,
						 // left is PI/2 and down is -PI. For dx -10 and dy -1 it comes to about
						 // -3PI/2, and the wrap below brings that to about PI/2.
						 double angleSign = (dy < 0 ) ? -1 : 1;
						 double angle = angleSign * Math.acos(dx/distance);
						 angle = angle - Math.PI/2;

						 if(angle< -Math.PI ){
							 angle +=Math.PI*2f;
						 }

						 // Moves of 8 to 19 units only record a direction, but they still add a
						 // segment and advance the touch point.
						 if(distance < 20){
							 lastAngle = angle;
							 dragActive = false;
						 }else{
							 // The turn is wrapped into (-PI, PI]; for example, lastAngle PI/2 and
							 // angle -PI give 3PI/2, which wraps to -PI/2.
							 double delta = lastAngle - angle;

							 if ( delta > Math.PI){
								 delta -= Math.PI * 2f;
							 }else if ( delta <= -Math.PI){
								 delta +=  Math.PI * 2f;
							 }

							 // The first long move plays sound 9 or 10 on a sharp turn and 7 or 8
							 // otherwise, picking the higher number when the move is longer than
							 // 60 units. Later moves play a sound only on a sharp turn.
							 if(!dragActive ){
								 if(Math.abs(delta)> angleThreshold){
									 soundId = (distance > 60)?10:9;
								 }
								 else{
									 soundId = (distance > 60)?8:7;
								 }
							 }else{
								 if(Math.abs(delta)> angleThreshold){
									 soundId = (distance > 60)?10:9;
								 }
							 }

							 lastAngle = angle;
							 dragActive = true;
						 }

						// The segment is still added when the blade system is disabled; only the
						// sound is skipped.
						if (soundId != -1
								&& !this.gameContext.grappleSystem.disabled) {
							this.soundManager.playEffect(soundId);
						}
						this.gameContext.grappleSystem.addSegment(curX, curY,
								(float) distance, dx, dy,
								 (float) Math.toDegrees(angle), (float) angle );

						touchX = curX;
						touchY = curY;
					 }

				}
				// The scene receives the last accepted point, which lags the finger while moves
				// stay under 8 units.
				if (currentScene != null) {
					currentScene.handleTouch(touchX, touchY, MotionEvent.ACTION_MOVE);
				}

				break;
			case MotionEvent.ACTION_OUTSIDE:
				break;
			}
		}

		return true;
	}

	/**
	 * Reads the whole asset through a DES/ECB/PKCS5Padding decrypting stream in 1024-byte chunks.
	 * Any exception, such as a missing asset or a bad padding block, is swallowed and null is
	 * returned.
	 */
	private static byte[] readDecrypted(AssetManager asset, String fileName) {

		byte[] bArray = null;
		InputStream localInputStream;
		SecretKeySpec localSecretKey;
		ByteArrayOutputStream localByteArrayOutputStream;
		CipherInputStream localCipherInputStream;
		Cipher localCipher;
		byte[] arrayOfByte;
		int count;
		try {
			localInputStream = asset.open(fileName);
			localSecretKey = new SecretKeySpec("CHANGEME".getBytes(), "DES");
			localByteArrayOutputStream = new ByteArrayOutputStream();
			localCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			localCipher.init(Cipher.DECRYPT_MODE, localSecretKey);
			localCipherInputStream = new CipherInputStream(localInputStream,
					localCipher);
			arrayOfByte = new byte[1024];
			while (true) {
				// 将内容读取以byte[]格式读出
				count = localCipherInputStream.read(arrayOfByte);
				if (count != -1) {
					localByteArrayOutputStream.write(arrayOfByte, 0, count);
				} else {
					localCipherInputStream.close();
					localByteArrayOutputStream.flush();
					localByteArrayOutputStream.close();
					return localByteArrayOutputStream.toByteArray();
				}
			}
		} catch (Exception localException) {
		}

		return bArray;

	}

	/**
	 * A null target means home. With no current scene, or when the types differ, the old scene is
	 * paused and exited and the target is reset and resumed. When the types match, only the
	 * reference changes. In every case the overlay message for the new type is posted.
	 */
	private void switchScene(Scene targetScene) {
		if (targetScene == null) {
			targetScene = homeScene;
		}
		synchronized (sceneLock) {
			if (currentScene == null) {
				targetScene.reset();
				targetScene.resume();
				currentScene = targetScene;
				updateBackground(currentScene.type);
			} else if (currentScene.type == targetScene.type) {
				currentScene = targetScene;
				updateBackground(currentScene.type);
			} else {
				currentScene.pause();
				currentScene.exit();
				targetScene.reset();
				targetScene.resume();
				currentScene = targetScene;
				updateBackground(currentScene.type);
			}
		}
	}

	/**
	 * Modes that can be paused: 79, 81, 82 and 83.
	 */
	private static boolean isGameMode(int paramInt) {
		boolean bool;
		switch (paramInt) {
		default:
			bool = false;
			break;
		case 79:
		case 81:
		case 82:
		case 83:
			bool = true;
		}
		return bool;
	}

	public static int getDefaultId() {
		return 0;
	}

	public static void releaseResources() {

	}

	/**
	 * Screens whose GameConfig base height is under 480 pixels use plain GameTextures, and others
	 * use SpriteAtlasLoader; both load from "abudata/" before returning.
	 */
	private GameTextures createTextureLoader() {
		GameTextures localGameTextures;

		if (GameConfig.baseHeight < 480) {
			localGameTextures = new GameTextures(this.getResources(),
					"abudata/");
		} else {
			localGameTextures = new SpriteAtlasLoader(this.getResources(),
					"abudata/");
		}

		localGameTextures.loadTextures();
		return localGameTextures;
	}

	/**
	 * The game modes plus types 80, 84 and 85; resolveParentScene stops at any of these.
	 */
	private static boolean isGameScene(int paramInt) {
		boolean bool;
		switch (paramInt) {
		default:
			bool = false;
			break;
		case 79:
		case 80:
		case 81:
		case 82:
		case 83:
		case 84:
		case 85:
			bool = true;
		}
		return bool;
	}

	private void showHomeScene() {
		synchronized (this.sceneLock) {
			this.currentScene = this.homeScene;
		}
		this.homeScene.reset();
		this.homeScene.resume();
		updateBackground(homeScene.type);
	}

	/**
	 * Maps a scene type to the overlay code that handleMessage's cases 0 to 5 act on; for example,
	 * 77 shows the pause view and stops audio, and 78 hides both overlays. Other types post
	 * nothing.
	 */
	private void updateBackground(int sceneId) {
		switch (sceneId) {
		case 77:
			postMessage(4);
			break;
		case 78:
			postMessage(5);
			break;
		case 79:
		case 81:
		case 82:
		case 83:
		{
			postMessage(3);
			break;
		}
		case 80:
			postMessage(0);
			break;
		case 84:
			postMessage(1);
			break;
		case 85:
			postMessage(2);
			break;

		}
	}

	private void hidePauseView() {
		this.pauseView.setVisibility(View.GONE);
	}

	/**
	 * Once the task stage reaches 10, the bonus screen is replaced by a plain GameScreen. Pipeline
	 * best score 100 likewise swaps MenuScreen for TrackScreen and carries the best score over. These are
	 * the same thresholds initScenes uses.
	 */
	private void handleResultFor(int paramInt) {
		switch (paramInt) {
		// With a stored level index of 9, the stage is 9 + 1 = 10, so a BonusGameScreen is
		// replaced before switching.
		case 79: {
			if (this.taskScreen.getLevelIndex() + 1 >= 10) {
				if (this.taskScreen instanceof BonusGameScreen) {
					this.taskScreen = new GameScreen(this.gameContext);
				}
			}
			this.switchScene(this.taskScreen);
			break;
		}
		case 81:
			applyHighscore(this.classScreen, "class_highscore");
			this.switchScene(this.classScreen);
			break;
		case 82: {
			applyHighscore(this.zenScreen, "zen_highscore");
			this.switchScene(this.zenScreen);
			break;
		}
		case 83: {
			applyHighscore(this.pipelineScreen, "pipeline_highscore");
			int i = this.pipelineScreen.getBestScore();
			// For example, a best score of 120 on a MenuScreen creates a TrackScreen that starts
			// with 120 as its best.
			if ((i >= 100) && (this.pipelineScreen instanceof MenuScreen)) {
				this.pipelineScreen = new TrackScreen(this.gameContext);
				this.pipelineScreen.setBestScore(i);
			}
			this.switchScene(this.pipelineScreen);
		}
		}
	}

	// pause
	private void pauseGame() {
		// Same steps as onPause, plus posting the pause scene's overlay; a parent scene that is
		// not a game mode is left untouched.
		synchronized (this) {
			Scene parentScene;
			parentScene = resolveParentScene(this.currentScene);

			if (isGameMode(parentScene.type) ) {
				parentScene.pause();
				this.gameContext.pause();
				this.pauseScene.setNextScene(parentScene);
				this.pauseScene.requestSwitch();
				synchronized (this.sceneLock) {
					this.currentScene = this.pauseScene;
				}
				updateBackground(this.pauseScene.type);
			}
		}
	}

	/**
	 * Unlisted modes fall back to the classic key and score. Only a strictly higher score is
	 * saved. The previous best goes to setPreviousBest, and mode is stored for message 66's replay.
	 */
	private void showResult(int mode) {
		this.resultScene.setNewBest(false);
		int score;
		String key;
		key = "class_highscore";
		// Task mode scores the stage reached: level index 4 gives 5. If 7 is stored and the score
		// is 9, 9 is saved, new best is flagged and 7 becomes the previous best.
		score = this.classScreen.getScore();
		switch (mode) {
		case 79:
			key = "task_maxstage";
			score = this.taskScreen.getLevelIndex() + 1;
			break;
		case 81:
			key = "class_highscore";
			score = this.classScreen.getScore();
			break;
		case 82:
			key = "zen_highscore";
			score = this.zenScreen.getScore();
			break;
		case 83:
			key = "pipeline_highscore";
			score = this.pipelineScreen.getScore();
			break;
		}
		int originScore = GamePrefs.getInt(this, key);
		if (score > originScore) {
			this.resultScene.setNewBest(true);
			GamePrefs.putInt(this, key, score);
		}
		this.resultScene.setScore(score);
		com.a.a.a_2.e();
		this.resultScene.setPreviousBest(originScore);
		this.resultScene.setSelected(mode);
		long time = System.currentTimeMillis();
		this.resultScene.setTimestamp(time);
		this.resultScene.clearBusy();
		this.switchScene(this.resultScene);
	}

	private void initScenes() {
		// Runs from onCreate after gameContext exists. Because currentScene is still null, the
		// final switch resets and resumes the home scene. Task mode starts as BonusGameScreen
		// below stage 10, and the pipeline mode starts as MenuScreen below a best score of 100.
		this.classScreen = new GameLevel(this.gameContext);
		this.zenScreen = new ZenScreen(this.gameContext);
		if (GamePrefs.getInt(this, "task_maxstage") >= 10) {
			this.taskScreen = new GameScreen(this.gameContext);
		} else {
			this.taskScreen = new BonusGameScreen(
					this.gameContext);
		}

		if (GamePrefs.getInt(this, "pipeline_highscore") >= 100) {
			this.pipelineScreen = new TrackScreen(this.gameContext);
		} else {
			this.pipelineScreen = new MenuScreen(this.gameContext);
		}

		this.homeScene = new ShelfStage(this.gameContext, this);
		this.optionScene = new TurntableStage(this.gameContext);
		this.resultScene = new CountdownStage(this.gameContext);
		this.loadScene = new LoadingScene(this);
		this.pauseScene = new DelayedScene(this);

		this.switchScene(this.homeScene);
	}

	/**
	 * Only types 80, 84 and 85 are reset and resumed; game modes keep their state.
	 */
	private static void prepareScene(Scene paramScene) {
		int i;
		i = paramScene.type;
		switch (i) {
		case 80:
		case 84:
		case 85:
			paramScene.reset();
			paramScene.resume();
			break;
		default:
			return;
		}

	}

	/**
	 * The best score becomes the larger of the current score and the stored value.
	 */
	private void applyHighscore(BaseScene paramBaseScene, String paramString) {
		int i = GamePrefs.getInt(this, paramString);
		if (paramBaseScene.getScore() > i) {
			paramBaseScene.setBestScore(paramBaseScene.getScore());
			return;
		}
		paramBaseScene.setBestScore(i);
	}

	/**
	 * Follows holder links until a game scene is reached, and falls back to homeScene otherwise,
	 * so the result is never null. A non-game scene passed in must be a SceneHolder for the cast.
	 * For example, a loading scene (78) holding pause scene 77, which holds classic mode 81,
	 * returns the classic scene.
	 */
	private Scene resolveParentScene(Scene scene) {
		Scene localScene;
		localScene = scene;

		for (;;) {
			if (localScene == null) {
				break;
			}
			Scene nextScene;
			if (AbuabuActivity.isGameScene(localScene.type)) {
				return localScene;
			}

			nextScene = ((SceneHolder) localScene).getNextScene();
			switch (localScene.type) {
			case 78:
				if (nextScene == null) {
					return this.homeScene;
				}
				if (AbuabuActivity.isGameScene(nextScene.type)) {
					return nextScene;
				}

				if (nextScene.type == 77) {
					localScene = nextScene;
					continue;
				}
				return this.homeScene;
			case 77:
				if ((nextScene != null)
						&& (isGameScene(nextScene.type))) {
					return nextScene;
				}
				return this.homeScene;
			default:
				return this.homeScene;
			}
		}

		return homeScene;
	}

	@Override
	public final void onSceneChanged(Scene from, Scene to) {
		if (to == null) {
			synchronized (this.sceneLock) {
				this.currentScene = this.homeScene;
				this.homeScene.reset();
			}
			return;
		}

		switch (from.type) {
		case 77:
			if (to.type != 77 && (to.type != 78)) {
				break;
			}
			showHomeScene();
			return;
		case 78:
			if (to.type == 78) {
				showHomeScene();
				return;
			}

			break;
		default:
			showHomeScene();
			return;
		}

		prepareScene(to);
		synchronized (this.sceneLock) {
			this.currentScene = to;
		}
		updateBackground(to.type);
	}

	/**
	 * Maps the button resource ids used in this class to image names under "abudata/"; any other
	 * id gets icon.png.
	 */
	private static String getImageName(int id) {
		String name;
		switch (id) {
		default:
			name = "icon.png";
			break;
		case 2130837509:
			name = "pause_button.png";
			break;
		case 2130837506:
			name = "music_open.png";
			break;
		case 2130837505:
			name = "music_close.png";
			break;
		case 2130837508:
			name = "shake_open.png";
			break;
		case 2130837507:
			name = "shake_close.png";
			break;
		case 2130837510:
			name = "menu_a.png";
			break;
		case 2130837511:
			name = "play_a.png";
			break;
		case 2130837512:
			name = "retry_a.png";
			break;
		}
		name = "abudata/" + name;
		return name;
	}

	/**
	 * Returns null when decryption fails, because the null array makes the ByteArrayInputStream
	 * constructor throw and that exception is swallowed.
	 */
	public static InputStream openDecrypted(AssetManager asset, String fileName) {
		ByteArrayInputStream localByteArrayInputStream = null;
		try {
			localByteArrayInputStream = new ByteArrayInputStream(readDecrypted(asset, fileName));
		} catch (Exception e) {
		}

		return localByteArrayInputStream;

	}

	/**
	 * The button background is decoded from the decrypted asset that getImageName picks.
	 */
	private void setButtonImage(View v, int imgid) {
		Drawable localDrawable;
		localDrawable = Drawable.createFromStream(openDecrypted(getAssets(),
				getImageName(imgid)), null);
		v.setBackgroundDrawable(localDrawable);
	}
}
