/*
 * Checks the app's start-up wiring and its analytics path. Start-up must initialize Firebase, the
 * Facebook SDK, the cloud backend's debug logging and the download helper, and load remote
 * defaults. Each AnalyticsTracker call must reach a registered EventLogger in call order, while
 * Facebook logs event names with their parts joined by underscores. Typed remote-config reads must
 * fall back from fetched values to defaults to empty.
 */
package app.analytics

import android.content.Context
import com.avos.avoscloud.AVOSCloud
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.liulishuo.filedownloader.util.FileDownloadHelper
import com.ss.berris.AppTest
import com.ss.berris.BerrisApplication
import com.ss.berris.analytics.AnalyticsTracker
import com.ss.berris.analytics.EventLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class AnalyticsTest : AppTest() {

    @Test
    fun applicationRunsEveryStartUpStep() {
        assertTrue(app is BerrisApplication)
        assertEquals(1, FirebaseApp.getApps(app).size)
        assertTrue(FacebookSdk.isInitialized() && AVOSCloud.isDebugLogEnabled())
        assertSame(app, FileDownloadHelper.getAppContext())
        // The default "100" is also what getInt returns below when nothing remote overrides it.
        assertEquals("100", FirebaseRemoteConfig.getInstance().getString(RemoteConfigManager.goldToPremium))
    }

    @Test
    fun eventsReachEveryLoggerAndFacebookFoldsTheirNames() {
        val seen = ArrayList<String>()
        AnalyticsTracker.register(object : EventLogger {
            override fun initialize(c: Context) {}
            override fun release(c: Context) {}
            override fun logEvent(c: Context, e: String) { seen += e }
            override fun logEventWithValue(c: Context, e: String, v: String) { seen += "$e|$v" }
            override fun logEventWithKeyValue(c: Context, e: String, k: String, v: String) { seen += "$e|$k|$v" }
        })
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        startHome()
        // Home's start already logs these two, so the list is cleared before the direct calls are
        // checked.
        assertTrue(seen.containsAll(listOf("Invalid_sig", "LogInAris2|First")))
        seen.clear()
        AnalyticsTracker.logEvent(app, "a")
        AnalyticsTracker.logEvent(app, "b", "1")
        AnalyticsTracker.track(app, "c")
        AnalyticsTracker.trackValue(app, "d", "2")
        AnalyticsTracker.trackEvent(app, "e", "3")
        AnalyticsTracker.trackEvent(app, "open", "src", "menu")
        // The logger joins parts with "|", so the list shows which method each call took: two
        // strings go to logEventWithValue, three to logEventWithKeyValue.
        assertEquals(listOf("a", "b|1", "c", "d|2", "e|3", "open|src|menu"), seen)
        val facebook = ShadowLog.getLogsForTag("FacebookSDK.AppEvents").map { it.msg }
        for (name in listOf("Invalid_sig", "LogInAris2_First", "b_1", "open_src_menu")) {
            // Each name is matched as it appears in the SDK's logged JSON.
            assertTrue(name, facebook.any { "\"_eventName\":\"$name\"" in it })
        }
        // A null context must not throw.
        FacebookEventLogger().logEvent(null, "no context")
        FacebookSdk.setIsDebugEnabled(false)
    }

    @Test
    fun typedReadsFallBackFromRemoteToDefaultsToEmpty() {
        val config = RemoteConfigManager()
        assertEquals(100, config.getInt(RemoteConfigManager.goldToPremium))
        assertEquals(listOf("", false, 0), listOf(config.getString("none"), config.getBoolean("none"), config.getInt("none")))
        // 2^32 + 5 and 2^31 do not fit an Int; getInt keeps the low 32 bits, giving 5 and
        // Int.MIN_VALUE.
        remote(RemoteConfigManager.goldToPremium to (1L shl 32) + 5, RemoteConfigManager.countToRateUs to (1L shl 31),
            RemoteConfigManager.tutorialChat to false, RemoteConfigManager.arisCollections to "a,b")
        assertEquals(listOf(5, Int.MIN_VALUE), listOf(config.getInt(RemoteConfigManager.goldToPremium), config.getInt(RemoteConfigManager.countToRateUs)))
        assertFalse(config.getBoolean(RemoteConfigManager.tutorialChat))
        // tutorialContact is not in the remote file, so the read falls back to its default, true.
        assertTrue(config.getBoolean(RemoteConfigManager.tutorialContact))
        assertEquals("a,b", config.getString(RemoteConfigManager.arisCollections))
    }
}
