/*
 * Static helpers that read and write the default SharedPreferences of whatever Context is passed;
 * every call looks the preferences up afresh, so no state is kept here.
 */
package com.jalletra.fruitslice;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings and best scores kept in the application's default SharedPreferences.
 */
public final class GamePrefs
{
	private static SharedPreferences prefs(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Nothing writes the switches ("sound", "Shake"), so they are on until set.
	 */
	public static boolean getBoolean(Context context, String key)
	{
		return prefs(context).getBoolean(key, true);
	}

	public static int getInt(Context context, String key)
	{
		// An unwritten key reads as 0, so a best score is 0 before the first one is saved.
		return prefs(context).getInt(key, 0);
	}

	public static void putInt(Context context, String key, int value)
	{
		// commit writes synchronously on the calling thread; its boolean result is dropped.
		prefs(context).edit().putInt(key, value).commit();
	}
}
