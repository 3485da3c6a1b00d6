/*
 * Reads and writes values in one private SharedPreferences file, "share_data". The put method
 * picks the storage method from the value's runtime type. The get method picks the read method
 * from the default value's type, so callers must read a key with a default of the same type they
 * stored it with.
 */
package com.jalvaro.taowaitao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类，值以 Object 传入传出（调用方强转）
 */
public class SPUtils {

    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，按 value 的类型（String/Integer/Boolean）选择写入方法
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Values of any other type, such as Long or Float, are stored as their toString text,
            // so they must be read back with a String default.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to memory at once and saves to disk in the background, so a get right after
        // a put sees the new value.
        editor.apply();
    }

    /**
     * 读取数据，按默认值的类型选择读取方法
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(context);
        // If the stored value's type differs from the default's type, SharedPreferences throws
        // ClassCastException; for example, reading an Integer key with a String default throws.
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // A null or unsupported default reads the key as a String with a null fallback.
        return sp.getString(key, null);
    }

    /**
     * 移除某个key值对应的值
     */
    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }

    /**
     * 查询某个key是否已经存在
     */
    public static boolean contains(Context context, String key) {
        return getSp(context).contains(key);
    }
}
