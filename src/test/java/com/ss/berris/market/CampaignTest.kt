/*
 * Tests campaign dialogs read from remote JSON: their content, the actions behind their CTA URLs,
 * when a campaign is due again, and which host events raise which campaign key. show() either
 * dismisses the campaign dialog Home opened and returns its id, or returns "then" when
 * displayCampaign ran its callback instead.
 */
package com.ss.berris.market

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.RemoteConfigManager
import billing.PremiumDialog
import com.ss.a2is.termux.pro.R
import com.ss.berris.AppTest
import com.ss.berris.configs.HomeConfigActivity
import com.ss.berris.home.Home
import com.ss.berris.store.StoreActivity
import com.ss.berris.themes.ids
import com.ss.berris.themes.latest
import com.ss.berris.themes.server
import com.ss.berris.themes.theme
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

class CampaignTest : AppTest() {

    /**
     * Builds a one-element JSON array. more is spliced in raw after the id, so it must begin with
     * a comma.
     */
    private fun campaign(id: String, more: String = "") = """[{"id":"$id"$more}]"""

    private fun shown() = ShadowDialog.getShownDialogs().filterIsInstance<CampaignDialog>().map { it.campaign.id }

    private fun show(home: Home, key: String): String {
        var r: String? = null
        home.displayCampaign(key, "s") { r = "then" }
        // The callback has run by the time displayCampaign returns only when no dialog is shown,
        // so r tells the two cases apart.
        return r ?: (latest() as CampaignDialog).run { dismiss(); campaign.id }
    }

    @Test
    fun campaignOnResumeOpensTheStoreOnce() {
        remote(RemoteConfigManager.campaignOnResume2 to campaign("c1",
            ""","title":"Sale","content":"Half off","cta":"Go","banner":"drawable://theme_placeholder","url":"dialog://?type=theme_store","interval":60,"maxTries":3"""))
        // Skipping the tutorial lets the on-resume campaign show at start.
        app.getSharedPreferences("global", 0).edit().putBoolean("tutorial_skipped", true).commit()
        val home = startHome()
        val d = ShadowDialog.getShownDialogs().filterIsInstance<CampaignDialog>().single()
        assertEquals(listOf("Sale", "Half off", "Go", app.getString(R.string.cancel)), texts(d.window!!.decorView))
        assertNotNull(d.findViewById<ImageView>(R.id.promotion_banner).drawable)
        d.findViewById<View>(R.id.promotion_cta).performClick()
        assertEquals(StoreActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertFalse(d.isShowing)
        // With interval 60 and three tries, the same campaign is not shown again straight away.
        assertEquals("then", show(home, RemoteConfigManager.campaignOnResume2))
    }

    @Test
    fun dueRulesAndPriorities() {
        remote(RemoteConfigManager.campaignGoPremium2 to """[{"id":"I","priority":2,"interval":60,"maxTries":9},{"id":"H","priority":1,"maxTries":1}]""",
            RemoteConfigManager.campaignOnResumePro2 to "oops")
        val home = startHome()
        val key = RemoteConfigManager.campaignGoPremium2
        assertEquals(listOf("I", "H", "then", "H", "then"), (1..5).map { show(home, key) })
        // The value "oops" for another key yields no campaign, so the callback runs.
        assertEquals("then", show(home, RemoteConfigManager.campaignOnResumePro2))
    }

    @Test
    fun dialogContentAndActions() {
        server(theme("t1", 10))
        val home = startHome()
        // Lets the t1 theme arrive from the server file before the dialogs need it.
        idle(1000)
        // Builds a dialog directly from a Campaign, shows it and taps its CTA.
        fun cta(url: String, banner: String = "") = CampaignDialog(home, "t", Campaign("c", "Hi", "There", "Go", banner, url, 0, 0, 0), null)
            .apply { showCampaign(); findViewById<View>(R.id.promotion_cta).performClick(); idle() }
        val themes = cta("https://x.example/a", "aris://themes")
        assertEquals(View.GONE, themes.findViewById<View>(R.id.promotion_banner).visibility)
        assertEquals(listOf("t1"), ids(themes.findViewById<RecyclerView>(R.id.recyclerView)))
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).nextStartedActivity.action)
        cta("dialog://?type=configuration")
        assertEquals(HomeConfigActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        cta("dialog://?type=go_premium")
        assertTrue(latest() is PremiumDialog)
        cta("dialog://?title=Hello&content=World")
        assertEquals(listOf("Hello", "World"), texts(latest().window!!.decorView).take(2))
    }

    @Test
    @Config(qualifiers = "land")
    fun hostTriggers() {
        // A landscape start shows the last-minute campaign L. Buying from a premium dialog adds P,
        // and closing another premium dialog and then dismissing what follows adds A.
        remote(RemoteConfigManager.displayLastMinuteDiscount to campaign("L"),
            RemoteConfigManager.campaignLandscapeEntered2 to campaign("P"),
            RemoteConfigManager.campaignOnResumePro2 to campaign("A"),
            RemoteConfigManager.shouldDisplayAdOnResume to false, "adEnabledOnResume2" to false)
        val home = startHome()
        assertEquals(listOf("L"), shown())
        home.displayPremiumDialog(false, "x")
        idle()
        latest().findViewById<View>(R.id.btn_purchase).performClick()
        idle()
        assertEquals(listOf("L", "P"), shown())
        home.displayPremiumDialog(false, "y")
        idle()
        latest().findViewById<View>(R.id.btn_close).performClick()
        idle()
        latest().dismiss()
        idle()
        assertEquals(listOf("L", "P", "A"), shown())
    }
}
