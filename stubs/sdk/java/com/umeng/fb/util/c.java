// Stand-in for Umeng feedback's obfuscated file helper (com.umeng.fb.util.c): where feedback
// images are kept on the device.
package com.umeng.fb.util;

import android.content.Context;

import java.io.File;

public class c {

    /** The path of the feedback image file with this name, in the app's files directory. */
    public static String b(Context context, String fileName) {
        File dir = new File(context.getFilesDir(), "umeng_fb_images");
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
