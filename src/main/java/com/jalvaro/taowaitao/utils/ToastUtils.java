/*
 * Shows a given message as a short-duration Android toast.
 */
package com.jalvaro.taowaitao.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class ToastUtils {

    /**
     * 短时间显示Toast
     */
    public static void showShort(Context context, String message) {
        // makeText only builds the toast; without show() nothing appears.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
