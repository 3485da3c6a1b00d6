// Stand-in for Umeng update (com.umeng.update.UmengUpdateAgent): there is no update service, so
// checking for an update does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }

    public static void setUpdateCheckConfig(boolean check) {
    }
}
