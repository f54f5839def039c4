/*
 * Runs Home under Robolectric through its host flows: billing set-up and purchases, taking over a
 * user from an installed theme package, the premium dialog, Play Store referrers, theme
 * preloading, EventBus events that restyle or redirect the launcher, and the last-minute discount.
 * Helpers fake theme packages in the shadow package manager, save theme rows through LCObject and
 * read them back through ActiveAndroid, and click inside the topmost window. Tests put state in
 * preferences or remote() before startHome(), then check window texts, preferences and the next
 * started activity.
 */
package com.ss.berris.home

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import billing.BillingSkus
import com.activeandroid.query.Select
import com.android.billingclient.api.PlayBillingService
import com.ss.a2is.termux.pro.R
import com.ss.aris.open.console.functionality.ITextureAris.ColorType
import com.ss.arison.configs.*
import com.ss.arison.multiple.ThemeChangedEvent
import com.ss.berris.AppTest
import com.ss.berris.StartInterstitialEvent
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.configs.ContactEvents
import com.ss.berris.configs.KeyboardEvents
import com.ss.berris.configs.NotificationStyleEvent
import com.ss.berris.events.PremiumChangedEvent
import com.ss.berris.impl.AppPreferences
import com.ss.berris.saas.LCObject
import com.ss.berris.themes.PackageNameHelper
import com.ss.berris.themes.Theme2
import com.ss.berris.themes.ThemeResetEvent
import indi.shinado.piping.account.LoginRequestEvent
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.config.GlobalConfigurations
import indi.shinado.piping.config.RestartEvent
import indi.shinado.piping.feed.NotificationEvent
import indi.shinado.piping.feed.NotificationLifecycleEvent
import indi.shinado.piping.pipes.impl.action.text.InstantRunChangeEvent
import indi.shinado.piping.saas.ISucceedCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Base64

class HostFlowsTest : AppTest() {

    /**
     * Collects PremiumChangedEvent and ThemeChangedEvent posts as they arrive; only an instance
     * registered on the bus receives them.
     */
    class Events {
        val got = ArrayList<Any>()
        @Subscribe fun on(e: PremiumChangedEvent) { got += e }
        @Subscribe fun on(e: ThemeChangedEvent) { got += e }
    }

    private val bus get() = EventBus.getDefault()
    private val prefs get() = app.getSharedPreferences("app_preferences", 0)

    /**
     * Holds every recorder made by events(), so unregister() can detach them after each test.
     * EventBus.getDefault() is process-wide, so a recorder left registered would keep collecting
     * posts in later tests.
     */
    private val recorders = ArrayList<Events>()

    private fun events() = Events().also { bus.register(it); recorders += it }

    @After
    fun unregister() = recorders.forEach { bus.unregister(it) }

    /**
     * Installs pkg with a pkg.Start activity that matches the com.ss.aris.start action in the
     * default category. Unless user is false, it also logs in a UserInfo whose two name fields are
     * both pkg, so an adopted user's nickName equals the package name.
     */
    private fun theme(pkg: String, premium: Boolean = false, vip: Boolean = false, user: Boolean = true, id: String? = null) {
        val pm = shadowOf(app.packageManager)
        // dataDir is placed beside the app's own data directory and named after the package.
        pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg; dataDir = File(app.dataDir.parent, pkg).path } })
        val c = ComponentName(pkg, "$pkg.Start")
        pm.addActivityIfNotPresent(c)
        pm.addIntentFilterForActivity(c, IntentFilter("com.ss.aris.start").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        if (user) UserManager(app, pkg).login(UserInfo(id, pkg, pkg, premium, vip))
    }

    /**
     * Adds another package that resolves the MAIN/HOME intent, so the app is not the only home.
     */
    private fun notDefaultHome() = shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "x.home"; name = "x.home.H" } })

    /**
     * Clicks in the last window, which is the open dialog when there is one, then runs the main
     * looper for 100 ms so posted work settles.
     */
    private fun click(id: Int) {
        windows().last().findViewById<View>(id).performClick()
        idle(100)
    }

    private fun shown(id: Int, vararg args: Any) = screenTexts().contains(app.getString(id, *args))

    /**
     * Returns the newest console line only.
     */
    private fun console(home: Home) = texts(home.findViewById(R.id.console_lines)).last()

    private fun saveTheme(pkg: String, name: String) = LCObject().apply {
        this.name = "Themes"
        put("cPackageName", PackageNameHelper.mapPackageName(pkg))
        put("name", name)
        put("screenshot", "file://$name.png")
        save(object : ISucceedCallback {
            override fun onSucceed(result: String?) {}
            override fun onFail(result: String?) {}
        })
        idle()
    }

    private fun localThemes() = Select().from(Theme2::class.java).execute<Theme2>().map { it.displayName() }

    @Test
    fun billingSetUpQueriesSkus() {
        // Billing set-up queries exactly the VIP and go-VIP SKUs, no more and no fewer.
        assertEquals(setOf(BillingSkus.getVipSku(), BillingSkus.getGoVipSku()), startHome().skuItems.keys)
    }

    @Test
    fun unfinishedPurchaseAttempt() {
        // A purchase left marked as in progress brings up purchase_failed on start. Its positive
        // button starts an intent wrapping a mailto: URI and clears the flag.
        AppPreferences(app).setPurchasing(true)
        val home = startHome()
        assertTrue(shown(R.string.purchase_failed))
        click(android.R.id.button1)
        assertEquals("mailto:contact@mail.example", shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
        assertFalse(AppPreferences(app).isPurchasing())

        // With the flag set again and a non-premium user logged in for the app's own package,
        // start goes to LoginActivity instead.
        AppPreferences(app).setPurchasing(true)
        UserManager(app).login(UserInfo("u1", "Ann", app.packageName, false, false))
        assertEquals(LoginActivity::class.java.name, shadowOf(startHome()).nextStartedActivity.component?.className)
    }

    @Test
    fun vipUserOfAnotherThemeIsTakenOver() {
        val events = events()
        // a is premium, b is VIP and c is neither. b's user is adopted even though a was installed
        // first, which also stores vip and posts PremiumChangedEvent.
        theme("com.ss.aris.a", premium = true)
        theme("com.ss.aris.b", vip = true)
        theme("com.ss.aris.c")
        startHome()
        assertEquals("com.ss.aris.b", UserManager(app).user!!.nickName)
        assertTrue(prefs.getBoolean("vip", false) && events.got.any { it is PremiumChangedEvent })
        assertTrue(shown(R.string.welcome_back_vip))
    }

    @Test
    fun promotionForPremiumOrSignIn() {
        // With one premium candidate, its user is adopted and premium is stored. The VIP upgrade
        // offer with both prices appears, and the login button is hidden because a user is
        // present.
        theme("com.ss.aris.c")
        theme("com.ss.aris.a", premium = true)
        startHome()
        assertEquals("com.ss.aris.a", UserManager(app).user!!.nickName)
        assertTrue(prefs.getBoolean("premium", false))
        assertTrue(screenTexts().contains("As a premium user you can become a VIP for $4.99 instead of $9.99."))
        assertEquals(View.GONE, windows().last().findViewById<View>(R.id.btn_login).visibility)
    }

    @Test
    fun signInOfferedWithoutUser() {
        // A theme with no logged-in user leads to the not-logged-in welcome, whose login button
        // asks for registration.
        theme("com.ss.aris.d", user = false)
        val home = startHome()
        assertTrue(shown(R.string.welcome_back_not_logged_in))
        click(R.id.btn_login)
        assertTrue(shadowOf(home).nextStartedActivity.getBooleanExtra("register", false))
    }

    @Test
    fun vipPurchaseIsVerifiedAndSaved() {
        theme("com.ss.aris.a", premium = true)
        startHome()
        // Sets the go-VIP purchase the billing service reports. Its order id must end up in
        // Purchases.json under leancloud.dir.
        PlayBillingService.setPurchase(BillingSkus.getGoVipSku(), "GPA.3301")
        click(R.id.btn_go_vip)
        assertTrue(prefs.getBoolean("vip", false))
        assertTrue(File(System.getProperty("leancloud.dir"), "Purchases.json").readText().contains("\"orderId\": \"GPA.3301\""))
        assertTrue(shown(R.string.billing_became_vip))
    }

    @Test
    fun invalidOrderAndSaveRetries() {
        // With user id gone and order id 3301, the purchase ends in invalid_id and vip stays
        // unset.
        theme("com.ss.aris.a", premium = true, id = "gone")
        startHome()
        PlayBillingService.setPurchase(BillingSkus.getGoVipSku(), "3301")
        click(R.id.btn_go_vip)
        assertTrue(shown(R.string.invalid_id))
        assertFalse(prefs.getBoolean("vip", false))

        // The second case starts without the app's own user_ preferences. The GPA.3302 purchase
        // then fails to be written, and five toasts have been shown by this point.
        app.getSharedPreferences("user_${app.packageName}", 0).edit().clear().commit()
        startHome()
        PlayBillingService.setPurchase(BillingSkus.getGoVipSku(), "GPA.3302")
        click(R.id.btn_go_vip)
        assertEquals(5, ShadowToast.shownToastCount())
        assertTrue(shown(R.string.failed_to_write_purchase_info))
    }

    @Test
    fun premiumDialogRoutesResults() {
        // With another home installed, the open premium dialog blocks the resume ad. Closing it
        // lifts the block and is followed by billing_prompt_default_msg.
        notDefaultHome()
        val home = startHome()
        home.displayPremiumDialog(true, "widget")
        assertTrue(shown(R.string.billing_premium_title) && home.shouldBlockAdOnResume())
        click(R.id.btn_close)
        assertFalse(home.shouldBlockAdOnResume())
        assertTrue(shown(R.string.billing_prompt_default_msg))
    }

    @Test
    fun premiumDialogRules() {
        val home = startHome()
        // With minsToWatchRewardVideo at 1, displayPremiumDialog shows nothing.
        remote("minsToWatchRewardVideo" to 1)
        home.displayPremiumDialog(true, "widget")
        assertFalse(shown(R.string.billing_premium_title))

        // Declining the follow-up prompt after a purchase tap shows no ad, but declining it after
        // the close button does.
        remote("shouldDisplayAdOnResume" to false)
        home.displayPremiumDialog(true, "widget")
        click(R.id.btn_purchase)
        assertTrue(shown(R.string.billing_prompt_alt_msg))
        click(android.R.id.button2)
        assertFalse(screenTexts().contains("Ad"))
        home.displayPremiumDialog(true, "widget")
        click(R.id.btn_close)
        click(android.R.id.button2)
        assertTrue(screenTexts().contains("Ad"))
    }

    @Test
    fun invitationReferrer() {
        // The same invitation referrer seen on two starts shows K7 only once and turns on
        // campaign_enabled.
        playStore("invitation_code=K7&adsplayload")
        startHome()
        startHome()
        assertEquals(1, screenTexts().count { it == "K7" })
        assertTrue(prefs.getBoolean("campaign_enabled", false))
    }

    @Test
    fun referrerRules() {
        val script = "pipe://id=54"
        playStore("encrypted=" + Base64.getUrlEncoder().encodeToString(script.toByteArray()))
        val home = startHome()
        assertEquals(script, prefs.getString("pipe_referrer", ""))
        assertEquals(app.getString(R.string.command_not_found, script), console(home))

        // Clears the "shared" preferences so the next referrer case starts without them.
        app.getSharedPreferences("shared", 0).edit().clear().commit()
        playStore("encrypted=" + Base64.getUrlEncoder().encodeToString("xyz".toByteArray()))
        startHome()
        assertEquals("pipe://NULL", prefs.getString("pipe_referrer", ""))
        assertFalse(screenTexts().any { "xyz" in it })

        app.getSharedPreferences("shared", 0).edit().clear().commit()
        playStore("utm=x&invitation_code=K7")
        // An extra.script on the launching intent takes precedence over the referrer: it becomes
        // pipe_referrer, and the invitation code is not shown.
        signWith()
        start(Robolectric.buildActivity(Home::class.java, Intent(app, Home::class.java).putExtra("extra.script", "pipe://id=7")))
        idle(100)
        assertEquals("pipe://id=7", prefs.getString("pipe_referrer", ""))
        assertFalse(screenTexts().contains("K7"))
    }

    @Test
    fun themesPreload() {
        val events = events()
        // Only the theme saved under the app's own package is preloaded into the local table; the
        // one under "other" is not.
        saveTheme(app.packageName, "Neo")
        saveTheme("other", "X")
        startHome()
        assertEquals(listOf("Neo"), localThemes())
        assertTrue(events.got.any { it is ThemeChangedEvent })
        assertTrue(System.currentTimeMillis() - AppPreferences(app).getLastPreloadTime() < 60000)
    }

    @Test
    fun themesPreloadWaitsRemoteHours() {
        saveTheme(app.packageName, "Neo")
        startHome()
        // A theme saved after the first preload is not fetched on the next start, which still
        // posts ThemeChangedEvent.
        saveTheme(app.packageName, "Zen")
        val events = events()
        startHome()
        assertEquals(listOf("Neo"), localThemes())
        assertTrue(events.got.any { it is ThemeChangedEvent })
        // Setting number_to_lucky_draw to 0 removes that wait, so the following start loads Zen as
        // well.
        remote("number_to_lucky_draw" to 0)
        startHome()
        assertEquals(setOf("Neo", "Zen"), localThemes().toSet())
    }

    @Test
    fun eventsReachLauncher() {
        // Each assert follows its post with no idle, so these handlers run inside post() on the
        // test thread.
        val home = startHome()
        val l = launcher(home)
        val input = home.findViewById<TextView>(R.id.input)
        bus.post(ApplyThemeEvent("-16711936"))
        assertEquals(-16711936, (home.findViewById<ImageView>(R.id.background_image).drawable as ColorDrawable).color)
        // BASE colours the launcher's text and INPUT colours the input field.
        bus.post(TextColorEvent(ColorType.BASE, -65536))
        bus.post(TextColorEvent(ColorType.INPUT, -16776961))
        assertEquals(listOf(-65536, -16776961), listOf(l.getTextColor(), input.currentTextColor))
        bus.post(TextSizeEvent(21))
        bus.post(KeyboardEvents.Style(1))
        bus.post(KeyboardEvents.BackgroundColor(-256))
        bus.post(KeyboardEvents.ButtonColor(-16711681))
        bus.post(KeyboardEvents.SoundEffect(false))
        bus.post(InputMethodEvent(1))
        assertEquals(21f, input.textSize)
        assertEquals(1, input.typeface.style)
        assertEquals(-256, (home.findViewById<View>(R.id.input_bar).background as ColorDrawable).color)
        assertEquals(-16711681, home.findViewById<TextView>(R.id.btn_enter).currentTextColor)
        assertFalse(input.isSoundEffectsEnabled)
        assertEquals(1, l.keyboardType())
        // The feed is enabled before the notification style and event are posted; the event
        // carrying "T" and "x" prints as "T: x".
        GlobalConfigurations(app).isFeedEnabled = true
        bus.post(NotificationStyleEvent(1))
        bus.post(NotificationEvent("p", "T", "x"))
        assertEquals("T: x", console(home))
        bus.post(NotificationLifecycleEvent(true))
        assertEquals(app.getString(R.string.notification_connected), console(home))
        bus.post(InstantRunChangeEvent())
        assertEquals(app.getString(R.string.instant_runs, ""), console(home))
        // Contact events toggle isContactsEnabled on the launcher's configurations.
        bus.post(ContactEvents.Enable())
        assertTrue(l.configurations.isContactsEnabled)
        bus.post(ContactEvents.Disable())
        assertFalse(l.configurations.isContactsEnabled)
    }

    @Test
    fun eventsOpenFlows() {
        val home = startHome()
        // A login request opens the login screen and carries its source as the from extra.
        bus.post(LoginRequestEvent(0, "menu"))
        assertEquals("menu", shadowOf(home).nextStartedActivity.getStringExtra("from"))
        bus.post(StartInterstitialEvent("x"))
        idle()
        assertTrue(screenTexts().contains("Ad"))
        launcher(home).setTextColor(-65536)
        // ThemeResetEvent undoes the text colour set just above and restarts Home: this instance
        // finishes and a new Home is started.
        bus.post(ThemeResetEvent())
        assertNotEquals(-65536, launcher(home).configurations.textColor)
        assertTrue(home.isFinishing && shadowOf(home).nextStartedActivity.component!!.className == Home::class.java.name)
        val next = startHome()
        bus.post(RestartEvent())
        assertTrue(next.isFinishing)
    }

    @Test
    fun lastMinuteDiscountOnResume() {
        // With the tutorial skipped and the campaign ending 600 000 ms from now, start shows the
        // premium dialog.
        GlobalConfigurations(app).skipTutorial()
        prefs.edit().putLong("campaign_end_time", System.currentTimeMillis() + 600000).commit()
        startHome()
        assertTrue(shown(R.string.billing_premium_title))
    }

    @Test
    fun lastMinuteDiscountRules() {
        // Without the tutorial skipped, the same end time shows nothing.
        prefs.edit().putLong("campaign_end_time", System.currentTimeMillis() + 600000).commit()
        startHome()
        assertFalse(shown(R.string.billing_premium_title))
        GlobalConfigurations(app).skipTutorial()
        // After a start with 1 900 000 ms left, a later start with 600 000 ms left shows no dialog
        // either. This differs from the single start in lastMinuteDiscountOnResume.
        prefs.edit().putLong("campaign_end_time", System.currentTimeMillis() + 1900000).commit()
        startHome()
        prefs.edit().putLong("campaign_end_time", System.currentTimeMillis() + 600000).commit()
        startHome()
        assertFalse(shown(R.string.billing_premium_title))
    }
}
