/*
 * Wraps one shared Gson instance to turn objects into JSON and JSON text back into objects or
 * lists. Empty input and parse failures come back as null and are logged at info level, so callers
 * test for null instead of catching exceptions.
 */
package torvafen.android.libary.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class JsonUtil {

    /**
     * Gson instances are thread-safe, so this one static instance serves every call.
     */
    static private final Gson gson = new Gson();

    public static String toJson(Object obj) {
        // A null object gives an empty string, not the text "null".
        return obj == null ? "" : gson.toJson(obj);
    }

    /**
     * Empty or null text gives null.
     */
    public static <T> ArrayList<T> toList(String json, Class<T> classOfT) {
        ArrayList<T> objects = null;
        if (CheckUtil.isEmpty((CharSequence) json)) {
            return objects;
        }
        try {
            objects = new ArrayList<T>();
            // Non-array text such as "{}" makes getAsJsonArray throw and the method returns null,
            // while "[]" gives an empty list.
            JsonArray jsonArray = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement element : jsonArray) {
                T t = gson.fromJson(element, classOfT);
                objects.add(t);
            }
        } catch (Exception e) {
            Log.i("UI", "JsonUtil -> toList exception", e);
            objects = null;
        }

        return objects;
    }

    public static <T> T toObject(String json, Class<T> classOfT) {
        T obj = null;
        if (CheckUtil.isEmpty((CharSequence) json)) {
            return obj;
        }

        // When String is requested, the text is returned unparsed, so "\"a\"" keeps its quotes.
        if (classOfT == String.class) {
            obj = (T) json;
            return obj;
        }
        try {
            obj = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            Log.i("UI", "JsonUtil -> toObject exception", e);
            obj = null;
        }

        return obj;
    }

    /** For generic types, e.g. a TypeToken's getType(); null when the JSON does not fit. */
    public static <T> T toObject(String json, Type type) {
        try {
            return CheckUtil.isEmpty(json) ? null : (T) gson.fromJson(json, type);
        } catch (Exception e) {
            Log.i("UI", "JsonUtil -> toObject exception", e);
            return null;
        }
    }

}
