package com.ss.aris.open.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console

/**
 * A widget the launcher shows in its widget area: created with the launcher's context and console,
 * asked for its view, then entered; it follows the launcher's pause, resume and destroy.
 */
abstract class ArisWidget {

    /**
     * Set in onCreate. Java subclasses read it as a field.
     */
    protected lateinit var context: Context

    private val intervalHandler = Handler(Looper.getMainLooper())

    open fun onCreate(context: Context, console: Console) {
        this.context = context
    }

    /**
     * The view the launcher adds to its widget area.
     */
    abstract fun getView(root: ViewGroup, name: String): View

    /**
     * Shows the widget, animated or at once, and calls then when it is shown.
     */
    open fun enter(then: () -> Unit, animated: Boolean) {
        then()
    }

    open fun onPause() {
    }

    open fun onResume() {
    }

    /**
     * Stops every task registered with registerIntervalTask.
     */
    open fun onDestroy() {
        intervalHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Runs task on the main looper now and then every period ms, until onDestroy.
     */
    protected fun registerIntervalTask(task: Runnable, period: Long) {
        intervalHandler.post(object : Runnable {
            override fun run() {
                task.run()
                intervalHandler.postDelayed(this, period)
            }
        })
    }
}
