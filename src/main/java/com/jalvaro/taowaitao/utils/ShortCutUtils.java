/*
 * Asks the home launcher to add or remove a home-screen shortcut. It broadcasts the launcher's
 * INSTALL_SHORTCUT or UNINSTALL_SHORTCUT action with the shortcut's name, icon and a MAIN/LAUNCHER
 * intent that opens the given activity class.
 */
package com.jalvaro.taowaitao.utils;

import android.content.Context;
import android.content.Intent;

public class ShortCutUtils {
    //创建快捷方式的操作
    public static void createShortCut(Context context, int shortcutImg, int shortcutName,Class cls) {
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的标题
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(shortcutName));
        // 快捷方式的图标
        Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource
                .fromContext(context, shortcutImg);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                shortcutIconResource);

        // Sent as false to ask the launcher not to add a second shortcut with the same name.
        shortcut.putExtra("duplicate", false); // 不允许重复创建

        // 快捷方式的动作
        Intent sIntent = new Intent(Intent.ACTION_MAIN);
        sIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The explicit class makes the shortcut open this activity directly, with the MAIN action
        // and LAUNCHER category like a launcher icon.
        sIntent.setClass(context, cls);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, sIntent);

        context.sendBroadcast(shortcut);
    }

    // 删除快捷方式的操作
    public static void delShortcut(Context context, int shortcutName,Class cls) {
        // 删除快捷方式
        Intent shortcut = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        // 快捷方式的标题
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,context.getString(shortcutName));
        // Built the same way as in createShortCut, so the removal names the same title and target
        // intent that the install request sent.
        Intent sIntent = new Intent(Intent.ACTION_MAIN);
        sIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        sIntent.setClass(context, cls);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, sIntent);
        context.sendBroadcast(shortcut);
    }
}
