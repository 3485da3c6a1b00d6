// Stand-in for Umeng feedback's obfuscated image loader (com.umeng.fb.image.a): shows a feedback
// image file in an ImageView, decoded no larger than needed.
package com.umeng.fb.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class a {

    private static a instance;

    private a() {
    }

    public static synchronized a a() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    /**
     * Decodes the file at path, sampled down so its longest side is not much above size pixels,
     * into the view. A missing or undecodable file clears the view.
     */
    public void a(String path, ImageView imageView, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            imageView.setImageDrawable(null);
            return;
        }
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (size > 0 && side / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        imageView.setImageBitmap(bitmap);
    }
}
