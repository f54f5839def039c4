package com.ss.terminal2

import android.content.Context
import com.jaredrummler.android.processes.AndroidProcesses
import com.jaredrummler.android.processes.models.AndroidAppProcess

object ProcessLister {

    /**
     * The running app processes in the foreground, read from /proc by android-processes.
     */
    fun listProcesses(context: Context): List<AndroidAppProcess> = AndroidProcesses.getRunningForegroundApps(context)
}
