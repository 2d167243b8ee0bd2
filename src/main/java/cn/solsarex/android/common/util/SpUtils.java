/*
 * Reads and writes the one SharedPreferences file named by init, looked up through CommonUtils'
 * context on every call, so CommonUtils.init and init must both run before any access. put picks
 * the typed setter from the value's class and falls back to Gson JSON; get reverses the JSON case.
 */
package cn.solsarex.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * SharedPreferences wrapper. Strings and numbers are stored as they are, other objects as JSON.
 */
public class SpUtils {

    private static String sName;

    public static void init(String name) {
        sName = name;
    }

    private static SharedPreferences sp() {
        return CommonUtils.context().getSharedPreferences(sName, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        // Null removes the key. The checks run in order, so a Double such as 1.5 matches no typed
        // branch and is stored as the string "1.5".
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, new Gson().toJson(value));
        }
        // apply writes to disk in the background; the in-memory value is seen by the next read at
        // once.
        editor.apply();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static long getLong(String key) {
        return sp().getLong(key, 0L);
    }

    /** The object stored as JSON under key, or null when nothing (or "") is stored. */
    public static <T> T get(String key, Class<T> cls) {
        // Reads the string entry; a key put as Boolean, Integer, Long or Float makes
        // SharedPreferences throw ClassCastException here.
        String json = getString(key);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, cls);
    }
}
