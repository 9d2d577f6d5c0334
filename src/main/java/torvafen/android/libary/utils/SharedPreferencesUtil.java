/*
 * Static helpers that persist small values in the app's private SharedPreferences files and read
 * them back. Longs, ints and Base64-encoded serialized objects share the "wawafaceObject" file, so
 * one key there holds only one type at a time. saveValue and getValue use the separate "imageUrls"
 * file and pick the typed accessor from the runtime class of the value passed in. The draft-text
 * methods work on one fixed key in "topic_savedata_name". Every write ends with Editor.commit(),
 * which writes synchronously before returning. Every reader falls back to 0, the caller's default
 * or null when the key is missing.
 */
package torvafen.android.libary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPreferencesUtil {
    /**
     * Writes into the same "wawafaceObject" file that getLong2 reads. commit() blocks until the
     * write finishes, so a call on the main thread pays that I/O time.
     */
    public static void saveLong(Context mContext, String key, long value) {
        SharedPreferences mSharedPreferences;
        mSharedPreferences = mContext.getSharedPreferences("wawafaceObject",
                Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    /**
     * 得到缓存的long值
     *
     * @param mContext
     * @param key
     * @return
     */
    public static long getLong2(Context mContext, String key) {
        SharedPreferences mSharedPreferences;
        mSharedPreferences = mContext.getSharedPreferences("wawafaceObject",
                Context.MODE_PRIVATE);
        // A missing key yields 0, so callers cannot tell a stored 0 from an absent key.
        long value = mSharedPreferences.getLong(key, 0);
        return value;
    }

    public static void saveInt(Context mContext, String key, int value) {
        SharedPreferences mSharedPreferences;
        mSharedPreferences = mContext.getSharedPreferences("wawafaceObject",
                Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    /**
     * 得到缓存的int值
     *
     * @param mContext
     * @param key
     * @return
     */
    public static int getInt2(Context mContext, String key) {
        SharedPreferences mSharedPreferences;
        mSharedPreferences = mContext.getSharedPreferences("wawafaceObject",
                Context.MODE_PRIVATE);
        // As with getLong2, an absent key and a stored 0 both return 0.
        return mSharedPreferences.getInt(key, 0);
    }

    /**
     * Reads the same file and key space as getInt2, but the caller chooses the value returned when
     * the key is absent.
     */
    public static int getIntOrDefault(Context mContext, String key, int defaultId) {
        SharedPreferences mSharedPreferences;
        mSharedPreferences = mContext.getSharedPreferences("wawafaceObject",
                Context.MODE_PRIVATE);
        return mSharedPreferences.getInt(key, defaultId);
    }

    /**
     * 存储字符串值 布尔值 整型 浮点型 长整型
     * 可存储的数据类型
     * @param mContext
     * @param key
     * @param value     Integer,Boolean,String,Float,Long
     */
    public static void saveValue(Context mContext, String key, Object value) {
        //获取value底类型
        String valueType = value.getClass().getSimpleName();
        SharedPreferences mSharedPreferences;
        mSharedPreferences = mContext.getSharedPreferences("imageUrls",
                Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        // Dispatch is on the simple class name. An Integer 5 goes to putInt, while a Double or any
        // type outside these five matches nothing, and the commit below then writes an unchanged
        // file. A null value fails earlier, at getClass(), with NullPointerException.
        if ("Integer".equals(valueType)) {
            mEditor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(valueType)) {
            mEditor.putBoolean(key, (Boolean) value);
        } else if ("String".equals(valueType)) {
            mEditor.putString(key, (String) value);
        } else if ("Float".equals(valueType)) {
            mEditor.putFloat(key, (Float) value);
        } else if ("Long".equals(valueType)) {
            mEditor.putLong(key, (Long) value);
        }
        mEditor.commit();
    }

    /**
     * The default's runtime class chooses the typed getter, so it must match the type saved by
     * saveValue. For example, a key saved as Integer and read with a Long default makes
     * SharedPreferences throw ClassCastException. Any other default type returns null, and a null
     * default throws NullPointerException at getClass().
     */
    public static Object getValue(Context mContext, String key, Object defaultObject) {
        //获取value底类型
        String valueType = defaultObject.getClass().getSimpleName();
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("imageUrls",
                Context.MODE_PRIVATE);
        if ("Integer".equals(valueType)) {
            return mSharedPreferences.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(valueType)) {
            return mSharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if ("String".equals(valueType)) {
            return mSharedPreferences.getString(key, (String) defaultObject);
        } else if ("Float".equals(valueType)) {
            return mSharedPreferences.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(valueType)) {
            return mSharedPreferences.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    /**
     * 读取对象
     *
     * @param context
     * @param key
     */
    public static <T> T getObject(Context context, String key) {
        if (context == null) {
            throw new RuntimeException("请先调用带有context，name参数的构造！");
        }
        // Reads the file that saveObject writes, returning null when the key is absent or its
        // bytes cannot be turned back into an object.
        return deserialize(key, context.getSharedPreferences("wawafaceObject", Context.MODE_PRIVATE));
    }

    public static void saveObject(Context context, String key, Object obj) {

        SharedPreferences preference = context.getSharedPreferences("wawafaceObject", Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            // obj must be Serializable. Otherwise writeObject throws NotSerializableException, an
            // IOException that is caught below, and nothing is stored.
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // The serialized bytes are Base64-encoded because SharedPreferences stores only
            // strings and primitives. deserialize reverses the encoding with the same DEFAULT
            // flag.
            String objBase64 = new String(Base64.encode(baos
                    .toByteArray(), Base64.DEFAULT));
            Editor editor = preference.edit();
            editor.putString(key, objBase64);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whether or not serialization succeeded. oos is null if its
            // constructor threw.
            try {
                baos.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private static <T> T deserialize(String key, SharedPreferences preference) {
        T t = null;
        // A key that saveLong or saveInt wrote into this same file would make getString throw
        // ClassCastException here.
        if (preference.contains(key)) {
            byte[] base64 = Base64.decode(
                    preference.getString(key, null), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                // The cast to T is unchecked, so a mismatched T surfaces as ClassCastException at
                // the caller's assignment, not here.
                t = (T) ois.readObject();
            } catch (StreamCorruptedException e) {
                // Read and decode failures are only printed, so the method returns null exactly as
                // it does for a missing key.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return t;
    }

    public static SharedPreferences getPreferences(Context context, String prefName){
        // Opens any named private preference file, for example to hand to clearPreferences.
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static void clearPreferences(SharedPreferences sharedPreferences){
        Editor editor = sharedPreferences.edit();
        // Removes every key in the given file, not only keys written through this class.
        editor.clear();
        editor.commit();
    }


    /**
     * 删除草稿数据
     * @param mContext
     */
    public static void removeSendData(Context mContext) {
        SharedPreferences mSharedPreferences;
        mSharedPreferences = mContext.getSharedPreferences(
                "topic_savedata_name",
                Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        // Only the draft key is removed. Other keys in "topic_savedata_name" stay.
        mEditor.remove("topic_send_save_data");
        mEditor.commit();
    }

    /**
     * 保存草稿UTF8字符串数据
     * @param mContext
     * @param data
     */
    public static void saveSendData(Context mContext, String data) {
        SharedPreferences mSharedPreferences;
        mSharedPreferences = mContext.getSharedPreferences(
                "topic_savedata_name",
                Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("topic_send_save_data",data);
        mEditor.commit();
    }

    /**
     * 获取草稿UTF8字符串数据
     * @param mContext
     * @return
     */
    public static String getSendData(Context mContext) {
        // Returns null when no draft was saved or after removeSendData.
        return  mContext.getSharedPreferences(
                "topic_savedata_name",
                Context.MODE_PRIVATE).getString("topic_send_save_data", null);
    }
}
