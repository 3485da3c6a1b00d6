// Stand-in for Umeng feedback's obfuscated image helper (com.umeng.fb.image.b): checks a picked
// image and scales it down before it is saved.
package com.umeng.fb.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class b {

    /** Longest side, in pixels, of a saved feedback image. */
    static final int MAX_SIDE = 1280;

    public b() {
    }

    /** Whether the content at uri can be decoded as an image. */
    public static boolean a(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * The bitmap scaled so that its longest side is at most MAX_SIDE; the same bitmap when it is
     * small enough (the larger one is recycled when replaced). Null stays null.
     */
    public static Bitmap a(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_SIDE / side;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
