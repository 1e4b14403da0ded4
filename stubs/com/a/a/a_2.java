/*
 * Each static method only logs its name, with the key for a(String), to Logcat and standard
 * output.
 */
package com.a.a;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the game-service/ad SDK (init with activity and app key, leaderboard, more games,
 * score submit, exit): not the SDK, each call is only logged.
 */
public final class a_2
{
	private static final String TAG = "a_2";

	private static void log(String call)
	{
		Log.i(TAG, call);
		System.out.println("game-service SDK stand-in: " + call);
	}

	public static void a(Activity activity)
	{
		log("a(Activity)");
	}

	public static void a(String key)
	{
		log("a(\"" + key + "\")");
	}

	public static void c()
	{
		log("c()");
	}

	public static void d()
	{
		log("d()");
	}

	public static void e()
	{
		log("e()");
	}

	public static void f()
	{
		log("f()");
	}
}
