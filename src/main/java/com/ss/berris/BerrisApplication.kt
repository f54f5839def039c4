/*
 * Initializes ActiveAndroid and then AppInitializer, in that order, once the application process
 * is created.
 */
package com.ss.berris

import android.app.Application
import app.analytics.AppInitializer
import com.activeandroid.ActiveAndroid

class BerrisApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ActiveAndroid.initialize(this)
        AppInitializer.initialize(this)
    }
}
