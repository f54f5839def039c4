/*
 * Checks PromoManager's outward links: the config screen's follow rows, the Play Store share link
 * and its referrer, the order-id check, the rate button, dynamic-link resolution and the
 * notification topic subscription. Each test drives the real screen or API, then reads what was
 * started from the shadow application.
 */
package app.promo

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import billing.BillingManagerImpl
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import com.ss.a2is.termux.pro.R
import com.ss.berris.AppTest
import com.ss.berris.configs.HomeConfigActivity
import com.ss.berris.impl.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PromoManagerTest : AppTest() {

    /**
     * Pops the next started activity, so each call sees the intent that follows the one seen
     * before.
     */
    private fun opened() = shadowOf(app).nextStartedActivity.dataString

    @Test
    fun configScreenFollowRowsOpenTheirPages() {
        val screen = start(Robolectric.buildActivity(HomeConfigActivity::class.java))
        val texts = texts(screen.window.decorView)
        assertEquals(listOf("Follow us", "Twitter\nFollow us on Twitter", "Facebook\nLike us on Facebook"), texts.takeLast(3))
        for ((title, url) in listOf("Twitter" to "https://twitter.com/example_account", "Facebook" to "https://www.facebook.com/examplepage")) {
            val rows = ArrayList<View>().also { screen.window.decorView.findViewsWithText(it, title, View.FIND_VIEWS_WITH_TEXT) }
            (rows[0].parent as View).performClick()
            assertEquals(url, opened())
        }
    }

    @Test
    fun shareLinkOrderIdAndRateButton() {
        val pkg = app.packageName
        val store = "https://play.google.com/store/apps/details?id="
        // With no stored referrer, original is this app's package; the referrer is URL-encoded, so
        // = becomes %3D and & becomes %26.
        assertEquals("${store}a.b&referrer=original%3D$pkg%26pkg%3Da.b", PromoManager.buildShareLink(app, "a.b", ""))
        AppPreferences(app).setPipeReferrer("original=com.friend&utm=x")
        // A stored referrer supplies original and its other keys such as utm are dropped; a
        // non-empty config adds configs, with its space encoded as +.
        assertEquals("${store}a.b&referrer=original%3Dcom.friend%26pkg%3Da.b%26configs%3Dk%3Dv+w", PromoManager.buildShareLink(app, "a.b", "k=v w"))
        assertTrue(PromoManager.isPlayOrderId("GPA.1234"))
        // The prefix check is case-sensitive, and an empty id fails.
        assertFalse(PromoManager.isPlayOrderId("gpa.1234") || PromoManager.isPlayOrderId(""))

        val dialog = Dialog(app).apply { setContentView(R.layout.dialog_became_vip); show() }
        PromoManager.setupRateButton(dialog)
        dialog.findViewById<View>(R.id.btn_more).performClick()
        assertEquals(store + pkg, opened())
        // The rate button opens this app's store page and dismisses the dialog.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun dynamicLinksAndNotificationTopic() {
        val activity = start(Robolectric.buildActivity(FragmentActivity::class.java))
        val links = ArrayList<String?>()
        // An intent without link data resolves to null through the callback.
        PromoManager.resolveDynamicLink(activity, Intent()) { links += it }
        val intent = Intent()
        val data = DynamicLinkData(null, "https://example.com/theme?id=3", 0, 0, null, Uri.EMPTY)
        SafeParcelableSerializer.serializeToIntentExtra(data, intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
        PromoManager.resolveDynamicLink(activity, intent) { links += it }
        val promo = PromoManager(activity, BillingManagerImpl(activity))
        promo.handleActivityResult(1, 0, null)
        promo.subscribeNotifications()
        val topics = app.getSharedPreferences("com.google.android.gms.appid", 0)
        // Both links and the topic arrive asynchronously, so this polls up to 100 times, sleeping
        // 50 ms and idling the looper between checks.
        repeat(100) { if (links.size < 2 || !topics.contains("topic_operation_queue")) { Thread.sleep(50); idle() } }
        assertEquals(setOf(null, "https://example.com/theme?id=3"), links.toSet())
        // The subscription appears as a queued topic operation for notify.
        assertEquals("S!notify,", topics.getString("topic_operation_queue", null))
    }
}
