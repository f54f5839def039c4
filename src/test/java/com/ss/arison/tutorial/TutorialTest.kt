/*
 * Drives the first-run tutorial on Home from start to end. It checks the T3_ events reported, the
 * saved tutorial_step, each step's dialogs and what each positive button turns on. Other tests
 * resume at a saved step, pass steps that remote flags turn off, and cover other launchers and
 * another default home. They also cover the prompts after the tutorial: the video link, pipes run
 * on start and rate-us. One EventLogger, registered before each test, records each event name and
 * the uptime at which it was logged.
 */
package com.ss.arison.tutorial

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PointF
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.analytics.RemoteConfigManager.*
import com.ss.arison.R
import com.ss.berris.AppTest
import com.ss.berris.analytics.AnalyticsTracker
import com.ss.berris.analytics.EventLogger
import com.ss.berris.home.Home
import com.takusemba.spotlight.target.SimpleTarget
import indi.shinado.piping.config.GlobalConfigurations
import indi.shinado.piping.config.TerminalConfigurations
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class TutorialTest : AppTest() {

    companion object {
        /**
         * Static so the shared logger writes to the lists the tests read; both are cleared before
         * each test.
         */
        val events = ArrayList<String>()
        /**
         * Last log time per event, used to check the gap between the tutorial's end and the
         * auto-run pipe.
         */
        val times = HashMap<String, Long>()

        fun log(event: String) {
            events.add(event)
            times[event] = SystemClock.uptimeMillis()
        }

        val logger = object : EventLogger {
            override fun initialize(context: Context) {}
            override fun logEvent(context: Context, eventName: String) = log(eventName)
            override fun logEventWithValue(context: Context, eventName: String, valueName: String) = log("$eventName:$valueName")
            // Key-value events are not recorded.
            override fun logEventWithKeyValue(context: Context, eventName: String, keyName: String, valueName: String) {}
            override fun release(context: Context) {}
        }
    }

    @Before
    fun clear() {
        events.clear()
        times.clear()
        // Registered again for each test, because the base class clears the tracker's loggers
        // after each one.
        AnalyticsTracker.register(logger)
    }

    /**
     * Expands a space-separated list into expected names, e.g. "a b" gives T3_a and T3_b.
     */
    private fun t3(list: String) = list.split(" ").map { "T3_$it" }

    private fun reported() = events.filter { it.startsWith("T3_") }

    /**
     * Writes the step to the global preferences when one is given, then returns the stored value,
     * 0 if unset.
     */
    private fun step(n: Int? = null): Int {
        val sp = app.getSharedPreferences("global", 0)
        n?.let { sp.edit().putInt("tutorial_step", it).commit() }
        return sp.getInt("tutorial_step", 0)
    }

    /**
     * The step and the remote values must be in place before Home reads them at start.
     */
    private fun start(step: Int, vararg values: Pair<String, Any>): Home {
        step(step)
        remote(*values)
        return startHome()
    }

    /**
     * The spotlight overlay is the decor view's last child.
     */
    private fun spotlight(home: Home) = (home.window.decorView as ViewGroup).let { it.getChildAt(it.childCount - 1) }

    private fun touch(view: View) {
        val t = SystemClock.uptimeMillis()
        // A tap at (1,1), down and up at the same instant, then 500 ms of looper time so delayed
        // work after the tap runs.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { view.dispatchTouchEvent(MotionEvent.obtain(t, t, it, 1f, 1f, 0)) }
        idle(500)
    }

    /**
     * Null when no tutorial dialog is shown.
     */
    private fun title(home: Home) = home.findViewById<TextView>(R.id.dialog_title)?.text?.toString()

    private fun click(home: Home, id: Int) = home.findViewById<View>(id).performClick()

    private fun dialogOk() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun started() = shadowOf(app).nextStartedActivity

    private fun lines(home: Home) = texts(home.findViewById(R.id.console_lines))

    @Test
    fun tutorialRunsThroughEveryStep() {
        val home = startHome()
        idle(500)
        assertEquals(listOf("Results", app.getString(R.string.tutorial_result_content)), texts(spotlight(home)))
        touch(spotlight(home))
        val keyboard = spotlight(home)
        assertEquals("Enter", texts(keyboard)[0])
        // The target's point is read by reflection; it lies 24 dp in from the bottom-right corner.
        val target = keyboard.javaClass.getDeclaredField("target").apply { isAccessible = true }.get(keyboard) as SimpleTarget
        val m = app.resources.displayMetrics
        assertEquals(PointF(m.widthPixels - 24 * m.density, m.heightPixels - 24 * m.density), target.point)
        touch(keyboard)
        assertEquals("Chat", title(home))
        // The default-launcher step passes by itself, because this app is already home, so the
        // chat dialog is at step 3.
        assertEquals(3, step())
        click(home, R.id.btn_positive)
        // Each positive button leads to an alert; dialogOk accepts the latest one.
        dialogOk()
        click(home, R.id.btn_positive)
        assertTrue(GlobalConfigurations(app).isFeedEnabled)
        dialogOk()
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", started().action)
        click(home, R.id.btn_positive)
        dialogOk()
        // Adding to and removing from the folder each end in an alert, so two are accepted.
        dialogOk()
        click(home, R.id.btn_positive)
        val request = shadowOf(home).lastRequestedPermission
        // The result is delivered by hand; IntArray(3) is three zeros, that is, PERMISSION_GRANTED
        // for each.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(3))
        assertTrue(TerminalConfigurations(app).isContactsEnabled)
        click(home, R.id.btn_positive)
        assertTrue("Instant run" in texts(ShadowDialog.getLatestDialog().window!!.decorView))
        assertEquals(t3("basic_show_result basic_show_keyboard setDefaultLauncher_already_home enableChat_show " +
                "enableChat_clicked enableNotification_show enableNotification_ok addToFolder_show addToFolder_ok " +
                "removeFromFolder_show removeFromFolder_ok enableContact_show enableContact_ok setupInstantRun_show " +
                "setupInstantRun_ok finished_"), reported())
        assertEquals(9, step())
    }

    @Test
    fun resumesAtSavedStepPassesStepsFlaggedOffAndSkipAllEndsIt() {
        // The steps passed over report no events; reporting starts at the folder step.
        var home = start(3, tutorialNotification to false)
        assertEquals("Folders", title(home))
        assertEquals(5, step())
        // Skipping ends the whole tutorial, not just this step.
        click(home, R.id.btn_negative)
        assertNull(title(home))
        assertEquals(t3("addToFolder_show addToFolder_skip finished_"), reported())
        events.clear()
        // The tutorial stays finished even though the saved step is reset to 0.
        home = start(0)
        assertEquals(t3("finished_"), reported())
    }

    @Test
    fun otherLaunchersFlagOffAndCloseDecide() {
        val pm = shadowOf(app.packageManager)
        val others = listOf("A", "B").map { ComponentName(app.packageName, it) }
        others.forEach {
            pm.addActivityIfNotPresent(it)
            // Activities in this package that answer com.ss.aris.start count as other launchers.
            pm.addIntentFilterForActivity(it, IntentFilter("com.ss.aris.start").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        start(0)
        others.forEach { pm.removeActivity(it) }
        start(2, freeUseMethod to false)
        // The start with other launchers present and the start with freeUseMethod off both end the
        // tutorial at once.
        assertEquals(t3("finished_ finished_"), reported())
        val home = start(1, freeUseMethod to false)
        idle(500)
        touch(spotlight(home))
        assertEquals("Chat", title(home))
        (home.findViewById<ViewGroup>(R.id.overlay_container).getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        assertNull(title(home))
        assertEquals(t3("enableChat_show finished_ enableChat_close"), reported().takeLast(3))
        assertFalse(GlobalConfigurations(app).shouldDisplayTutorial())
    }

    @Test
    fun defaultLauncherDialogWhenAnotherAppIsHome() {
        val other = ComponentName("other.home", "Home")
        val filter = IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_HOME); addCategory(Intent.CATEGORY_DEFAULT) }
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(other)
            addIntentFilterForActivity(other, filter)
        }
        // Makes the other app the preferred HOME handler, so the default-launcher step is shown.
        app.packageManager.addPreferredActivity(filter, 0, null, other)
        val home = start(2)
        assertEquals("Home screen", title(home))
        click(home, R.id.btn_positive)
        assertEquals(Settings.ACTION_HOME_SETTINGS, started().action)
        assertEquals("Chat", title(home))
    }

    private fun installClock() {
        val clock = ComponentName("com.example.clock", "Clock")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(clock).nonLocalizedLabel = "Clock"
            addIntentFilterForActivity(clock, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }

    @Test
    fun afterTutorialYoutubePromptAndPipesOnStart() {
        installClock()
        val url = "https://video.example/tutorial"
        val home = start(9, arisCollections to url, tutorialYoutubeLink to "en", profileNotRequiredUseDefault to "x;1")
        assertTrue(app.getString(R.string.watch_tutorial) in screenTexts())
        assertTrue("Clock" in lines(home))
        assertEquals(listOf("exe_auto:1"), events.filter { it.startsWith("exe_auto") })
        // The auto-run pipe is logged at least 500 ms after the tutorial's finished event.
        assertTrue(times["exe_auto:1"]!! - times["T3_finished_"]!! >= 500)
        dialogOk()
        assertEquals(url, started().dataString)
        home.findViewById<EditText>(R.id.input).setText("clo")
        assertEquals("Clock", (launcher(home).findSelectionView() as TextView).text)
    }

    @Test
    fun youtubePromptOnlyOnceAndForLinkLanguage() {
        val url = "https://video.example/tutorial"
        // A link language other than the device's gives no prompt.
        start(9, arisCollections to url, tutorialYoutubeLink to "zz")
        assertFalse(app.getString(R.string.watch_tutorial) in screenTexts())
        start(9, arisCollections to url)
        dialogOk()
        start(9, arisCollections to url)
        assertFalse(app.getString(R.string.watch_tutorial) in screenTexts())
        // Accepting the prompt once (ytb_click) keeps it from showing on later starts.
        assertEquals(t3("finished_ finished_ ytb_show ytb_click finished_"), reported())
    }

    @Test
    fun rateUsInConsoleOnThirdResume() {
        val home = startHome()
        // Home's start counts as the first resume, so the line appears after the second pause and
        // resume.
        repeat(2) {
            assertFalse(app.getString(R.string.rate_us) in lines(home))
            controller(home).pause().resume()
        }
        assertTrue(app.getString(R.string.rate_us) in lines(home))
        click(home, R.id.perfect)
        assertFalse(app.getString(R.string.rate_us) in lines(home))
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", started().dataString)
    }

    @Test
    fun rateUsAsOverlayOnlyOnFirstUse() {
        // With countToRateUs at 1 the prompt appears at the first start, as an overlay rather than
        // a console line.
        remote(countToRateUs to 1, displayPipeOnStartOnce to 1)
        val home = startHome()
        assertTrue(app.getString(R.string.rate_us) in texts(home.findViewById(R.id.overlay_container)))
        click(home, R.id.bad)
        assertEquals(Intent.ACTION_CHOOSER, started().action)
        val again = startHome()
        controller(again).pause().resume()
        assertFalse(app.getString(R.string.rate_us) in screenTexts())
    }
}
