/*
 * Starts Home with a faked battery, memory and storage, then checks the terminal info widget and
 * wallpaper loading. It also covers the invalid-signature dialog, the flags carried by the start
 * intent, and how pause, resume, pushes and the config screen reach the launcher. Device values
 * are set before startHome(), and the main looper is then advanced so timed updates run.
 */
package com.ss.berris.home

import android.app.ActivityManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.BatteryManager
import android.os.Environment
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.test.platform.app.InstrumentationRegistry
import app.promo.PromoManager
import com.ss.a2is.termux.pro.R
import com.ss.berris.AppTest
import com.ss.berris.configs.HomeConfigActivity
import com.ss.berris.impl.AppPreferences
import com.ss.blue.BlueWidgetView
import com.ss.termux.view.TerminalInfoWidget
import fcm.FcmPayload
import fcm.PushEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

class StartTest : AppTest() {

    private fun console(home: Home) = texts(home.findViewById(R.id.console_lines))

    private fun wallpaper(home: Home) = home.findViewById<ImageView>(R.id.background_image).drawable

    /**
     * Total memory is 1000, so the widget's Memory percentage is the used share: available 250
     * gives 75%, and 500 gives 50%.
     */
    private fun memory(available: Long) = shadowOf(app.getSystemService(ActivityManager::class.java))
        .setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 1000; availMem = available })

    @Test
    fun startShowsWidgetWithDeviceInfoAndDefaultWallpaper() {
        // Level 38 on a scale of 50 reads as Battery 76%.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 38)
            .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING))
        memory(250)
        // 1000 blocks with 100 free report 90% used. The 100 free blocks of ShadowStatFs's 4096
        // bytes are 409 600 bytes, shown as 410 kB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 100, 100)
        val home = startHome()
        val widget = launcher(home).getWidget() as TerminalInfoWidget
        assertSame(widget.headText, home.findViewById<View>(R.id.widget_container).findViewById(R.id.headTv))
        assertTrue(widget.headText.text.length in 1..100)
        // The info line stays transparent until the head text has finished, which happens within
        // the 4000 ms idled below.
        assertEquals(0f, widget.infoText.alpha)
        // The wallpaper is not there right after start, so this polls up to 100 times, sleeping 50
        // ms and idling the looper each time.
        repeat(100) { if (wallpaper(home) == null) { Thread.sleep(50); idle() } }
        assertEquals(32, (wallpaper(home) as BitmapDrawable).bitmap.width)
        idle(4000)
        assertTrue(widget.headText.text.startsWith("GNU/LINUX") && widget.headText.text.endsWith("completed. "))
        assertTrue(widget.timeText.text.matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
        assertEquals(1f, widget.infoText.alpha)
        assertEquals("[Battery 76% discharging] [Memory 75%] [Storage 90%, 410 kB free]", widget.infoText.text)
        assertTrue(widget.dateText.text.matches(Regex("\\w{3} \\w{3} \\d\\d \\S+ \\d{4}")))
    }

    @Test
    fun savedWallpaperIsShown() {
        val prefs = AppPreferences(app)
        prefs.setWallpaper("com.ss.termux.Home", "-16776961")
        assertEquals(-16776961, (wallpaper(startHome()) as ColorDrawable).color)
        prefs.setWallpaper("com.ss.termux.Home", "file://${app.packageName}/w.png")
        assertEquals(R.drawable.default_wallpaper, shadowOf(wallpaper(startHome())).createdFromResId)
    }

    @Test
    fun invalidSignatureDialogSharesOrFinishes() {
        // Home shows invalid_signature on this start. Its positive button opens the app's share
        // link and finishes Home.
        val home = startHome()
        val dialog = windows().first { texts(it).contains(home.getString(R.string.invalid_signature)) }
        dialog.findViewById<View>(android.R.id.button1).performClick()
        idle()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(PromoManager.buildShareLink(home, home.packageName), opened.dataString)
        assertTrue(home.isFinishing)

        val other = startHome()
        val back = windows().first { texts(it).contains(home.getString(R.string.invalid_signature)) }
        // Back pressed on that dialog finishes Home without starting anything.
        back.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        back.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
        assertTrue(other.isFinishing)
        assertNull(shadowOf(other).nextStartedActivity)
    }

    @Test
    fun intentFlagsOnCreateAndOnNewIntent() {
        // Each flag opens its own screen. Unlock shows the unlock title, themes shows the
        // apply-theme list, and a script flag delivered through onNewIntent is echoed with $ and
        // then run.
        startHome(FcmPayload.flagUnlock())
        assertTrue(screenTexts().contains(app.getString(R.string.billing_unlock_title)))
        val home = startHome(FcmPayload.flagThemes())
        assertTrue(screenTexts().contains(app.getString(R.string.apply_theme)))
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, Intent().putExtra("flag", FcmPayload.flagScript()))
        idle()
        assertEquals(listOf("$ pipe://id=54", app.getString(R.string.command_not_found, "pipe://id=54")), console(home).takeLast(2))
    }

    @Test
    fun hostAndLauncherJoin() {
        AppPreferences(app).setUnlocked()
        memory(250)
        val home = startHome()
        val launcher = launcher(home)
        // A push event prints its title and body as one two-line console entry and brings up the
        // tutorial result.
        EventBus.getDefault().post(PushEvent(FcmPayload("News", "Body", null, null), true))
        assertEquals("News\nBody", console(home).last())
        assertTrue(screenTexts().contains(app.getString(R.string.tutorial_result_title)))

        val widget = launcher.getWidget() as TerminalInfoWidget
        idle(4000)
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // While paused, the launcher stops refreshing and misses the memory change for 1500 ms.
        // After resume, it picks the change up within 1100 ms.
        instrumentation.callActivityOnPause(home)
        assertTrue(launcher.isPaused)
        val info = widget.infoText.text.toString()
        memory(500)
        idle(1500)
        assertEquals(info, widget.infoText.text.toString())
        instrumentation.callActivityOnResume(home)
        assertFalse(launcher.isPaused)
        idle(1100)
        assertTrue(widget.infoText.text.contains("[Memory 50%]"))

        // A long press on the console opens HomeConfigActivity, which lists com.ss.termux.Home.
        home.findViewById<View>(R.id.console_scroll).performLongClick()
        val config = shadowOf(home).nextStartedActivity
        assertEquals(HomeConfigActivity::class.java.name, config.component?.className)
        val screen = start(Robolectric.buildActivity(HomeConfigActivity::class.java, config))
        assertTrue(texts(screen.window.decorView).contains("com.ss.termux.Home"))
        // The click goes to the parent of the "Blue" label. It switches the live launcher's widget
        // at once, and the choice is kept for the next Home.
        val blue = ArrayList<View>().also { screen.window.decorView.findViewsWithText(it, "Blue", View.FIND_VIEWS_WITH_TEXT) }
        (blue[0].parent as View).performClick()
        assertTrue(screen.isFinishing && launcher.getWidget() is BlueWidgetView)
        assertTrue(launcher(startHome()).getWidget() is BlueWidgetView)
    }
}
