/*
 * Saves an image picked through a content Uri as a JPEG at the path c.b gives for a file name,
 * then tells the caller through a Handler. saveImageAsync runs saveBitmapToFile on an AsyncTask,
 * which decodes a downsampled bitmap sized from the screen's longer side, passes it through the
 * inherited a, writes it at quality 80 and recycles it.
 */
package com.jalvaro.taowaitao.fb;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.umeng.fb.image.b;
import com.umeng.fb.util.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class UMengB extends b {
    private static final String TAG = UMengB.class.getName();

    public UMengB() {
        super();
    }

    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * The handler receives a message whose obj is the file name, sent from onPostExecute on the
     * main thread and only on success; on failure it receives nothing.
     */
    public static void saveImageAsync(final Context context, final Uri uri, final String fileName,
            final Handler handler) {
        AsyncTask<Void, Boolean, Boolean> asyncTask = new AsyncTask<Void, Boolean, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return saveBitmapToFile(context, uri, fileName);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    Message msg = new Message();
                    msg.obj = fileName;
                    handler.sendMessage(msg);
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Any exception while decoding or writing deletes the target file and returns false; the
     * bitmap is recycled and the stream closed in every case.
     */
    private static boolean saveBitmapToFile(Context context, Uri uri, String fileName) {
        boolean isSuccess = true;
        FileOutputStream fileOutputStream = null;
        Bitmap bitmap = null;
        String path = c.b(context, fileName);
        File imageFile = new File(path);
        try {
            bitmap = a(decodeSampledBitmap(context, uri));
            fileOutputStream = new FileOutputStream(imageFile);
            if (null != bitmap) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            }
        } catch (Exception e) {
            imageFile.delete();
            isSuccess = false;
            e.printStackTrace();
        } finally {
            recycleBitmap(bitmap);
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    /**
     * Reads the image twice: a bounds-only pass gives its size, returning null when the decoder
     * reports -1, and a second pass decodes with inSampleSize set to the image's longer side
     * divided by the screen's longer side. For example, 4000 pixels against 1920 gives 4000 / 1920
     * = 2, while an image no larger than the screen keeps 1. Synchronized on the class, so decodes
     * run one at a time.
     */
    private static synchronized Bitmap decodeSampledBitmap(Context context, Uri uri) throws IOException {
        Bitmap bitmap = null;
        ContentResolver cr = context.getContentResolver();
        InputStream inputStream = cr.openInputStream(uri);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();

        if (options.outWidth == -1 || options.outHeight == -1) {
            return null;
        }
        int size = options.outHeight > options.outWidth ? options.outHeight : options.outWidth;
        int scale = 1;
        int maxSize = getScreenMaxSize(context);
        if (size > maxSize) {
            scale = size / maxSize;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        inputStream = cr.openInputStream(uri);
        bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();
        return bitmap;
    }

    private static int getScreenMaxSize(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels > metric.widthPixels ? metric.heightPixels
                : metric.widthPixels;
    }
}
