/*
 * Static helpers around one private preferences file: the setters write synchronously with commit,
 * and the getters return the caller's default for a missing key. It also offers a connectivity
 * check, an integer test and removal of script blocks.
 */
package com.welremex.elitfitness;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Static helpers: network state, the app's preferences file and article HTML cleaning.
 */
public class Utils {

	private static final String PREFS_NAME = "elitfitness";

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// When there is no active network the result is null and counts as offline; a network that
		// exists but is not yet connected counts as offline too.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	// A null value removes the key, so the reader gets its default back.
	public static void setPrefsString(Context context, String key, String value) {
		// commit writes to disk before returning, so a read made right afterwards sees the new
		// value.
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static void setPrefsLong(Context context, String key, Long value) {
		// The boxed type lets a caller pass null to delete the key, after which getPrefsLong
		// returns its default value.
		if (value == null)
			getPrefs(context).edit().remove(key).commit();
		else
			getPrefs(context).edit().putLong(key, value).commit();
	}

	public static void setPrefsInt(Context context, String key, Integer value) {
		if (value == null)
			getPrefs(context).edit().remove(key).commit();
		else
			getPrefs(context).edit().putInt(key, value).commit();
	}

	public static String getPrefsString(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public static long getPrefsLong(Context context, String key, long defValue) {
		return getPrefs(context).getLong(key, defValue);
	}

	public static int getPrefsInt(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}

	/**
	 * Returns false for null as well, because parseInt throws NumberFormatException for it; "+5"
	 * passes, while "5.0" and "3000000000" (beyond int range) fail.
	 */
	public static boolean isInteger(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Returns the page without its script blocks (any case, across lines); the rest is unchanged.
	 */
	public static String cleanHTML(String html) {
		// (?is) ignores case and lets . match newlines. The lazy .*? stops at the first closing
		// tag, so "<SCRIPT>a</script>b<script>c</script>" becomes "b".
		return html.replaceAll("(?is)<script\\b[^>]*>.*?</script\\s*>", "");
	}
}
