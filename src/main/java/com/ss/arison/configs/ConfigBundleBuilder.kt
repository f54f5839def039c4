package com.ss.arison.configs

import android.app.Activity
import android.os.Bundle

/**
 * What a configuration screen needs to know of the running launcher.
 */
class ConfigBundleBuilder {
    fun build(activity: Activity, remote: Activity, name: String): Bundle = Bundle().apply {
        putString(KEY_NAME, name)
        putString(KEY_LAUNCHER, remote.javaClass.name)
        putString(KEY_PACKAGE, activity.packageName)
    }

    companion object {
        const val KEY_NAME = "name"
        const val KEY_LAUNCHER = "launcher"
        const val KEY_PACKAGE = "package"
    }
}
