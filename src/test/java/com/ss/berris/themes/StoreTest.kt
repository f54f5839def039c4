/*
 * Top-level helpers, shared with other test files, write theme JSON to the Themes.json file that
 * theme queries read in these tests. They also tap list rows and read adapter ids and the latest
 * dialog. StoreTest drives the theme list and StoreActivity: sort order, merging cached and newer
 * server themes, the ad and premium gates before a theme applies, and the apply count kept in
 * AppPreferences.
 */
package com.ss.berris.themes

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.RemoteConfigManager
import com.android.billingclient.api.PlayBillingService
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.a2is.termux.pro.R
import com.ss.berris.AppTest
import com.ss.berris.home.Home
import com.ss.berris.impl.AppPreferences
import com.ss.berris.store.StoreActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import java.io.File

/**
 * Writes the objects as one JSON array, replacing any earlier file.
 */
internal fun server(vararg t: String) = File(System.getProperty("leancloud.dir"), "Themes.json")
    .run { parentFile.mkdirs(); writeText(t.joinToString(",", "[", "]")) }

internal fun theme(id: String, day: Int, more: String = "", pkg: String = "com.ss.a2is.termux") =
    """{"objectId":"$id","updatedAt":"2024-01-${day}T00:00:00.000Z","name":"$id","screenshot":"file:///$id$day","cPackageName":"$pkg"$more}"""

/**
 * A tap on the item at pos, or with hold a press held for a second.
 */
internal fun tap(rv: RecyclerView, pos: Int, hold: Boolean = false) {
    // The row must already be laid out, or the !! throws.
    val v = rv.layoutManager!!.findViewByPosition(pos)!!
    // Advancing one second first keeps each tap a second after the previous one.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    val t = SystemClock.uptimeMillis()
    // Both events share one downTime and eventTime and land 5 px inside the row's top-left corner.
    // With hold, only ACTION_DOWN is sent and a second passes, which is longer than the platform
    // long-press timeout.
    for (a in if (hold) listOf(MotionEvent.ACTION_DOWN) else listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, a, v.left + 5f, v.top + 5f, 0))
    if (hold) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
}

/**
 * Every adapter item is cast to Theme2.
 */
internal fun ids(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).data.map { (it as Theme2).themeId() }

internal fun latest(): Dialog = ShadowDialog.getLatestDialog()

/**
 * The colour wallpaper a freshly started Home shows, null when it shows none.
 */
internal fun AppTest.wallpaperAfterRestart() = (startHome().findViewById<ImageView>(R.id.background_image).drawable as? ColorDrawable)?.color

class StoreTest : AppTest() {

    /**
     * Opens the theme list from the launcher's themes button and idles after capturing it so its
     * rows can load.
     */
    private fun themeList(home: Home): Dialog {
        launcher(home).findViewById<View>(R.id.btn_themes).performClick()
        return latest().also { idle() }
    }

    private fun tapIn(d: Dialog, pos: Int) = tap(d.findViewById(R.id.recyclerView), pos).also { idle() }

    private fun applies() = AppPreferences(app).themeApplyCount()

    private fun openStore(intent: Intent? = null) = start(Robolectric.buildActivity(StoreActivity::class.java, intent))

    @Test
    fun themeListAppliesAThemeAfterTheAd() {
        server(theme("t1", 10), theme("t2", 12, ""","textColor":"#00FF00","wallpaper":"-65536""""))
        // Strategy 2 with start flag 2 brings up the choose-theme prompt. After the 1000 ms load,
        // the launcher's list is newest first: t2 (day 12) before t1.
        remote(RemoteConfigManager.applyThemeStrategy to 2)
        val home = startHome(2)
        assertTrue(screenTexts().contains(app.getString(R.string.choose_fav_theme)))
        idle(1000)
        val list = themeList(home)
        assertEquals(listOf("t2", "t1"), ids(list.findViewById(R.id.recyclerView)))
        tapIn(list, 0)
        // Tapping shows an ad dialog first, and the theme applies only when that dialog is
        // dismissed. The text #00FF00 becomes Color.GREEN, the list closes, and wallpaper -65536
        // survives a restart as Color.RED.
        assertEquals("Ad", texts(latest().window!!.decorView).single())
        latest().dismiss()
        idle()
        assertEquals(Color.GREEN, launcher(home).textColor)
        assertFalse(list.isShowing)
        assertEquals(Color.RED, wallpaperAfterRestart())
    }

    @Test
    fun themeListGate() {
        server(theme("t1", 10), theme("t2", 12))
        val home = startHome()
        idle(1000)
        startHome(2)
        // The list opened by the start flag is the last shown dialog with a recyclerView, and it
        // keeps the server order t1, t2.
        var list = ShadowDialog.getShownDialogs().last { it.findViewById<View?>(R.id.recyclerView) != null }
        assertEquals(listOf("t1", "t2"), ids(list.findViewById(R.id.recyclerView)))
        // With no applies yet, a tap leads to the premium dialog, and closing it leads to the
        // theme prompt; nothing is applied.
        tapIn(list, 0)
        assertTrue(screenTexts().contains(app.getString(R.string.billing_premium_title)))
        latest().findViewById<View>(R.id.btn_close).performClick()
        idle()
        assertTrue(screenTexts().contains(app.getString(R.string.billing_prompt_theme_title)))
        assertEquals(0, applies())
        // With one apply counted, the dialog that follows the tap must be dismissed to apply
        // (count 2). The next tap, from the launcher's list, applies at once (count 3).
        AppPreferences(app).addThemeApplyCount()
        tapIn(list, 0)
        latest().dismiss()
        idle()
        assertEquals(2, applies())
        list = themeList(home)
        tapIn(list, 1)
        assertEquals(3, applies())
        assertFalse(list.isShowing)
        // Strategy 0 puts the premium dialog in front again, and buying premium_vip there applies
        // the theme (count 4).
        remote(RemoteConfigManager.applyThemeStrategy to 0)
        tapIn(themeList(home), 0)
        assertTrue(texts(latest().window!!.decorView).contains(app.getString(R.string.billing_premium_title)))
        PlayBillingService.setPurchase("premium_vip", "o1")
        latest().findViewById<View>(R.id.btn_purchase).performClick()
        idle()
        assertEquals(4, applies())
    }

    @Test
    fun storeShowsCachedBuiltInAndServerThemes() {
        server(theme("t1", 10), theme("t2", 12))
        val home = startHome()
        idle(1000)
        // The server now holds a newer t1, new t3 and t4, an older t0 and a theme of another
        // package.
        server(theme("t1", 14), theme("t2", 12), theme("t3", 13), theme("t4", 15), theme("t0", 11), theme("x", 16, pkg = "com.other"))
        themeList(home).findViewById<View>(R.id.promotion_cta).performClick()
        val store = openStore(shadowOf(home).nextStartedActivity)
        val rv = store.findViewById<RecyclerView>(R.id.app_theme_rv)
        assertEquals(listOf("com.ss.aris", "com.ss.widget.blue"), ids(store.findViewById(R.id.other_themes_rv)))
        // t4 and t3 come first, then the cached t2 and t1, with t1 taking its day-14 screenshot.
        // t0, older than the newest cached theme, is absent, and so is x.
        assertEquals(listOf("t4", "t3", "t2", "t1"), ids(rv))
        assertEquals("file:///t114", (rv.adapter as BaseQuickAdapter<*, *>).data.filterIsInstance<Theme2>()[3].screenshotUrl())
        tap(rv, 0)
        idle()
        assertTrue(screenTexts().contains(app.getString(R.string.billing_premium_title)))
    }

    @Test
    fun storeClickRules() {
        server(theme("t1", 10))
        // The campaignGoPremium2 campaign appears as a card in the store, and its CTA opens its
        // URL.
        remote(RemoteConfigManager.notificationReplyEnabled to 2,
            RemoteConfigManager.campaignGoPremium2 to """[{"id":"b","title":"Sale","cta":"Go","url":"https://x.example"}]""")
        val store = openStore()
        idle()
        assertTrue(store.findViewById<View>(R.id.campaign_group).isShown)
        assertEquals(listOf("Sale", "Go"), texts(store.findViewById(R.id.campaign_cardview)))
        store.findViewById<View>(R.id.campaign_cta).performClick()
        assertEquals("https://x.example", shadowOf(store).nextStartedActivity.dataString)
        val other = store.findViewById<RecyclerView>(R.id.other_themes_rv)
        // Each tap on a built-in theme opens its store page with a referrer. The prompt dialog
        // appears on taps one and three, and not on the fifth, which comes after buying
        // premium_vip.
        val prompted = (1..5).map {
            if (it == 5) {
                PlayBillingService.setPurchase("premium_vip", "o1")
                latest().findViewById<View>(R.id.btn_purchase).performClick()
            }
            val shown = ShadowDialog.getShownDialogs().size
            tap(other, 0)
            idle()
            assertTrue(shadowOf(store).nextStartedActivity.dataString!!.contains("id=com.ss.aris&referrer="))
            ShadowDialog.getShownDialogs().size > shown
        }
        assertEquals(listOf(true, false, true, false, false), prompted)
        // A tap on an app theme in the store applies it once and finishes the store.
        tap(store.findViewById(R.id.app_theme_rv), 0)
        assertEquals(1, applies())
        assertTrue(store.isFinishing)
    }
}
