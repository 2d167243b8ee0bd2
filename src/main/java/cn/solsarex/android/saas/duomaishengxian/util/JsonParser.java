/*
 * Wraps one shared Gson instance. Any JsonParseException, including syntax errors and type
 * mismatches, is printed and turned into null, so callers must check for null.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson parsing that gives null for empty or malformed JSON.
 */
public class JsonParser {

    private static final Gson GSON = new Gson();

    public static <T> T jsonToBean(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The Type must describe the whole list, for example one built with a Gson TypeToken, since
     * the result is cast to List<T> unchecked.
     */
    public static <T> List<T> jsonToList(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
