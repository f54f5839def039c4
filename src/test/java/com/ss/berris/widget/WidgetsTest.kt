/*
 * Tests the launcher's widget area: a posted ConfigEvent's "widget" number picks the view in
 * R.id.widget_container. The system status and blue widgets are checked against faked battery,
 * memory, storage and wifi, and the lock over a widget is checked too. Frames are paused and only
 * advance through frames(), so each timing check is reproducible: reveal delays, refresh periods
 * and when the lock appears. Lock tests vary preference flags, remote config and the user's
 * points, then post premium, login or unlock events and check the lock's visibility.
 */
package com.ss.berris.widget

import android.app.ActivityManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.media.SoundPool
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Environment
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry.getInstrumentation
import billing.PremiumDialog
import com.ss.a2is.termux.pro.R
import com.ss.arison.ConfigEvent
import com.ss.berris.AppTest
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.events.PremiumChangedEvent
import com.ss.berris.events.WidgetUnlockedEvent
import com.ss.blue.BlueWidgetView
import com.ss.terminal2.LayoutTerminal2Layout
import com.ss.terminal2.SystemStatusPlugin
import com.ss.termux.Home
import com.ss.termux.view.TerminalInfoWidget
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WidgetsTest : AppTest() {

    // Frames come only as the clock moves (16 ms apart), so it runs as asked; view animations run as on a device.
    @Before
    fun frames() {
        ShadowChoreographer.setPaused(true)
        ShadowView.setUseRealViewAnimations(true)
    }

    /**
     * ShadowView's flag is static, so it is reset after each test to keep real animations out of
     * other tests.
     */
    @After
    fun noRealViewAnimations() = ShadowView.setUseRealViewAnimations(false)

    /**
     * Rounds up to whole 16 ms frames: frames(100) runs 7 steps (112 ms) and frames(20) runs 2
     * steps (32 ms), so the times below are slightly longer than the arguments.
     */
    private fun frames(ms: Long) = repeat(((ms + 15) / 16).toInt()) { idle(16) }

    private fun post(o: Any) = EventBus.getDefault().post(o)

    private fun switch(l: Home, json: JSONObject): ViewGroup {
        post(ConfigEvent(json))
        return l.findViewById(R.id.widget_container)
    }

    private fun switch(l: Home, n: Int) = switch(l, JSONObject().put("widget", n))

    /**
     * The broadcast is sticky, so the level also reaches receivers registered after this call.
     * With a scale of 100 the level is the percent shown, and the charging status gives the blue
     * widget its "charging" text.
     */
    private fun battery(level: Int) = app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))

    /**
     * Total memory is fixed at 4096 MB and avail is given in MB and shifted to bytes, so
     * memory(1024) leaves a quarter of memory free.
     */
    private fun memory(avail: Long) = shadowOf(app.getSystemService(ActivityManager::class.java))
        .setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4096L shl 20; availMem = avail shl 20 })

    private fun color(t: CharSequence, i: Int) = (t as Spanned).getSpans(i, i + 1, ForegroundColorSpan::class.java).last().foregroundColor

    /**
     * Unless this flag is set to false the lock stays hidden, as the first check of
     * noLockWhenPremiumUnlockedOrDefault expects.
     */
    private fun noDefaultActivation() = app.getSharedPreferences("app_preferences", 0).edit().putBoolean("default_activation", false).commit()

    private fun lock(area: View) = area.findViewById<View>(R.id.view_lock_area)

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun configEventSwitchesWidget() {
        val l = launcher(startHome())
        // Set before switching so that widget 7 takes it: its headTv is 13 sp, which is 13 times
        // scaledDensity in pixels.
        l.configurations.setTextSize(13)
        val first = l.getWidget()
        val area = switch(l, 1)
        assertTrue(l.getWidget() is SystemStatusPlugin)
        assertEquals(1, l.configurations.widget)
        assertTrue(!EventBus.getDefault().isRegistered(first))
        assertEquals(1, area.childCount)
        // The system status widget's LayoutTerminal2Layout sits under id 12345, where the other
        // system status tests find it too.
        assertTrue(area.findViewById<View>(12345) is LayoutTerminal2Layout)
        switch(l, 2)
        assertTrue(l.getWidget() is BlueWidgetView)
        switch(l, 7)
        assertTrue(l.getWidget() is TerminalInfoWidget)
        assertEquals(l.themeTextColor, area.findViewById<TextView>(R.id.timeTv).currentTextColor)
        assertEquals(13f * app.resources.displayMetrics.scaledDensity, area.findViewById<TextView>(R.id.headTv).textSize)
        val w = l.getWidget()
        // A config with no widget key, or with a JSON null there, keeps the same widget instance
        // and the stored number 7.
        switch(l, JSONObject())
        switch(l, JSONObject().put("widget", JSONObject.NULL))
        assertTrue(w === l.getWidget())
        assertEquals(7, l.configurations.widget)
    }

    @Test
    fun systemStatusShowsDevice() {
        battery(62)
        memory(1024)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Half of the 512000 blocks are free. With ShadowStatFs's 4096-byte blocks, 256000 blocks
        // make 1000 MB, shown below as "1,000MB" with 10 bars.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 512000, 256000, 256000)
        val s = switch(launcher(startHome()), 1).findViewById<LayoutTerminal2Layout>(12345)
        app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED))
        frames(100)
        // The bar counts fit a full value of 20 bars: 62% battery gives 12 bars, a quarter of
        // memory free gives 5, and half the storage free gives 10.
        assertEquals("BAT [||||||||||||", s.batterytitle.text.toString())
        // "BAT [" takes indexes 0 to 4, so indexes 5, 10 and 15 are the 1st, 6th and 11th bars:
        // red, then yellow, then green.
        assertEquals(listOf(Color.RED, Color.YELLOW, Color.GREEN), listOf(5, 10, 15).map { color(s.batterytitle.text, it) })
        assertEquals("62%]", s.batteryvalue.text.toString())
        assertEquals("WIFI[OFF]", "${s.wifititle.text}${s.wifivalue.text}")
        assertEquals(SimpleDateFormat("dd MMMM, yyyy", Locale.ENGLISH).format(Date()), s.datetv.text.toString())
        assertTrue(s.timetv.text.matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
        assertEquals("MEM [||||| 1024 MB]", "${s.memorytitle.text} ${s.memoryvalue.text}")
        assertEquals("ROM [|||||||||| 1,000MB]", "${s.storagetitle.text} ${s.storagevalue.text}")
        // Child 3 holds a four-column table, so every fourth cell is the PID column: a header,
        // then four rows.
        assertEquals(listOf("PID", "29102", "29103", "29104", "29105"), texts(s.getChildAt(3)).filterIndexed { i, _ -> i % 4 == 0 })
    }

    @Test
    fun systemStatusPacingAndBars() {
        memory(1024)
        val s = switch(launcher(startHome()), 1).findViewById<LayoutTerminal2Layout>(12345)
        frames(100)
        val m = texts(s.getChildAt(3))[7]
        memory(2048)
        s.timetv.text = ""
        // The clock is cleared and stays empty through 608 ms of frames, then is filled within the
        // next 512 ms, so it refreshes about once a second.
        frames(600)
        assertEquals("", s.timetv.text.toString())
        frames(500)
        assertTrue(s.timetv.text.isNotEmpty())
        // After the first frames, memory and processes stay unchanged for about 19.6 s and have
        // changed 1 s later; only then does the new 2048 MB value show.
        frames(18500)
        assertEquals(m, texts(s.getChildAt(3))[7])
        assertEquals("1024 MB]", s.memoryvalue.text.toString())
        frames(1000)
        assertNotEquals(m, texts(s.getChildAt(3))[7])
        assertEquals("2048 MB]", s.memoryvalue.text.toString())
        battery(0)
        frames(20)
        // A level of 0 shows NA instead of bars, while 3% still shows one bar, coloured red.
        assertEquals("BAT [NA", s.batterytitle.text.toString())
        battery(3)
        frames(20)
        assertEquals("BAT [|", s.batterytitle.text.toString())
        assertEquals(Color.RED, color(s.batterytitle.text, 5))
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).apply { setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi); setActiveNetworkInfo(wifi) }
        shadowOf(app.getSystemService(WifiManager::class.java).connectionInfo).setRssi(-80)
        // The broadcast still carries WIFI_STATE_DISABLED, yet the expected text shows a signal,
        // so the row follows the active wifi connection and its RSSI rather than the extra.
        app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED))
        frames(20)
        val sig = WifiManager.calculateSignalLevel(-80, 100)
        // The bars are the 0 to 99 signal level divided by 5, followed by the level itself.
        assertEquals("WIFI[" + "|".repeat(sig / 5) + "SIG $sig]", "${s.wifititle.text}${s.wifivalue.text}")
    }

    /**
     * Renders the view into a bitmap of its own size and reads one pixel; this needs the NATIVE
     * graphics mode set on blueWidgetShows.
     */
    private fun pixel(v: View, x: Int, y: Int) = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        .also { v.draw(Canvas(it)) }.getPixel(x, y)

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun blueWidgetShows() {
        battery(76)
        val home = startHome()
        val l = launcher(home)
        val v = switch(l, 2)
        val a = { id: Int -> v.findViewById<View>(id).alpha }
        // The reveal is staged. At 1008 ms only the date background shows. By 2112 ms the grid and
        // the time are in and the more group is fading in. By 2720 ms it is fully shown.
        frames(1000)
        assertEquals(listOf(1f, 0f, 0f), listOf(a(R.id.date_background), a(R.id.grid_background), a(R.id.moreViewGroup)))
        assertEquals(View.INVISIBLE, v.findViewById<View>(R.id.time).visibility)
        assertEquals("", text(v, R.id.grid_percent))
        frames(1100)
        assertEquals(1f, a(R.id.grid_background))
        assertTrue(a(R.id.moreViewGroup) in 0.01f..0.99f)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.time).visibility)
        val terminal = v.findViewById<View>(R.id.timeTerminalView)
        assertEquals(Color.TRANSPARENT, pixel(terminal, 2, terminal.height / 12))
        assertEquals("76% charging", text(v, R.id.grid_percent) + " " + text(v, R.id.grid_status))
        frames(600)
        assertEquals(1f, a(R.id.moreViewGroup))
        val now = Date()
        assertEquals(listOf("dd", "EEEE", "MMMM").map { SimpleDateFormat(it, Locale.ENGLISH).format(now) },
            listOf(R.id.date_day, R.id.date_weekday, R.id.date_month).map { text(v, it) })
        v.findViewById<TextView>(R.id.time).text = ""
        frames(1000)
        assertTrue(text(v, R.id.time).matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
        val ring = v.findViewById<ImageView>(R.id.more_background_1)
        // The ring is tinted in the theme text colour with SRC_ATOP, so only its opaque pixels
        // take the colour.
        assertEquals(PorterDuffColorFilter(l.themeTextColor, PorterDuff.Mode.SRC_ATOP), ring.colorFilter)
        for (id in listOf(R.id.date_arc, R.id.more_background_1, R.id.more_background_2, R.id.more_background_3)) {
            val image = v.findViewById<View>(id)
            assertEquals(Color.TRANSPARENT, pixel(image, image.width / 2, image.height / 2))
        }
        assertEquals(l.themeTextColor, v.findViewById<TextView>(R.id.time).currentTextColor)
        assertTrue(ring.animation != null)
        getInstrumentation().callActivityOnPause(home)
        assertTrue(ring.animation == null)
        getInstrumentation().callActivityOnResume(home)
        assertTrue(ring.animation != null)
    }

    @Test
    fun lockShowsThenPremiumHidesIt() {
        noDefaultActivation()
        val l = launcher(startHome())
        val area = l.findViewById<View>(R.id.widget_container)
        val lock = lock(area)
        // The default widget is a LockedWidget. Its private soundPool is reached by reflection and
        // the error sound is marked loaded, so that playing it is recorded.
        val pool = LockedWidget::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(l.getWidget()) as SoundPool
        shadowOf(pool).notifyResourceLoaded(R.raw.error, true)
        // frames(4700) runs 4704 ms and the lock is still gone. It shows 704 ms later, so it
        // appears between about 4.7 s and 5.4 s after start.
        frames(4700)
        assertEquals(View.GONE, lock.visibility)
        val height = area.height
        frames(700)
        assertEquals(View.VISIBLE, lock.visibility)
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.error))
        assertEquals(height, area.height)
        assertEquals("unauthorized", text(lock, R.id.text))
        assertEquals(l.themeTextColor, lock.findViewById<TextView>(R.id.text).currentTextColor)
        assertEquals(Animation.INFINITE, lock.findViewById<View>(R.id.text).animation.repeatCount)
        lock.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is PremiumDialog)
        // The lock goes as soon as the event is posted, with no frames run.
        post(PremiumChangedEvent(true))
        assertEquals(View.GONE, lock.visibility)
    }

    @Test
    fun lockSignInPointsAndUnlock() {
        noDefaultActivation()
        // Widgets require a login, and 50 is the points threshold checked below: 49 points keep
        // the lock and 50 remove it.
        remote("loginRequiredOnWidget" to true, "goldToPremium" to 50)
        val home = startHome()
        val l = launcher(home)
        var lock = lock(l.findViewById(R.id.widget_container))
        frames(5400)
        lock.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        val user = app.getSharedPreferences("user_${app.packageName}", 0)
        user.edit().putString("packageName", app.packageName).putInt("points", 49).commit()
        post(UserLoginEvent(UserManager(app).user))
        assertEquals("access denied", text(lock, R.id.text))
        // A premium change to false leaves the lock visible, and tapping it now opens a
        // PremiumDialog instead of the login screen.
        post(PremiumChangedEvent(false))
        assertEquals(View.VISIBLE, lock.visibility)
        lock.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is PremiumDialog)
        user.edit().putInt("points", 50).commit()
        post(UserLoginEvent(UserManager(app).user))
        assertEquals(View.GONE, lock.visibility)
        // Switching widgets gives a new lock view, which again shows after about 5.4 s; a
        // WidgetUnlockedEvent then hides it.
        lock = lock(switch(l, 2))
        frames(5400)
        assertEquals("access denied", text(lock, R.id.text))
        post(WidgetUnlockedEvent())
        assertEquals(View.GONE, lock.visibility)
    }

    @Test
    fun noLockWhenPremiumUnlockedOrDefault() {
        val l = launcher(startHome())
        frames(5400)
        assertEquals(View.GONE, lock(l.findViewById(R.id.widget_container)).visibility)
        val p = app.getSharedPreferences("app_preferences", 0)
        // Each case clears the preferences, turns default activation off and sets one key. vip
        // hides the lock on widget 2 and widget_unlocked hides it on widget 0, while an unrelated
        // key leaves it showing on widget 1. The key is passed as the assertion message, so a
        // failure names its case.
        for ((key, widget) in listOf("vip" to 2, "widget_unlocked" to 0, "none" to 1)) {
            p.edit().clear().putBoolean("default_activation", false).putBoolean(key, true).commit()
            val lock = lock(switch(l, widget))
            frames(5400)
            assertEquals(key, key == "none", lock.visibility == View.VISIBLE)
        }
    }
}
