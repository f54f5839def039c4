package com.ss.berris.configs

import android.app.Activity
import android.content.Intent
import android.os.Bundle

object ConfigurationHelper {
    /**
     * Opens the configuration screen for the launcher the bundle describes.
     */
    @JvmStatic
    fun open(activity: Activity, bundle: Bundle) {
        activity.startActivity(Intent(activity, HomeConfigActivity::class.java).putExtras(bundle))
    }
}
