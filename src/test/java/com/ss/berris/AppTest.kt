/*
 * Base for the app's Robolectric tests. It starts activities through controllers it keeps,
 * prepares Home's start, writes remote-config values, binds a Play Store install-referrer service
 * and gathers visible text from views and windows. After each test it tears down every kept
 * controller and clears EventBus caches, the tracker's loggers, Firebase instances and recorded
 * purchases.
 */
package com.ss.berris

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import app.analytics.RemoteConfigManager
import com.android.billingclient.api.PlayBillingService
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import com.google.firebase.FirebaseApp
import com.ss.berris.analytics.AnalyticsTracker
import com.ss.berris.home.Home
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * The host's part in tests: the app is installed signed with a key that is not the one Home
 * expects (its check stays in force), the Play Store answers with a referrer, and remote values
 * come from the remote-config stand-in's local source.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app: Application get() = RuntimeEnvironment.getApplication()

    private val controllers = ArrayList<ActivityController<*>>()

    init {
        // Gives each test instance its own storage directory for the cloud SDK, named by nanoTime.
        System.setProperty("leancloud.dir", File(System.getProperty("java.io.tmpdir"), "leancloud-${System.nanoTime()}").path)
    }

    /**
     * Runs main-looper tasks due within the given time; 0 runs only what is due now.
     */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Remote values, fetched and activated as the app's first remote read does.
     */
    fun remote(vararg values: Pair<String, Any>) {
        // Each pair becomes a key=value line, e.g. (k, 2) gives k=2; each call replaces the whole
        // file.
        File(app.filesDir, "remote_config.properties").writeText(values.joinToString("\n") { "${it.first}=${it.second}" })
        RemoteConfigManager().initialize()
        // Idling lets the fetch and activation finish before the caller reads.
        idle()
    }

    fun signWith(key: String = "3082") {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature(key))
    }

    /**
     * The Play Store's install-referrer service, answering with this referrer.
     */
    fun playStore(referrer: String) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "com.android.vending"; versionCode = 83000000 })
        val intent = Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE")
        val component = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        pm.addServiceIfNotPresent(component)
        pm.addIntentFilterForService(component, IntentFilter(intent.action))
        val service = object : IGetInstallReferrerService.Stub() {
            // Answers each referrer request with a bundle holding install_referrer.
            override fun c(bundle: Bundle) = Bundle().apply { putString("install_referrer", referrer) }
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent.setComponent(component), component, service)
    }

    fun <T : Activity> start(controller: ActivityController<T>): T {
        controllers.add(controller)
        // setup() takes the activity through create, start, resume and visible.
        return controller.setup().get()
    }

    /**
     * Home as Android starts it for the HOME intent.
     */
    fun startHome(flag: Int = 0): Home {
        // Signs with the default key only when unsigned, so a test can call signWith first with
        // another key.
        if (shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures == null) signWith()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setClass(app, Home::class.java)
        // A flag of 0 adds no extra at all.
        if (flag != 0) intent.putExtra("flag", flag)
        val home = start(Robolectric.buildActivity(Home::class.java, intent))
        idle(100)
        return home
    }

    fun launcher(home: Home) = home.mRemoteActivity as com.ss.termux.Home

    /**
     * Throws if the activity was not started through start.
     */
    fun controller(activity: Activity) = controllers.first { it.get() === activity }

    /**
     * The text of every window on screen: activities and dialogs.
     */
    fun screenTexts(): List<String> = windows().flatMap { texts(it) }

    fun windows(): List<View> = WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.map { g.getRootView(it) } }

    /**
     * Walks depth-first in child order; a view that is not visible hides its whole subtree, and
     * blank texts are dropped.
     */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @After
    fun tearDownApp() {
        // Each teardown is wrapped, so one failing controller does not stop the rest.
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        EventBus.clearCaches()
        (AnalyticsTracker::class.java.getDeclaredField("loggers").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        FirebaseApp.clearInstancesForTest()
        PlayBillingService.clearPurchases()
    }
}
