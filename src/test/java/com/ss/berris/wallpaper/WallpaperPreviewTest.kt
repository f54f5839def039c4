/*
 * Walks the store's theme preview from Home. preview() serves one theme t1 from the fake server,
 * with a fixed wallpaper value and the given text colour. It then opens the theme list, follows
 * its promotion button into StoreActivity and long-presses the first theme to reach the preview's
 * apply button. In one test, apply first opens a PremiumDialog and is paid by a purchase. In the
 * other, a logged-in user's points cover the first apply but not a second.
 */
package com.ss.berris.wallpaper

import android.graphics.Color
import android.view.View
import android.widget.TextView
import billing.PremiumDialog
import com.android.billingclient.api.PlayBillingService
import com.ss.a2is.termux.pro.R
import com.ss.berris.AppTest
import com.ss.berris.store.StoreActivity
import com.ss.berris.themes.ids
import com.ss.berris.themes.latest
import com.ss.berris.themes.server
import com.ss.berris.themes.tap
import com.ss.berris.themes.theme
import com.ss.berris.themes.wallpaperAfterRestart
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserManager
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class WallpaperPreviewTest : AppTest() {

    /**
     * Home's theme list → more themes → the store, where the server's theme t1 is long-pressed.
     */
    private fun preview(textColor: String): Pair<StoreActivity, TextView> {
        server(theme("t1", 10, ""","wallpaper":"-16776961","textColor":"$textColor""""))
        val home = startHome()
        launcher(home).findViewById<View>(R.id.btn_themes).performClick()
        idle()
        latest().findViewById<View>(R.id.promotion_cta).performClick()
        // Robolectric only records the intent Home starts, so the store is built by hand from
        // nextStartedActivity.
        val store = start(Robolectric.buildActivity(StoreActivity::class.java, shadowOf(home).nextStartedActivity))
        return store to longPress(store)
    }

    private fun longPress(store: StoreActivity): TextView {
        idle()
        tap(store.findViewById(R.id.app_theme_rv), 0, hold = true)
        return store.findViewById(R.id.preview_button_apply)
    }

    @Test
    fun longPressPreviewsTheWallpaperAndAppliesItOncePaid() {
        val (store, apply) = preview("#202020")
        // The apply button's text colour follows the theme's text colour: #202020 gives black
        // here, and #E0E0E0 gives white in the other test.
        assertEquals(Color.BLACK, apply.currentTextColor)
        apply.performClick()
        idle()
        PlayBillingService.setPurchase("premium_vip", "o1")
        (latest() as PremiumDialog).findViewById<View>(R.id.btn_purchase).performClick()
        idle()
        apply.performClick()
        assertTrue(store.isFinishing)
        assertEquals(-16776961, wallpaperAfterRestart())
    }

    @Test
    fun pointsPayFiveAndDarkWallpapersGetWhiteText() {
        UserManager(app).login(UserInfo("u", "u", app.packageName, false, false))
        // Gives the logged-in user 7 points in the preferences file keyed by package name.
        app.getSharedPreferences("user_" + app.packageName, 0).edit().putInt("points", 7).commit()
        val (store, apply) = preview("#E0E0E0")
        assertEquals(Color.WHITE, apply.currentTextColor)
        // The server is emptied before going back, so t1 still being listed shows the store keeps
        // the theme it already loaded.
        server()
        store.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(listOf("t1"), ids(store.findViewById(R.id.app_theme_rv)))
        longPress(store).performClick()
        assertTrue(store.isFinishing)
        assertEquals(-16776961, wallpaperAfterRestart())
        // A second store, started from the same intent after the first apply spent points, opens a
        // PremiumDialog instead of applying.
        longPress(start(Robolectric.buildActivity(StoreActivity::class.java, store.intent))).performClick()
        idle()
        assertTrue(latest() is PremiumDialog)
    }
}
