/*
 * Checks ads in the console feed. One appears after every adGapNotification enters; closing it
 * removes it and opens the premium dialog. A second load is not started while one is pending, an
 * ad that arrives while paused is added on resume, and resumes count toward onEnterAdEnabled2.
 */
package com.ss.arison.tutorial

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.analytics.RemoteConfigManager
import billing.PremiumDialog
import com.ss.arison.R
import com.ss.berris.AppTest
import com.ss.berris.home.Home
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class FeedAdTest : AppTest() {

    private fun ads(home: Home) = texts(home.findViewById(R.id.console_lines)).count { it == "Ad" }

    private fun enter(home: Home, times: Int) = repeat(times) {
        home.findViewById<EditText>(R.id.input).setText("zzz")
        home.findViewById<View>(R.id.btn_enter).performClick()
    }

    @Test
    fun everyNthEnterShowsAdAndClosingOffersPremium() {
        remote(RemoteConfigManager.adGapNotification to 2)
        val home = startHome()
        enter(home, 1)
        idle()
        assertEquals(0, ads(home))
        enter(home, 1)
        idle()
        assertEquals(1, ads(home))
        val lines = home.findViewById<ViewGroup>(R.id.console_lines)
        ((0 until lines.childCount).map { lines.getChildAt(it) }.last { "Ad" in texts(it) } as ViewGroup).getChildAt(0).performClick()
        assertEquals(0, ads(home))
        assertTrue(ShadowDialog.getLatestDialog() is PremiumDialog)
    }

    @Test
    fun oneLoadAtATimeAndAdArrivingPausedWaitsForResume() {
        remote(RemoteConfigManager.adGapNotification to 1)
        val home = startHome()
        // With a gap of 1, two quick enters still give one ad, because the second comes while the
        // first load is pending.
        enter(home, 2)
        idle()
        assertEquals(1, ads(home))
        enter(home, 1)
        controller(home).pause()
        idle()
        assertEquals(1, ads(home))
        controller(home).resume()
        // No idle here: the waiting ad is added during the resume itself.
        assertEquals(2, ads(home))
    }

    @Test
    fun resumePastRemoteCountShowsAd() {
        remote(RemoteConfigManager.onEnterAdEnabled2 to 3)
        val home = startHome()
        controller(home).pause().resume()
        idle()
        assertEquals(0, ads(home))
        controller(home).pause().resume()
        idle()
        assertEquals(1, ads(home))
    }
}
