/*
 * Holds app-wide static state (context, debug flag, log tag, screen metrics, feed cell size,
 * package and device info) plus helpers for thread checks, running-activity checks and a
 * SharedPreferences cache of the discovery list. init fills these statics and calls initData, so
 * it must run before other code reads them. The discovery list is written by setMyItems as one
 * size key plus five keys per index, read back by getMyItems and cleared by removeMyItems, all
 * through SPUtils.
 */
package com.jalvaro.taowaitao.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.jalvaro.taowaitao.DropGridView.Item;
import com.jalvaro.taowaitao.beans.InterestBean;

import java.util.LinkedList;
import java.util.List;

public class MyUtils {

    //全局Context
    private static Context context = null;

    //磁盘缓存写（获取）的锁
    public final static byte[] writeLock = new byte[0];

    //SP
    public static SharedPreferences sharedPreferences;
    /**
     * Like sharedPreferences, this is never assigned here; the caller must set both before init,
     * because init calls edit() on each.
     */
    public static SharedPreferences sharedPreferences_image;
    /**
     * Created once in init and shared by all callers, so pending edits from different places go
     * through the same editor.
     */
    public static SharedPreferences.Editor editor;
    public static SharedPreferences.Editor editor_image;

    //log 开关
    public static boolean Debug_Model = true;
    //log tag
    public static String Tag = "belvilio";

    //标签广场===发现列表
    //瀑布流Item Key
    public static final String FOUND_LIST_KEY_SIZE = "FOUND_LIST_KEY_SIZE";
    public static final String FOUND_LIST_WEIGHT = "FOUND_LIST_WEIGHT";
    public static final String FOUND_LIST_ID = "FOUND_LIST_ID";
    public static final String FOUND_LIST_GROUP = "FOUND_LIST_GROUP";
    public static final String FOUND_LIST_PIC = "FOUND_LIST_PIC";
    public static final String FOUND_LIST_NUM = "FOUND_LIST_NUM";

    //SDCard路径
    public static String SDCARD_IMG_ROOT_DIR = "";

    public static float density;//dpi比例
    public static int densityDpi = 160;//dpi值
    public static int window_height;
    public static int window_width;

    //feed流模块的宽、高
    public static int layout_width = 1;
    public static int layout_height = 1;

    //个性化推送
    public static String SKU_PUSH = "";

    public static Intent PushServiceIntent ;

    //获取app版本、pkgname
    public static String versionName = "";
    public static String packageName = "";

    //获取手机设备信息
    public static String deviceId = "";
    public static String macAddress = "";

    //我喜欢的页数
    public static final String INTEREST_SIZE_KEY = "INTEREST_SIZE_KEY";

    public static void init(Context pContext, boolean debug_model, String sdcard_img_root_dir, String tag, int layout_width, int layout_height, String sku_push) {
        context = pContext;
        Debug_Model = debug_model;
        Tag = tag;
        // Throws NullPointerException if sharedPreferences or sharedPreferences_image is still
        // null at this point.
        editor = sharedPreferences.edit();
        editor_image = sharedPreferences_image.edit();
        SDCARD_IMG_ROOT_DIR = sdcard_img_root_dir;
        //获屏幕高宽
        DisplayMetrics dm = new DisplayMetrics();
        // The new DisplayMetrics above is replaced at once; the values come from the context's
        // resources as they are at init time.
        dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        densityDpi = dm.densityDpi;
        window_height = dm.heightPixels;
        window_width = dm.widthPixels;
        // A 0 argument keeps the current value, which starts at 1 and so never becomes 0 through
        // init.
        if (layout_width != 0) {
            MyUtils.layout_width = layout_width;
        }
        if (layout_height != 0) {
            MyUtils.layout_height = layout_height;
        }
        //个性化推送
        SKU_PUSH = sku_push;
        // Runs last, after context is stored, so the package and device fields are filled in
        // during init.
        initData(context);
    }

    public static void initData(Context context){
        try {
            PackageManager manager = context.getPackageManager();
            // The inner catch only covers a missing package, so the device lookups below still run
            // if it fires.
            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                packageName = info.packageName;
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            //手机设备信息
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // deviceId is set before the Wi-Fi lookup, so a failure there leaves the device id in
            // place.
            deviceId = telephonyManager.getDeviceId();

            WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();

        } catch (Exception e) {
            // Any failure in the device or Wi-Fi lookups ends here, leaving the remaining fields
            // at their previous values (initially "").
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return context;
    }

    private static boolean isMainThread() {
        // A thread with no Looper gets null here, which never equals the main looper, so it counts
        // as a background thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void assertInMainThread() {
        // Lets code that must touch the UI fail fast when called off the main thread.
        if (!isMainThread()) {
            throw new RuntimeException("Main thread assertion failed");
        }
    }

    public static void assertInThread() {
        // The opposite check, for blocking work such as disk or network access that must stay off
        // the main thread.
        if (isMainThread()) {
            throw new RuntimeException("Thread assertion failed");
        }
    }

    /*标签广场==发现列表
    获取和缓存*/
    public static void setMyItems(Context mcontext,List<Item> list) {
        // Keys are the constant plus the index, e.g. item 0 uses "FOUND_LIST_ID0" and item 3 uses
        // "FOUND_LIST_PIC3"; the size key tells getMyItems how many indexes to read.
        int size = list.size();
        SPUtils.put(mcontext, MyUtils.FOUND_LIST_KEY_SIZE, size);
        for (int i = 0; i < size; i++) {
            Item item = list.get(i);
            SPUtils.put(mcontext, MyUtils.FOUND_LIST_WEIGHT + i, item.getSpans());
            InterestBean interestBean = item.getInterestBean();
            SPUtils.put(mcontext, MyUtils.FOUND_LIST_ID + i, interestBean.getId());
            SPUtils.put(mcontext, MyUtils.FOUND_LIST_GROUP + i, interestBean.getGroup());
            SPUtils.put(mcontext, MyUtils.FOUND_LIST_PIC + i, interestBean.getPic());
            SPUtils.put(mcontext, MyUtils.FOUND_LIST_NUM + i, interestBean.getArticle_num());
        }
    }

    public static List<Item> getMyItems(Context mcontext) {
        // With nothing stored the default 0 is used and an empty list is returned.
        int size = (Integer) SPUtils.get(mcontext, MyUtils.FOUND_LIST_KEY_SIZE, 0);
        List<Item> list = new LinkedList<>();
        for (int i = 0; i < size; i++) {
            // The casts here assume the value types that setMyItems wrote; a missing key falls
            // back to span 1 or an empty string.
            int spanWeight = (Integer) SPUtils.get(mcontext, FOUND_LIST_WEIGHT + i, 1);
            String id = (String) SPUtils.get(mcontext, FOUND_LIST_ID + i, "");
            String group = (String) SPUtils.get(mcontext, FOUND_LIST_GROUP + i, "");
            String pic = (String) SPUtils.get(mcontext, FOUND_LIST_PIC + i, "");
            String articleNum = (String) SPUtils.get(mcontext, FOUND_LIST_NUM + i, "");

            InterestBean interestBean = new InterestBean();
            interestBean.setId(id);
            interestBean.setGroup(group);
            interestBean.setPic(pic);
            interestBean.setArticle_num(articleNum);

            // Each bean is rebuilt from the four stored strings only, so any other bean fields
            // keep their defaults.
            Item item = new Item(spanWeight, interestBean);
            list.add(item);
        }
        return list;
    }

    //清空发现模块的spList缓存
    public static void removeMyItems(Context mcontext) {
        // Size is read before the loop because the first pass removes the size key; the contains
        // checks make later passes on that key no-ops.
        int size = (Integer) SPUtils.get(mcontext, FOUND_LIST_KEY_SIZE, 0);
        for (int i = 0; i < size; i++) {

            if (SPUtils.contains(mcontext, FOUND_LIST_KEY_SIZE)) {
                SPUtils.remove(mcontext, FOUND_LIST_KEY_SIZE);
            }
            if (SPUtils.contains(mcontext, FOUND_LIST_ID + i)) {
                SPUtils.remove(mcontext, FOUND_LIST_ID + i);
            }
            if (SPUtils.contains(mcontext, FOUND_LIST_GROUP + i)) {
                SPUtils.remove(mcontext, FOUND_LIST_GROUP + i);
            }
            if (SPUtils.contains(mcontext, FOUND_LIST_PIC + i)) {
                SPUtils.remove(mcontext, FOUND_LIST_PIC + i);
            }
            if (SPUtils.contains(mcontext, FOUND_LIST_NUM + i)) {
                SPUtils.remove(mcontext, FOUND_LIST_NUM + i);
            }
        }
    }

    //我喜欢的页数设置
    public static void setMyInterestSize(Context context, int size) {
        SPUtils.put(context, INTEREST_SIZE_KEY, size);
    }

    public static int getMyInterestSize(Context context) {
        // Defaults to 2 when no size has been saved.
        return (int) SPUtils.get(context, INTEREST_SIZE_KEY, 2);
    }

    //判断mainActivity是否在运行
    public static boolean isExsitMianActivity(Context context, Class cls) {
        Intent intent = new Intent(context, cls);
        // A null result means no activity in the system matches the class, so the method returns
        // false without querying tasks.
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean isRunning = false;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the 10 most recent tasks are checked, and only their base activity, so the
            // activity counts as running only when it sits at the root of one of them.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10); //获得当前所有的栈
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    isRunning = true;
                    break;  //跳出循环，优化效率
                }
            }
        }
        return isRunning;
    }

    /**
     * 判断应用是否处于前台
     * @param context 上下文
     * @param className 当前activity的名字
     * @return true if is the foreground, otherwise false.
     */
    public static boolean isForeground(Context context, String className) {
        // A null context or empty class name gives false without a system query.
        if (context == null || TextUtils.isEmpty(className))
            return false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is fetched; its top activity is taken as the one in the
        // foreground.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            // Compared by fully qualified class name, so the caller must pass the name in that
            // form, e.g. from Class.getName().
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName()))
                return true;
        }
        return false;
    }

}
