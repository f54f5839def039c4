/*
 * Checks how AdUnits.resolver turns an ad type into an id, an enabled flag and a config value. A
 * value set through remote() wins, and otherwise the bundled pro string resource fills in. A type
 * with no entry reads the empty key.
 */
package com.ss.berris.ads

import com.ss.a2is.termux.pro.R
import com.ss.berris.AppTest
import com.ss.berris.impl.AppInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** AppInfo.isChina() and isPro() are build constants (false, true): the China and non-pro branches are unreachable. */
class AdUnitsTest : AppTest() {

    private val resolver = AdUnits.resolver

    @Test
    fun remoteAdIdWinsAndBundledProIdsFillIn() {
        assertFalse(AppInfo.isChina())
        assertEquals(app.getString(R.string.ad_id_go_premium_pro), resolver.getAdId(app, AdUnits.getTypeGoPremium()))
        // After this call, the splash id reads showBootLog_google_pro. GoPremium's enabled flag
        // reads adEnabledOnResume2, and its config value reads displayEarnPointsDialog.
        remote("showBootLog_google_pro" to "remote-id", "adEnabledOnResume2" to false, "displayEarnPointsDialog" to 7)
        assertEquals("remote-id", resolver.getAdId(app, AdUnits.getTypeSplash()))
        assertEquals(app.getString(R.string.ad_id_exit_banner_pro), resolver.getAdId(app, AdUnits.getTypeHomeBannerAlt()))
        assertEquals(app.getString(R.string.ad_id_reward_video_pro), resolver.getAdId(app, AdUnits.getTypeRewardVideo()))
        assertFalse(resolver.isAdEnabled(AdUnits.getTypeGoPremium()))
        assertTrue(resolver.isAdEnabled(AdUnits.getTypeHomeBanner()))
        assertEquals(7, resolver.getAdConfigValue(AdUnits.getTypeGoPremium()))
        assertEquals(3029, AdItem(AdUnits.getTypeGoPremium()).itemType)
    }

    @Test
    fun aTypeWithNoEntryReadsTheEmptyKey() {
        assertEquals(listOf("", false, 0), listOf(resolver.getAdId(app, 5), resolver.isAdEnabled(5), resolver.getAdConfigValue(5)))
        // Type 5 maps to the empty key, so the single value 1 comes back three ways: as the id
        // "1", as enabled true and as config 1.
        remote("" to 1)
        assertEquals(listOf("1", true, 1), listOf(resolver.getAdId(app, 5), resolver.isAdEnabled(5), resolver.getAdConfigValue(5)))
    }
}
