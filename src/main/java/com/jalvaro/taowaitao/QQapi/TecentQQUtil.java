/*
 * Static UI helpers for login callbacks: a result dialog, dismissal of a held progress dialog, and
 * a toast posted to the UI thread.
 */
package com.jalvaro.taowaitao.QQapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

/**
 * QQ登录回调用的界面小工具：结果对话框、Toast。
 */
public class TecentQQUtil {

    /** 当前显示的进度对话框，没有则为null */
    private static Dialog mProgressDialog;

    /**
     * 弹出结果对话框
     */
    public static void showResultDialog(Context context, String msg, String title) {
        if (msg == null) return;
        // Commas become line breaks, so "a,b" shows on two lines; a null message shows no dialog
        // at all.
        String rmsg = msg.replace(",", "\n");
        new AlertDialog.Builder(context).setTitle(title).setMessage(rmsg)
                .setNegativeButton("知道了", null).create().show();
    }

    /**
     * 关闭进度对话框
     */
    public static final void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 在UI线程上显示Toast
     */
    public static final void toastMessage(final Activity activity, final String message) {
        // runOnUiThread lets this be called from a callback running off the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
