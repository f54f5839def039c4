/*
 * Checks the terminal home's command handling. Typing an app's name and pressing enter launches
 * that app and echoes the command, and an unknown name prints "command not found". Scripts run
 * base pipes by id. A helper installs launcher activities into the shadow package manager so the
 * search has candidates.
 */
package com.ss.arison

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.EditText
import com.ss.aris.open.pipes.impl.ScriptConvertor
import com.ss.berris.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class TerminalTest : AppTest() {

    /**
     * Installs a labelled package with a MAIN/LAUNCHER activity and returns that activity's
     * component.
     */
    private fun install(pkg: String, label: String) = ComponentName(pkg, "$pkg.Main").also {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
        pm.addActivityIfNotPresent(it)
        pm.addIntentFilterForActivity(it, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    @Test
    fun enterRunsTypedCommand() {
        install("org.example.keep", "Keep notes")
        val notes = install("org.example.notes", "Notes")
        val home = startHome()
        val input = home.findViewById<EditText>(R.id.input)
        fun enter(text: String) {
            input.setText(text)
            // A full key press: down, then up, then the looper runs.
            input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
            input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
            idle()
        }
        // With both "Keep notes" and "Notes" installed, the exact label wins.
        enter("notes")
        assertEquals(notes, shadowOf(home).nextStartedActivity.component)
        enter("nosuchapp")
        assertEquals(listOf("$ notes", "open Notes", "$ nosuchapp", "nosuchapp: command not found"),
            texts(home.findViewById<ViewGroup>(R.id.console_lines)).takeLast(4))
        // Home logs each enter with the name it resolved, null when nothing matched.
        assertEquals(listOf("enter: Notes from input", "enter: null from input"),
            ShadowLog.getLogsForTag("Home").map { it.msg }.filter { it.startsWith("enter") })
    }

    @Test
    fun scriptsRunBasePipesById() {
        val calc = install("org.example.calc", "Calculator")
        install("org.example.clock", "Clock")
        val home = startHome()
        val launcher = launcher(home)
        // Base pipe 1 with "calc" opens the matching app; with an empty value it lists the
        // installed apps instead.
        launcher.execute(ScriptConvertor.getScript(1, "calc"))
        assertEquals(calc, shadowOf(home).nextStartedActivity.component)
        launcher.execute(ScriptConvertor.getScript(1, ""))
        // No pipe has id 7 here, so the raw script is reported as not found.
        launcher.execute("pipe://id=7")
        assertEquals(listOf("$ pipe://id=1", "Calculator", "Clock", "$ pipe://id=7", "pipe://id=7: command not found"),
            texts(home.findViewById<ViewGroup>(R.id.console_lines)).takeLast(5))
    }
}
