/*
 * Lists the device's launchable apps except this one as name and intent pairs, sorted by lowercase
 * name, and turns them into pipes. The default pipe prints every name to the console. Search makes
 * one pipe per match, which prints an "open" line and starts the app.
 */
package com.ss.aris.open.pipes.impl

import android.content.Context
import android.content.Intent
import com.ss.aris.open.console.Console
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.entity.Pipe

/**
 * Finds installed apps by name and opens them; its default pipe lists them all.
 */
class ApplicationPipe(private val context: Context, private val console: Console) : BasePipe(ID) {

    companion object {
        const val ID = 1
    }

    private fun apps(): List<Pair<String, Intent>> {
        val pm = context.packageManager
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        return pm.queryIntentActivities(main, 0)
            .filter { it.activityInfo.packageName != context.packageName }
            .map {
                // Each intent targets the exact activity and adds NEW_TASK so any Context can
                // start it.
                it.loadLabel(pm).toString() to Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(it.activityInfo.packageName, it.activityInfo.name)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            .sortedBy { it.first.lowercase() }
    }

    override val defaultPipe: Pipe
        get() = Pipe(id, "apps") { apps().forEach { console.input(it.first) } }

    /**
     * Apps whose name starts with the input come first, then those that contain it.
     */
    override fun search(input: String): List<Pipe> {
        val key = input.trim().lowercase()
        // Blank input finds nothing, so whitespace alone lists no apps.
        if (key.isEmpty()) return emptyList()
        // False sorts before true and the sort is stable, so for "ca", Calculator and Camera
        // precede Google Camera, each group keeping alphabetical order.
        return apps().filter { it.first.lowercase().contains(key) }
            .sortedBy { !it.first.lowercase().startsWith(key) }
            .map { (name, intent) ->
                Pipe(id, name) {
                    console.input("open $name")
                    context.startActivity(intent)
                }
            }
    }
}
