package com.ss.berris.wallpaper

import android.graphics.Color
import android.view.View
import android.widget.TextView
import billing.PremiumDialog
import com.android.billingclient.api.PlayBillingService
import com.ss.a2is.termux.pro.R
import com.ss.berris.AppTest
import com.ss.berris.impl.AppPreferences
import com.ss.berris.store.StoreActivity
import com.ss.berris.store.StoreFragment
import com.ss.berris.themes.Wallpaper
import com.ss.berris.themes.latest
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserManager
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric

class WallpaperPreviewTest : AppTest() {

    private fun preview(light: Boolean, theme: String?): Pair<StoreActivity, TextView> {
        val store = start(Robolectric.buildActivity(StoreActivity::class.java))
        val from = View(store).apply { contentDescription = "Forest" }
        (store.supportFragmentManager.fragments[0] as StoreFragment).childFragmentManager.beginTransaction()
            .replace(R.id.store_container, WallpaperPreviewFragment.newInstance(Wallpaper("w", "file:///w", light), theme, from))
            .commitNow()
        return store to store.findViewById(R.id.preview_button_apply)
    }

    @Test
    fun previewAppliesTheWallpaperOncePaid() {
        val (store, apply) = preview(true, "t1")
        assertEquals("Forest", store.title)
        assertEquals(Color.BLACK, apply.currentTextColor)
        apply.performClick()
        idle()
        PlayBillingService.setPurchase("premium_vip", "o1")
        (latest() as PremiumDialog).findViewById<View>(R.id.btn_purchase).performClick()
        idle()
        apply.performClick()
        assertEquals("file:///w", AppPreferences(app).getWallpaper("t1"))
        assertTrue(store.isFinishing)
    }

    @Test
    fun pointsPayFiveAndDarkWallpapersGetWhiteText() {
        UserManager(app).login(UserInfo("u", "u", app.packageName, false, false))
        app.getSharedPreferences("user_" + app.packageName, 0).edit().putInt("points", 7).commit()
        val (store, apply) = preview(false, null)
        assertEquals(Color.WHITE, apply.currentTextColor)
        apply.performClick()
        assertEquals("file:///w", AppPreferences(app).getWallpaper("none"))
        assertTrue(store.isFinishing)
        preview(false, null).second.performClick()
        idle()
        assertTrue(latest() is PremiumDialog)
    }
}
