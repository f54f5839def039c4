package com.ss.berris.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings

/**
 * Whether this app is the default home screen: getStatus() is 1 when it is, else 0.
 */
class WidgetStatus(private val context: Context) {

    fun getStatus(): Int {
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        val info = context.packageManager.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY)
        return if (info?.activityInfo?.packageName == context.packageName) 1 else 0
    }

    fun requestDefaultLauncher() {
        context.startActivity(Intent(Settings.ACTION_HOME_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
