/*
 * Provides bitmap helpers: a blocking download that decodes an image from a URL, a bytes-per-pixel
 * lookup by Bitmap.Config, and PNG export to a file path. The two I/O methods catch IOException,
 * print it, and report failure with null or false instead of throwing.
 */
package com.jalvaro.taowaitao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具类
 */
public class BitmapUtils {

    /**
     * 根据网络图片地址下载图片（需在子线程调用）
     *
     * @return 失败返回null
     */
    public static Bitmap returnBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            // The network request blocks, so on Android calling this on the main thread throws
            // NetworkOnMainThreadException, which is not an IOException and is not caught here.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image, so null covers
            // both a network failure and bad image data.
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed before disconnect so that the connection is released only after
            // its body stream is done.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * 每个像素所占字节数
     */
    public static int getBytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565) {
            return 2;
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        // Any other config, including null, also falls back to 1 byte per pixel.
        return 1;
    }

    /**
     * 以PNG格式保存图片到指定路径
     *
     * @return 是否保存成功
     */
    public static boolean saveBitmapByPNG(Bitmap bitmap, String filePath) {
        FileOutputStream out = null;
        try {
            File file = new File(filePath);
            File parent = file.getParentFile();
            // Missing parent folders are created first, because FileOutputStream fails when its
            // directory does not exist.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            // PNG is lossless, so compress ignores the quality value of 100; result is false if
            // compression fails, even though the file was already created.
            boolean result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
