/*
 * Static helpers that read and write single int, boolean and string values in shared preferences.
 * Each call opens the file by name, so callers hold no state.
 */
package privira.freebie.com;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in one private preferences file named "def".
 */
public class Prefs 
{
	public static void putInt(Context context, String key, int val)
	{
		SharedPreferences.Editor settings = context.getSharedPreferences("def", Context.MODE_PRIVATE).edit();
		settings.putInt(key, val);
		// commit writes synchronously on the calling thread, and its success result is dropped.
		settings.commit();
	}

	public static void putBoolean(Context context, String key, Boolean val)
	{
		SharedPreferences.Editor settings = context.getSharedPreferences("def", Context.MODE_PRIVATE).edit();
		// val is unboxed, so a null Boolean throws NullPointerException.
		settings.putBoolean(key, val);
		settings.commit();
	}

	public static void putString(Context context, String key, String val)
	{
		SharedPreferences.Editor settings = context.getSharedPreferences("def", Context.MODE_PRIVATE).edit();
		settings.putString(key, val);
		settings.commit();
	}

	public static int getInt(Context context, String key, int defaultValue)
	{
		SharedPreferences settings = context.getSharedPreferences("def", Context.MODE_PRIVATE);
		// Returns defaultValue when the key is absent; a key stored with another type throws
		// ClassCastException.
		return settings.getInt(key, defaultValue);

	}

	public static Boolean getBoolean(Context context, String key, Boolean defaultValue)
	{
		SharedPreferences settings = context.getSharedPreferences("def", Context.MODE_PRIVATE);
		return settings.getBoolean(key, defaultValue);

	}

	public static String getString(Context context, String key, String defaultValue)
	{
		SharedPreferences settings = context.getSharedPreferences("def", Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);

	}

}
