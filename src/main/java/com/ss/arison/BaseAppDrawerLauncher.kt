package com.ss.arison

import android.os.Bundle
import com.ss.arison.tutorial.BaseFeedAdLauncher

abstract class BaseAppDrawerLauncher : BaseFeedAdLauncher() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Once the screen is laid out the launcher may start.
        window.decorView.post { goodToGo() }
    }

    /**
     * The launcher is on screen and ready: its tutorial starts (or ends at once when done).
     */
    open fun goodToGo() {
        startTutorial()
    }
}
