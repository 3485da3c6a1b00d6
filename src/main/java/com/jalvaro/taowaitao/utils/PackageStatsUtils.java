/*
 * Queries an app's cache size. The constructor checks GET_PACKAGE_SIZE, stores the callback and at
 * once starts the query, which calls PackageManager's getPackageSizeInfo through reflection with a
 * PkgSizeObserver. When the system reports back, the observer passes the cache size to the
 * Callback. formatFileSize is a separate static helper that renders a byte count with a B, KB, MB
 * or GB suffix.
 */
package com.jalvaro.taowaitao.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Method;

/**
 * 通过反射调用getPackageSizeInfo获取应用的缓存大小，结果经Callback回调
 */
public class PackageStatsUtils {
    private static final String ATTR_PACKAGE_STATS = "PackageStats";
    private Context context;
    private Callback callback;
    private String packageName;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            switch (msg.what) {
                case 1:
                    // Parse bundle for values
                    PackageStats newPs = (PackageStats) msg.getData().getParcelable(ATTR_PACKAGE_STATS);
                    break;
            }
        }
    };

    public PackageStatsUtils(Context context, Callback callback, String pkgName) {
        // Without the permission the constructor throws before any state is stored or any query
        // starts.
        if (context.checkCallingOrSelfPermission(Manifest.permission.GET_PACKAGE_SIZE) != PackageManager.PERMISSION_GRANTED) {
            throw new RuntimeException("Manifest.permission.GET_PACKAGE_SIZE not be granted");
        }
        this.context = context;
        this.callback = callback;
        this.packageName = pkgName;
        // The query starts as part of construction, so the callback must be ready to receive the
        // result as soon as the object exists.
        getPackageInfo(packageName);
    }

    public void getPackageInfo(String pkgName){
        // Get package info
        PackageManager pm = context.getPackageManager();
        try {
            // The method is looked up by name on the runtime PackageManager class; if it is not
            // found, the exception is printed and the callback is never called.
            Method getPackageSizeInfo
                    = pm.getClass().getMethod("getPackageSizeInfo",
                    String.class, IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(pm, pkgName, new PkgSizeObserver());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The thresholds are 1024^3, 1024^2 and 1024. The text keeps two digits after the point by
     * padding with "000" and cutting at the point index plus 3: 1536 gives 1.5, then "1.5000",
     * then "1.50KB".
     */
    public static String formatFileSize(long length) {
        String result = null;
        int pointIndex = 0;
        if (length >= 1073741824) {
            pointIndex = String.valueOf((float) length / 1073741824).indexOf(".");
            result = ((float) length / 1073741824 + "000").substring(0, pointIndex + 3) + "GB";
        } else if (length >= 1048576) {
            pointIndex = String.valueOf((float) length / 1048576).indexOf(".");
            result = ((float) length / 1048576 + "000").substring(0, pointIndex + 3) + "MB";
        } else if (length >= 1024) {
            pointIndex = String.valueOf((float) length / 1024).indexOf(".");
            result = ((float) length / 1024 + "000").substring(0, pointIndex + 3) + "KB";
        } else if (length < 1024) {
            result = Long.toString(length) + "B";
        }
        return result;
    }

    class PkgSizeObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            // A null callback silently drops the result.
            if(callback != null) {
                // Only the cache part of the stats is reported; the succeeded flag is not checked.
                callback.OnCacheSize(pStats.cacheSize);
            }
        }

    }

    public interface Callback{
        void OnCacheSize(long totalCacheSize);
    }
}
