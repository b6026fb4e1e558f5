/*
 * Each call opens the named private file again. puts writes every entry through one editor and
 * commits synchronously. The getValueByMap helpers read typed values out of a map that getAll
 * returned, falling back to a default when the key is absent.
 */
package com.belverio.pinba.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences helpers behind UserInfoSp and LanguageSp: one preferences file per name,
 * written from a map and read back as a map.
 */
public class SPUtils {

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void clear(Context context, String file) {
        // commit writes before returning, so a getAll right after sees an empty file.
        sp(context, file).edit().clear().commit();
    }

    public static Map<String, ?> getAll(Context context, String file) {
        return sp(context, file).getAll();
    }

    /**
     * Null values are left out. A Double is kept as its string form, since SharedPreferences has
     * no double type.
     */
    public static void puts(Context context, String file, Map<String, Object> map) {
        SharedPreferences.Editor editor = sp(context, file).edit();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            // A Double, or any other type, falls through to the toString branch.
            if (v instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                editor.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Float) {
                editor.putFloat(e.getKey(), (Float) v);
            } else if (v instanceof Boolean) {
                editor.putBoolean(e.getKey(), (Boolean) v);
            } else if (v != null) {
                editor.putString(e.getKey(), v.toString());
            }
        }
        editor.commit();
    }

    public static String getValueByMapToString(Map<String, ?> map, String key, String defValue) {
        Object v = map.get(key);
        return v != null ? v.toString() : defValue;
    }

    public static int getValueByMapToInteger(Map<String, ?> map, String key, int defValue) {
        Object v = map.get(key);
        // Stored Long and Float values are truncated: 3.9f gives 3.
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        // A stored string such as "12" is parsed; "3.5" or any other non-integer text throws
        // NumberFormatException.
        return v != null ? Integer.parseInt(v.toString()) : defValue;
    }

    public static double getValueByMapToDouble(Map<String, ?> map, String key, long defValue) {
        Object v = map.get(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        // Doubles stored as strings by puts come back here: "2.5" gives 2.5.
        return v != null ? Double.parseDouble(v.toString()) : defValue;
    }
}
