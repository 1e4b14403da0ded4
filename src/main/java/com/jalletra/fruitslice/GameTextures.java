/*
 * Describes every image the game loads as a fixed list of sprite frames, gives each frame a
 * texture filter, and hands the list to the inherited loader. The static frame-number arrays hold
 * positions in that list, so they stay correct only while the list keeps its order. Two shared
 * filter objects are set up once in a static block. setTextureFilters gives every frame the linear
 * filter and then switches nine chosen positions to the nearest filter. Nothing reaches the loader
 * until loadTextures runs, and each call rebuilds the list.
 */
package com.jalletra.fruitslice;

import android.content.res.Resources;

import javax.microedition.khronos.opengles.GL10;

public class GameTextures extends BaseTextureLoader {

	/**
	 * Each frame given linearOptions holds this same object, so changing one of its fields later
	 * changes it for all of those frames at once. The field is not final, so assigning a new
	 * object to it does not affect frames that already hold the old one. The static block below
	 * runs once when the class is loaded, before any constructor, so both filters are ready before
	 * setTextureFilters uses them.
	 */
	public static TextureFilter linearOptions = new TextureFilter();
	/**
	 * Follows the same sharing rule as linearOptions, and is assigned only to the nine frames
	 * picked out in setTextureFilters.
	 */
	public static TextureFilter nearestOptions = new TextureFilter();

	/**
	 * This value is public and not final, so any code can change it for every user of the class.
	 */
	public static float defaultSize = 64.0f;
	/**
	 * Each array lists positions in the list built by loadTextures, in playback order; here 45..56
	 * are colx_01.png through colx_12.png. Final fixes only the reference, so any caller can still
	 * overwrite the elements.
	 */
	public static final int[] colxFrames = new int[]{45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56};
	/**
	 * Positions 69..80 are chu_01.png through chu_12.png.
	 */
	public static final int[] chuFrames = new int[]{69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80};
	/**
	 * Positions 33..44 are green_01.png through green_12.png.
	 */
	public static final int[] greenFrames = new int[]{33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44};
	/**
	 * This array has eleven entries: positions 22..32 are jfg_01.png through jfg_11.png, and
	 * jfg_00.png at position 21 sits just before the range and is not listed.
	 */
	public static final int[] jfgFrames = new int[]{22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32};
	/**
	 * Positions 58..68 are honet_01.png through honet_11.png; honet_00.png at position 57 is
	 * outside the range.
	 */
	public static final int[] honetFrames = new int[]{58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68};
	/**
	 * Positions 10..20 are jfb_01.png through jfb_11.png; jfb_00.png at position 9 is outside the
	 * range.
	 */
	public static final int[] jfbFrames = new int[]{10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
	/**
	 * The three-frame sets follow the _1, _4, _5 file order. Here 87..89 are juice_colx_1, _4 and
	 * _5.png; the _1 image is listed at 64 by 64 and the other two at 128 by 128.
	 */
	public static final int[] juiceColxFrames = new int[]{87, 88, 89};
	/**
	 * Positions 93..95 are juice_chu_1, _4 and _5.png.
	 */
	public static final int[] juiceChuFrames = new int[]{93, 94, 95};
	/**
	 * Positions 84..86 are juice_greenx_1, _4 and _5.png, which come after the plain juice_green
	 * set in the list.
	 */
	public static final int[] juiceGreenxFrames = new int[]{84, 85, 86};
	/**
	 * Positions 81..83 are juice_green_1, _4 and _5.png.
	 */
	public static final int[] juiceGreenFrames = new int[]{81, 82, 83};
	/**
	 * Positions 90..92 are jw_1, _4 and _5.png.
	 */
	public static final int[] jwFrames = new int[]{90, 91, 92};
	/**
	 * Positions 6..8 are jb_1, jb_4 and jb_5.png.
	 */
	public static final int[] jbFrames = new int[]{6, 7, 8};
	/**
	 * Positions 3..5 are huohua_01 through huohua_03.png.
	 */
	public static final int[] huohuaFrames = new int[]{3, 4, 5};

	static {
		// GL_LINEAR filtering, GL_REPEAT wrapping
		linearOptions.minFilter = GL10.GL_LINEAR;
		linearOptions.magFilter = GL10.GL_LINEAR;
		// GL_REPEAT on both S and T makes texture coordinates outside 0..1 wrap instead of clamp;
		// for example, a coordinate of 1.25 samples the same texel as 0.25.
		linearOptions.wrapS = GL10.GL_REPEAT;
		linearOptions.wrapT = GL10.GL_REPEAT;

		// GL_NEAREST filtering, GL_REPEAT wrapping
		nearestOptions.minFilter = GL10.GL_NEAREST;
		nearestOptions.magFilter = GL10.GL_NEAREST;
		// The wrapping matches linearOptions and only the filters differ, so frames switched to
		// this object keep the same repeat behaviour.
		nearestOptions.wrapS = GL10.GL_REPEAT;
		nearestOptions.wrapT = GL10.GL_REPEAT;
	}

	/**
	 * Passes both arguments unchanged to BaseTextureLoader; no frames are built until loadTextures
	 * is called.
	 */
	public GameTextures(Resources resources, String packDirectory) {
		super(resources, packDirectory);
	}

	/**
	 * Builds a fresh 167-entry list on every call, so calling it twice creates new SpriteFrame
	 * objects rather than reusing earlier ones. The order of entries is a contract: the
	 * frame-number arrays above and the fixed indices in setTextureFilters all point at positions
	 * here, so inserting or removing an entry in the middle shifts every later index.
	 */
	public void loadTextures() {
		// Each entry takes a file name and four sizes. In every entry the third and fourth numbers
		// are powers of two no smaller than the first and second; for example, game_background.jpg
		// pairs 480 by 320 with 512 by 512. A few entries pass a sixth integer of 2, 10 or 11.
		SpriteFrame[] frames = new SpriteFrame[] {
				new SpriteFrame("blackboon.png", 256.0f, 256.0f, 256.0f, 256.0f),
				new SpriteFrame("boluo.png", 256.0f, 256.0f, 256.0f, 256.0f),
				new SpriteFrame("caomei.png", 256.0f, 256.0f, 256.0f, 256.0f),
				new SpriteFrame("huohua_01.png", 256.0f, 256.0f, 256.0f, 256.0f),
				new SpriteFrame("huohua_02.png", 256.0f, 256.0f, 256.0f, 256.0f),
				new SpriteFrame("huohua_03.png", 256.0f, 256.0f, 256.0f, 256.0f),
				new SpriteFrame("jb_1.png", 64.0f, 64.0f, 64.0f, 64.0f),
				new SpriteFrame("jb_4.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jb_5.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfb_00.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfb_01.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfb_02.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfb_03.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfb_04.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfb_05.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfb_06.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfb_07.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfb_08.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfb_09.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfb_10.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfb_11.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfg_00.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfg_01.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfg_02.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfg_03.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfg_04.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfg_05.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfg_06.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfg_07.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfg_08.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfg_09.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfg_10.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jfg_11.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("green_01.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("green_02.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("green_03.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("green_04.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("green_05.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("green_06.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("green_07.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("green_08.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("green_09.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("green_10.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("green_11.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("green_12.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("colx_01.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("colx_02.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("colx_03.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("colx_04.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("colx_05.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("colx_06.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("colx_07.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("colx_08.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("colx_09.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("colx_10.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("colx_11.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("colx_12.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("honet_00.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("honet_01.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("honet_02.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("honet_03.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("honet_04.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("honet_05.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("honet_06.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("honet_07.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("honet_08.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("honet_09.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("honet_10.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("honet_11.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("chu_01.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("chu_02.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("chu_03.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("chu_04.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("chu_05.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("chu_06.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("chu_07.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("chu_08.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("chu_09.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("chu_10.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("chu_11.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("chu_12.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("juice_green_1.png", 64.0f, 64.0f, 64.0f, 64.0f),
				new SpriteFrame("juice_green_4.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("juice_green_5.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("juice_greenx_1.png", 64.0f, 64.0f, 64.0f, 64.0f),
				new SpriteFrame("juice_greenx_4.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("juice_greenx_5.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("juice_colx_1.png", 64.0f, 64.0f, 64.0f, 64.0f),
				new SpriteFrame("juice_colx_4.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("juice_colx_5.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jw_1.png", 64.0f, 64.0f, 64.0f, 64.0f),
				new SpriteFrame("jw_4.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("jw_5.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("juice_chu_1.png", 64.0f, 64.0f, 64.0f, 64.0f),
				new SpriteFrame("juice_chu_4.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("juice_chu_5.png", 128.0f, 128.0f, 128.0f, 128.0f),
				new SpriteFrame("li.png", 256.0f, 256.0f, 256.0f, 256.0f),
				new SpriteFrame("mihoutao.png", 256.0f, 256.0f, 256.0f, 256.0f),
				new SpriteFrame("pingguo.png", 256.0f, 256.0f, 256.0f, 256.0f),
				new SpriteFrame("scratch_shining_long.png", 64.0f, 256.0f, 64.0f, 256.0f),
				new SpriteFrame("scratch_shining_short.png", 64.0f, 256.0f, 64.0f, 256.0f),
				new SpriteFrame("slice_body_01.png", 64.0f, 32.0f, 64.0f, 32.0f),
				new SpriteFrame("slice_body_02.png", 64.0f, 32.0f, 64.0f, 32.0f),
				new SpriteFrame("slice_body_03.png", 64.0f, 32.0f, 64.0f, 32.0f),
				new SpriteFrame("slice_body_04.png", 64.0f, 32.0f, 64.0f, 32.0f),
				new SpriteFrame("slice_body_05.png", 64.0f, 32.0f, 64.0f, 32.0f),
				new SpriteFrame("slice_body_06.png", 64.0f, 32.0f, 64.0f, 32.0f),
				new SpriteFrame("xiangjiao.png", 256.0f, 256.0f, 256.0f, 256.0f),
				new SpriteFrame("xigua.png", 256.0f, 256.0f, 256.0f, 256.0f),
				new SpriteFrame("cachu.png", 256.0f, 256.0f, 256.0f, 256.0f),
				new SpriteFrame("yezi.png", 256.0f, 256.0f, 256.0f, 256.0f),
				new SpriteFrame("achivement.png", 135.0f, 31.0f, 256.0f, 32.0f),
				new SpriteFrame("alarm.png", 296.0f, 65.0f, 512.0f, 128.0f),
				new SpriteFrame("belt.png", 66.0f, 65.0f, 128.0f, 128.0f),
				new SpriteFrame("border.png", 296.0f, 65.0f, 512.0f, 128.0f),
				new SpriteFrame("bg_blue.png", 76.0f, 76.0f, 128.0f, 128.0f),
				new SpriteFrame("bg_green.png", 110.0f, 110.0f, 128.0f, 128.0f),
				new SpriteFrame("bg_orange.png", 76.0f, 76.0f, 128.0f, 128.0f),
				new SpriteFrame("bg_red.png", 76.0f, 76.0f, 128.0f, 128.0f),
				new SpriteFrame("classic.png", 89.0f, 31.0f, 128.0f, 32.0f),
				new SpriteFrame("combo.png", 131.0f, 78.0f, 256.0f, 128.0f),
				new SpriteFrame("cs.png", 135.0f, 31.0f, 256.0f, 32.0f),
				new SpriteFrame("fruitout_tip.png", 58.0f, 58.0f, 64.0f, 64.0f),
				new SpriteFrame("game_background.jpg", 480.0f, 320.0f, 512.0f, 512.0f),
				new SpriteFrame("gameover_score_back.png", 343.0f, 147.0f, 512.0f, 256.0f),
				new SpriteFrame("help_1.png", 275.0f, 84.0f, 512.0f, 128.0f),
				new SpriteFrame("help_2.png", 342.0f, 50.0f, 512.0f, 64.0f),
				new SpriteFrame("help_3.png", 488.0f, 50.0f, 512.0f, 64.0f),
				new SpriteFrame("highscore.png", 135.0f, 31.0f, 256.0f, 32.0f),
				new SpriteFrame("icon_apple.png", 43.0f, 43.0f, 64.0f, 64.0f),
				new SpriteFrame("life.png", 67.0f, 34.0f, 128.0f, 64.0f, 2),
				new SpriteFrame("logo.png", 252.0f, 150.0f, 256.0f, 256.0f),
				new SpriteFrame("mode_select.png", 249.0f, 62.0f, 256.0f, 64.0f),
				new SpriteFrame("moregames.png", 138.0f, 27.0f, 256.0f, 32.0f),
				new SpriteFrame("new.png", 60.0f, 42.0f, 64.0f, 64.0f),
				new SpriteFrame("newbest.png", 62.0f, 62.0f, 64.0f, 64.0f),
				new SpriteFrame("newgame.png", 148.0f, 31.0f, 256.0f, 32.0f),
				new SpriteFrame("number_3.png", 214.0f, 43.0f, 256.0f, 64.0f, 10),
				new SpriteFrame("number_big.png", 214.0f, 26.0f, 256.0f, 32.0f, 11),
				new SpriteFrame("number_small.png", 154.0f, 19.0f, 256.0f, 32.0f, 10),
				new SpriteFrame("oneshot.png", 128.0f, 32.0f, 128.0f, 32.0f),
				new SpriteFrame("pause_button.png", 36.0f, 36.0f, 64.0f, 64.0f),
				new SpriteFrame("pipeline.png", 91.0f, 25.0f, 128.0f, 32.0f),
				new SpriteFrame("play.png", 89.0f, 31.0f, 128.0f, 32.0f),
				new SpriteFrame("points.png", 36.0f, 13.0f, 64.0f, 16.0f, 2),
				new SpriteFrame("retry.png", 89.0f, 31.0f, 128.0f, 32.0f),
				new SpriteFrame("rock_24h.png", 135.0f, 31.0f, 256.0f, 32.0f),
				new SpriteFrame("scores.png", 62.0f, 15.0f, 64.0f, 16.0f),
				new SpriteFrame("shuiguo.png", 400.0f, 43.0f, 512.0f, 64.0f, 10),
				new SpriteFrame("stage.png", 58.0f, 18.0f, 64.0f, 32.0f),
				new SpriteFrame("stages.png", 62.0f, 15.0f, 64.0f, 16.0f),
				new SpriteFrame("start_general.png", 253.0f, 279.0f, 256.0f, 512.0f),
				new SpriteFrame("submit.png", 87.0f, 26.0f, 128.0f, 32.0f),
				new SpriteFrame("super_combo.png", 131.0f, 78.0f, 256.0f, 128.0f),
				new SpriteFrame("task_help1.png", 410.0f, 58.0f, 512.0f, 64.0f),
				new SpriteFrame("task_levelup.png", 289.0f, 45.0f, 512.0f, 64.0f),
				new SpriteFrame("task_number.png", 213.0f, 26.0f, 256.0f, 32.0f, 11),
				new SpriteFrame("taskborder.png", 245.0f, 65.0f, 256.0f, 128.0f),
				new SpriteFrame("time_mode.png", 89.0f, 31.0f, 128.0f, 32.0f),
				new SpriteFrame("timer_green.png", 45.0f, 50.0f, 64.0f, 64.0f),
				new SpriteFrame("timer_light.png", 45.0f, 50.0f, 64.0f, 64.0f),
				new SpriteFrame("timer_red.png", 45.0f, 50.0f, 64.0f, 64.0f),
				new SpriteFrame("best.png", 66.0f, 21.0f, 128.0f, 32.0f),
				new SpriteFrame("gameover.png", 343.0f, 86.0f, 512.0f, 128.0f),
				new SpriteFrame("gongrats.png", 343.0f, 86.0f, 512.0f, 128.0f),
				new SpriteFrame("guide.png", 97.0f, 97.0f, 128.0f, 128.0f),
				new SpriteFrame("chengzi.png", 256.0f, 256.0f, 256.0f, 256.0f),
		};

		// Filters are assigned before loadFrames receives the array, so each frame already holds
		// its filter when it is handed over. Swapping these two calls would pass frames whose
		// filter this class has not yet set.
		setTextureFilters(frames);
		// Passes the whole list, in index order, to the inherited loader.
		loadFrames(frames);
	}

	/**
	 * Overrides the base class method. Final stops subclasses from replacing this index-to-filter
	 * mapping.
	 */
	@Override
	protected final void setTextureFilters(SpriteFrame[] frames) {
		// The bound 167 must equal the length of the list built in loadTextures. A longer list
		// would leave its extra entries without a filter from this method, and a shorter one would
		// throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 167; ++i) {
			frames[i].filter = linearOptions;
		}

		// These lines must come after the loop, which would otherwise set them back to linear. In
		// the list, 123 is game_background.jpg, 113 is belt.png, 101 to 106 are slice_body_01.png
		// through slice_body_06.png, and 160 is timer_light.png; these nine frames get
		// nearest-texel sampling instead of linear blending.
		frames[123].filter = nearestOptions;
		frames[113].filter = nearestOptions;
		frames[101].filter = nearestOptions;
		frames[102].filter = nearestOptions;
		frames[103].filter = nearestOptions;
		frames[104].filter = nearestOptions;
		frames[105].filter = nearestOptions;
		frames[106].filter = nearestOptions;
		frames[160].filter = nearestOptions;
	}

}
