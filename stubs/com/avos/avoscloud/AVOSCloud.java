// Stand-in for com.avos.avoscloud.AVOSCloud (LeanCloud SDK): no server; objects are kept per class
// in a local folder (see LocalStore), and callbacks come on the main looper as the SDK's do.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    static Context applicationContext;
    private static boolean debugLogEnabled;

    public static void initialize(Context context, String applicationId, String clientKey) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * When on, every query and save is written to the Android log.
     */
    public static void setDebugLogEnabled(boolean enabled) {
        debugLogEnabled = enabled;
    }

    public static boolean isDebugLogEnabled() {
        return debugLogEnabled;
    }
}
