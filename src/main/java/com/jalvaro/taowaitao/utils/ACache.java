/*
 * Stores values as one file per key in an "ACache" folder under the app's cache directory. Each
 * file holds a text header line with an expiry time in milliseconds (-1 means no expiry), followed
 * by the payload bytes. The String, JSONArray and Serializable put/get pairs all convert their
 * values to bytes and go through putBytes and getBytes, which write and parse that header. One
 * instance exists per cache directory, so the synchronized file methods serialize every access
 * that goes through get(Context).
 */
package com.jalvaro.taowaitao.utils;

import android.content.Context;

import org.json.JSONArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存，每个key一个文件，可设置保存时间（秒）。
 * 文件格式：第一行为过期时间（毫秒时间戳，-1表示永不过期），其后为数据。
 * 过期或不存在时 getAsXXX 返回null（过期文件同时删除）。
 */
public class ACache {

    private static final String CACHE_DIR_NAME = "ACache";
    /**
     * Keyed by the cache directory's absolute path, so repeated get calls with any Context of the
     * same app return the same instance.
     */
    private static Map<String, ACache> mInstanceMap = new HashMap<String, ACache>();

    private File mCacheDir;

    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), CACHE_DIR_NAME);
        // The lookup and insert share one lock, so two threads calling get at the same moment
        // cannot create two instances for the same directory.
        synchronized (ACache.class) {
            ACache cache = mInstanceMap.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                mInstanceMap.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    // ======================= String =======================

    /**
     * 保存 String 数据
     *
     * @param saveTime 保存的时间，单位：秒
     */
    public void put(String key, String value, int saveTime) {
        putBytes(key, toBytes(value), saveTime);
    }

    /**
     * 读取 String 数据
     *
     * @return 不存在或已过期返回null
     */
    public String getAsString(String key) {
        // getBytes has already dropped the header line and returned null for a missing, expired or
        // malformed file, so only the payload is decoded here.
        byte[] data = getBytes(key);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    // ======================= JSONArray =======================

    /**
     * 保存 JSONArray 数据，永不过期
     */
    public void put(String key, JSONArray value) {
        // The -1 goes through putBytes' saveTime > 0 test and becomes a deadline of -1, so a
        // JSONArray entry never expires.
        putBytes(key, toBytes(value.toString()), -1);
    }

    /**
     * 读取 JSONArray 数据
     */
    public JSONArray getAsJSONArray(String key) {
        String json = getAsString(key);
        if (json == null) {
            return null;
        }
        try {
            // The stored text is not validated when saved, so a value that is not a JSON array
            // text makes this throw, and the method returns null.
            return new JSONArray(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ======================= Serializable =======================

    /**
     * 保存 Serializable 数据
     *
     * @param saveTime 保存的时间，单位：秒
     */
    public void put(String key, Serializable value, int saveTime) {
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            oos.flush();
            // This runs only after writeObject succeeds, so a serialization failure writes nothing
            // and leaves any earlier file for the key untouched.
            putBytes(key, baos.toByteArray(), saveTime);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(oos);
        }
    }

    /**
     * 读取 Serializable 数据
     */
    public Object getAsObject(String key) {
        byte[] data = getBytes(key);
        if (data == null) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(data));
            // Deserialization needs the stored object's class on the classpath; otherwise the
            // exception is caught and null is returned.
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(ois);
        }
    }

    // ======================= 其他 =======================

    private File newFile(String key) {
        // The file name is the decimal hashCode of the key; for example, "a" hashes to 97, so it
        // is stored in a file named "97".
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    private static byte[] toBytes(String value) {
        try {
            return value.getBytes("UTF-8");
        } catch (IOException e) {
            return new byte[0];
        }
    }

    private synchronized void putBytes(String key, byte[] data, int saveTime) {
        // The directory is checked again here because it may have been removed after the
        // constructor created it.
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        // 1000L makes the multiply run in long, so it cannot overflow int for saveTime values
        // above about 2147483 seconds; saveTime 60 gives now + 60000 ms, and 0 or a negative value
        // gives -1 (no expiry).
        long deadline = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : -1;
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates the file, so writing the same key again replaces both its
            // header and its data.
            out = new FileOutputStream(newFile(key));
            out.write((deadline + "\n").getBytes("UTF-8"));
            out.write(data);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    private synchronized byte[] getBytes(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        byte[] all;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            all = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
        int lineEnd = -1;
        // The header ends at the first '\n' byte; payload bytes that contain '\n' are not
        // affected, because only the first one is used.
        for (int i = 0; i < all.length; i++) {
            if (all[i] == '\n') {
                lineEnd = i;
                break;
            }
        }
        // A file with no newline has no readable header and is treated as missing, but it is not
        // deleted.
        if (lineEnd < 0) {
            return null;
        }
        long deadline;
        try {
            deadline = Long.parseLong(new String(all, 0, lineEnd, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
        // For example, a deadline of now + 60000 written 61 seconds ago is in the past, so the
        // file is deleted and the call returns null.
        if (deadline != -1 && System.currentTimeMillis() > deadline) {
            // 已过期
            file.delete();
            return null;
        }
        // For a file "-1\nabc" (6 bytes), lineEnd is 2, so data has length 6 - 2 - 1 = 3 and holds
        // "abc".
        byte[] data = new byte[all.length - lineEnd - 1];
        System.arraycopy(all, lineEnd + 1, data, 0, data.length);
        return data;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
