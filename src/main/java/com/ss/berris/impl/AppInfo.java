package com.ss.berris.impl;

import android.content.Context;

/**
 * What this build is: the Google Play pro build of the terminal launcher.
 */
public class AppInfo {
    public static boolean isDebug() {
        return false;
    }

    public static boolean isChina() {
        return false;
    }

    public static boolean isChinaBuild() {
        return isChina();
    }

    public static boolean isPro() {
        return true;
    }

    public static String getChannel(Context context) {
        return isChina() ? "china" : "google";
    }

    /**
     * Remote ad-id keys end with "_" and this suffix.
     */
    public static String getAdKeySuffix(Context context) {
        return getChannel(context) + (isPro() ? "_pro" : "");
    }

    public static int getVersion() {
        return 1;
    }

    public static String getVersionName() {
        return "1.0";
    }
}
