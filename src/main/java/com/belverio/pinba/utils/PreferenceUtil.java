/*
 * Wraps the default SharedPreferences in static state: the first call to getPreference stores the
 * preferences and one Editor, and every later call ignores its context. Each put first ensures
 * that state exists, then writes through the shared editor and commits synchronously; each get
 * reads with a fixed default of "", false or 0.
 */
package com.belverio.pinba.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil {
	private static SharedPreferences preference;
	private static SharedPreferences.Editor editor;

	/**
	 * Lint is silenced because the editor is opened here but committed later, inside each put
	 * method.
	 */
	@SuppressLint("CommitPrefEdits")
	public static SharedPreferences getPreference(Context context) {
		if (preference == null) {
			preference = PreferenceManager.getDefaultSharedPreferences(context);
			editor = preference.edit();
		}
		return preference;
	}

	/**
	 * Only the preferences are swapped; the editor stays as it was, since getPreference builds it
	 * only while preference is null.
	 */
	public static void setPreference(SharedPreferences preference) {
		PreferenceUtil.preference = preference;
	}

	public static void putString(Context context, String key, String value) {
		getPreference(context);
		editor.putString(key, value);
		editor.commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPreference(context);
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static String getString(Context context, String key) {
		getPreference(context);
		return preference.getString(key, "");
	}

	public static boolean getBoolean(Context context, String key) {
		getPreference(context);
		return preference.getBoolean(key, false);
	}

	public static void putLong(Context context, String key, long value) {
		getPreference(context);
		editor.putLong(key, value);
		editor.commit();
	}

	public static long getLong(Context context, String key) {
		getPreference(context);
		return preference.getLong(key, 0);
	}

	public static void putInt(Context context, String key, int value) {
		getPreference(context);
		editor.putInt(key, value);
		editor.commit();
	}

	public static int getInt(Context context, String key) {
		getPreference(context);
		return preference.getInt(key, 0);
	}

	/**
	 * Takes no context, so preference must already be set by getPreference or setPreference.
	 */
	public static void clear() {
		preference.edit().clear().commit();
	}

	public static boolean has(Context context, String key) {
		getPreference(context);
		return preference.contains(key);
	}
}
