/*
 * Runs the launcher's host activity, which loads a remote launcher activity (mRemoteActivity) and
 * connects it to billing, campaigns, themes and settings. EventBus handlers pass each config event
 * on to that activity, but only when it implements the matching interface; otherwise the event is
 * dropped. onCreate runs a fixed sequence: theme preload, install-referrer check, billing setup,
 * signature check, then intent routing. Billing is asynchronous: the SKU query fills skuItems and
 * then either handles an interrupted purchase or adopts a user from another installed package.
 * From there the flow can reach showPromotionDialog, whose purchase goes through verifyPurchase
 * into savePurchase and the retrying saveVipUser.
 */
package com.ss.berris.home

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import app.analytics.RemoteConfigManager

import billing.BillingCallback
import billing.BillingManagerImpl
import billing.BillingSkus
import billing.BillingTracker
import billing.PremiumDialog
import billing.PurchaseDialog
import billing.PurchaseLogger
import billing.UnlockDialog

import com.activeandroid.query.Select
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.ss.a2is.termux.pro.R
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.pipes.MarketingHelper
import com.ss.aris.open.pipes.impl.ScriptConvertor
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.BaseTerminalLauncher
import com.ss.arison.configs.ApplyThemeEvent
import com.ss.arison.configs.ConfigBundleBuilder
import com.ss.arison.configs.InputMethodEvent
import com.ss.arison.configs.TextColorEvent
import com.ss.arison.configs.TextSizeEvent
import com.ss.arison.multiple.ThemeChangedEvent
import com.ss.arison.tutorial.BaseTutorialLauncher
import com.ss.berris.BaseBerrisLauncher
import com.ss.berris.IKeyboard
import com.ss.berris.IKeyboardV24
import com.ss.berris.IKeyboardV26
import com.ss.berris.IPremium
import com.ss.berris.ITexture
import com.ss.berris.ITextureSize
import com.ss.berris.IWallpaper
import com.ss.berris.LongClickable
import com.ss.berris.StartInterstitialEvent
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.ads.AdUnits
import com.ss.berris.ads.BaseAdActivity
import com.ss.berris.analytics.AnalyticsTracker
import com.ss.berris.analytics.UbAnalysis
import com.ss.berris.configs.ConfigurationHelper
import com.ss.berris.configs.ContactEvents
import com.ss.berris.configs.HomeConfigActivity
import com.ss.berris.configs.KeyboardEvents
import com.ss.berris.configs.NotificationStyleEvent
import com.ss.berris.dialogs.MessageDialog
import com.ss.berris.events.PremiumChangedEvent
import com.ss.berris.events.WidgetUnlockedEvent
import com.ss.berris.impl.AppInfo
import com.ss.berris.impl.AppPreferences
import com.ss.berris.market.CampaignThemeHandler
import com.ss.berris.saas.LCObject
import com.ss.berris.store.EventTracker
import com.ss.berris.store.StoreFragment
import com.ss.berris.themes.Theme2
import com.ss.berris.themes.PackageNameHelper
import com.ss.berris.themes.ThemeResetEvent
import com.ss.berris.util.UrlOpener
import com.ss.berris.util.WidgetStatus
import com.ss.berris.widget.LoadingDialog
import com.ss.common.Logger
import com.ss.common.WrapImageLoader

import app.promo.PromoManager
import settings.WidgetSettings

import fcm.FcmPayload
import fcm.PushEvent

import indi.shinado.piping.account.LoginRequestEvent
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.PurchaseItemCallback
import indi.shinado.piping.bill.SkuItem
import indi.shinado.piping.bill.SkusQueryCallback
import indi.shinado.piping.bridge.AdBridge
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.bridge.IInstantRun
import indi.shinado.piping.bridge.INotification
import indi.shinado.piping.bridge.IPushNotification
import indi.shinado.piping.bridge.IScriptExecutor
import indi.shinado.piping.config.RestartEvent
import indi.shinado.piping.feed.NotificationEvent
import indi.shinado.piping.feed.NotificationLifecycleEvent
import indi.shinado.piping.pipes.impl.action.text.InstantRunChangeEvent
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISucceedCallback
import indi.shinado.piping.saas.SaasFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.util.Date

/**
 * Implements the IPremium, AdBridge and IConfigBridge callbacks used by the hosted launcher:
 * premium dialog, campaigns, theme list, store and configuration.
 */
class Home : BaseAdActivity(), IPremium, AdBridge, IConfigBridge {
    /**
     * Assigned in onCreate before super.onCreate, so it is already set by the time the base
     * class's onCreate runs.
     */
    lateinit var ubAnalysis: UbAnalysis

    /**
     * Assigned only in initCampaignHelper. displayPremiumDialog, displayAdOrPremium, onResumeAds
     * and displayLandscapeCampaign all read it, and reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var campaignHelper: CampaignThemeHandler
    /**
     * Set to true only in preloadThemes' skip branch, when the reverseThemes flag is on.
     * displayThemes passes it to the theme list.
     */
    private var themesReversed: Boolean = false

    /**
     * Compared character for character with the toCharsString form of the package's first
     * signature in verifySignature. Any difference leads to the invalid-signature dialog and then
     * finish().
     */
    private val signature = "3082036d30820255a0030201020204261e59b3300d06092a864886f70d01010b05003067310b300906035504061302636e310e300c0603550408130568756e616e3111300f060355040713086368616e67736861310e300c060355040a13056d6f636161310e300c060355040b13056d6f636161311530130603550403130c59756a69616e204875616e67301e170d3135313132373037313933335a170d3433303431343037313933335a3067310b300906035504061302636e310e300c0603550408130568756e616e3111300f060355040713086368616e67736861310e300c060355040a13056d6f636161310e300c060355040b13056d6f636161311530130603550403130c59756a69616e204875616e6730820122300d06092a864886f70d01010105000382010f003082010a0282010100906f20a79740b0354436d7934ffe2a8cae74aaccf52c00115e259be9fb4ba38836562b14091654fc185414eed735194c7543481d75190477cd0dc116ad184a8b95ef99680b33a12a46cd83e2936449c422951bef7f8140d9dd1562e9321952d2e64a6bd99e292a57e523e5020a94add651469b587fa681782340ca1fd5088119e262fa79aa749ee015bdcf63115579d29a4ea3113b42df161df3b201e275a503eaaf785921d5fe37eee2f1adf08c751e75a8ed867888340dd43aa0a5417157320bbb72049b93dc0d234f789fcc12d3f900e3ae6714e458d82754f4e49ca4064572e9a66f6617a4273732b4b629e77b4defcb106000569a6f397bc892d2f5b2010203010001a321301f301d0603551d0e04160414f40f28df0a00f7a23eded61b53f8e6e41be65694300d06092a864886f70d01010b05000382010100610658b41281d14ea58097bf2b69eba8621d302876d78ec02d65d4c214e4482bf59602d295a3584de89d9345c2fe37d29fe706d2a4a417e9cd8fc8a7534a428a1d3f6d8d45a1031dfc05ab5e88be6152093cbfaed7ce4b2101c2c3c7111584f85bdf10bc3630b4acc9fd55477c428a025981afe5c66dd95c1c2983ad0ce6712e7f3de78f6ab43287f89c23058e69e26da30cafe19575b11123f7f4e872bc238377a119fe5b2577968e0b372ed541a41ca25b27b6a7a3b25a48de66f96480a4c6bab012aa9aad83938e9ac060aa7d104e67f568814969a59bf82ff43c59c3d46308ba19781ea6c4bf074dd9c73d22a562c0dd888e4522d132673b03138aec34b9"

    /**
     * Keyed by SKU id and filled from each SKU query. A second query overwrites entries with the
     * same SKU instead of duplicating them. showPromotionDialog does nothing until both the VIP
     * and go-VIP entries are present.
     */
    val skuItems: HashMap<String, SkuItem> = HashMap()

    /**
     * Compared with saveVipUser's attempt index, which starts at 0. Attempts 0 through 5 are made,
     * so there are six saves in total before isRetryExceeded shows the failure dialog.
     */
    private val maxPurchaseRetries = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both are assigned before super.onCreate, so they exist during the base activity's own
        // setup.
        prefs = AppPreferences(this)
        ubAnalysis = UbAnalysis(this)

        super.onCreate(savedInstanceState)

        // verifySignature runs last. On a mismatch its dialog finishes the activity on dismiss,
        // but the preload, referrer and billing work has already started.
        preloadThemes()
        checkReferrer()
        setupBilling()
        verifySignature()

        // The launch intent goes through the same flag routing that onNewIntent uses for later
        // intents.
        handleIntent(intent)

        // The key is the tutorial-languages remote key plus "_" plus the build channel. For
        // example, a channel "gp" gives "<key>_gp". Both values are only logged.
        val key = RemoteConfigManager.tutorialYoutubeLangs + "_" + AppInfo.getChannel(this)
        log("remote config: test -> ${RemoteConfigManager().getString(RemoteConfigManager.tutorialYoutubeLangs)}, $key -> ${RemoteConfigManager().getString(key)}")
    }

    /**
     * Lets an intent delivered to an existing instance trigger the same flag actions as a fresh
     * launch.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * billManager is assigned in setupBilling during onCreate, which always runs before onResume.
     */
    override fun onResume() {
        super.onResume()
        billManager.onResume()
    }

    /**
     * Paired with onResume so the billing manager sees the same lifecycle as the activity.
     */
    override fun onPause() {
        super.onPause()
        billManager.onPause()
    }

    /**
     * Reads the int extra "flag", defaulting to 0. A value matching none of the three FcmPayload
     * flags does nothing.
     */
    private fun handleIntent(intent: Intent) {
        val flag = intent.getIntExtra("flag", 0)
        log("check action: $flag")

        when(flag) {
            FcmPayload.flagUnlock() -> showUnlockDialog()
            FcmPayload.flagThemes() -> displayThemes()
            // The fixed action code 54 is turned into a script by ScriptConvertor. It runs only if
            // the remote activity is an IScriptExecutor.
            FcmPayload.flagScript() -> executeScript(54)
        }
    }

    /* region billing */
    private fun setupBilling() {
        // Both connection callbacks call querySkus, so the query can run twice. The map in
        // skuItems and the one-shot purchasing flag keep repeats harmless for the SKU data.
        billManager = BillingManagerImpl(this)
        billManager.connect(this, object : BillingCallback{
            override fun onConnected() {
                querySkus()
            }

            override fun onSetupFinished(result: Boolean) {
                querySkus()
            }
        })
    }

    /**
     * Asks for the VIP and go-VIP SKUs. When the query returns, it either resolves a purchase left
     * in the purchasing state or moves on to adopting a user from another package.
     */
    private fun querySkus() {
        val list = listOf(BillingSkus.getVipSku(), BillingSkus.getGoVipSku())
        billManager.query(list, BillingSkus.getSkuType(), object : SkusQueryCallback{
            override fun onSkuDetailsResponse(list: MutableList<SkuItem>?) {
                // A null list leaves skuItems unchanged, but the purchasing and login checks below
                // still run.
                list?.forEach {
                    skuItems[it.sku] = it
                }

                // While the purchasing flag is set, checkLoggedInUser is skipped for this launch.
                // A recorded purchase only clears the flag; otherwise a logged-in user is sent to
                // LoginActivity and a user who is not logged in gets the failure dialog.
                if(prefs.isPurchasing()){
                    if(!prefs.hasPurchase()){
                        val user = UserManager(this@Home).user
                        if(user != null){
                            LoginActivity.launch(this@Home)
                            PurchaseLogger.logEvent(this@Home, "attempt1")

                        } else {
                            PurchaseLogger.logEvent(this@Home, "attempt2")
                            AlertDialog.Builder(this@Home).apply {
                                setTitle(R.string.purchase_failed)
                                setMessage(R.string.has_purchase_attempt)
                                setPositiveButton(R.string.ok, { d, _ ->
                                    if(AppInfo.isChinaBuild())
                                        UrlOpener.open(this@Home, "https://links.example/a")
                                    else
                                        UrlOpener.sendEmail(this@Home, "contact@mail.example", "Purchase Has Failed(code 109)", "")

                                    d.dismiss()
                                })
                            }.show()
                        }

                    }
                    // Cleared whichever branch ran, so the interrupted-purchase handling happens
                    // at most once per flag set.
                    prefs.setPurchasing(false)
                } else {
                    // Only reached when no purchase was in progress.
                    checkLoggedInUser()
                }
            }

        })
    }
    /* endregion */

    private fun checkReferrer() {
        // Continues only when the "check_referrer" key reports first use. Otherwise the referrer
        // is never queried again.
        if (!sharedPrefs.isFirstTimeUsing("check_referrer")) {
            return
        }

        // The "new_user_282" flag is written before the referrer connection starts, whether or not
        // that connection succeeds.
        sharedPrefs.set("new_user_282", true)

        val referrerClient: InstallReferrerClient = InstallReferrerClient.newBuilder(this).build()

        referrerClient.startConnection(object : InstallReferrerStateListener {

            @SuppressLint("SwitchIntDef")
            override fun onInstallReferrerSetupFinished(responseCode: Int) {

                // Every response code other than OK ends up in the else branch, which tracks an
                // unknown install source and closes the connection.
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        val response = referrerClient.installReferrer
                        val referrer = response.getInstallReferrer()
                        // The connection is closed as soon as the referrer string is read; the
                        // rest of the work uses only that string.
                        referrerClient.endConnection()
                        Log.d("Abskwjejx", "referrer: $referrer")

                        var processed = false

                        // A script extra in the launch intent takes priority. The pipe referrer
                        // then comes from that script, and the raw referrer is not stored or
                        // checked against the markers below.
                        if(intent.hasExtra("extra.script")){
                            val script = intent.getStringExtra("extra.script")
                            AnalyticsTracker.track(this@Home, "installed_f_encryption")
                            processed = true
                            val pri = PRI.parse(script)
                            if(pri != null){
                                prefs.setPipeReferrer("pipe://id=" + pri.id)
                            } else {
                                prefs.setPipeReferrer("pipe://NULL")
                            }
                        } else {
                            // The marker checks are independent, so one referrer can match several
                            // and be tracked under each. For example, "original&adsplayload" both
                            // tracks themes and enables the campaign.
                            prefs.setPipeReferrer(referrer)

                            if (referrer.startsWith("original")) {
                                AnalyticsTracker.track(this@Home, "installed_f_themes")
                                processed = true
                            }

                            if (referrer.contains("adsplayload")) {
                                prefs.setCampaignEnabled(true)
                                AnalyticsTracker.track(this@Home, "installed_f_campaign")
                                processed = true
                            }

                            if (referrer.contains("invitation_code")) {
                                AnalyticsTracker.track(this@Home, "installed_f_invitation")
                                processed = true
                            }

                            // Only a referrer that starts with "encrypted" is decrypted, and it
                            // may run as a script from decryptReferrer.
                            if (referrer.startsWith("encrypted")) {
                                AnalyticsTracker.track(this@Home, "installed_f_encrypted")
                                decryptReferrer(referrer)
                                processed = true
                            }
                        }

                        if(!processed){
                            // Fallback tracking uses at most the first 10 characters. For example,
                            // "utm_source=x" becomes "installed_f_utm_source", and a 4-character
                            // referrer "abcd" becomes "installed_f_abcd".
                            AnalyticsTracker.track(this@Home, "installed_f_" + referrer.substring(0, Math.min(referrer.length, 10)))
                        }

                        // Only the first key=value pair of the referrer is handled
                        for (v in referrer.split("&")) {
                            val kv = v.split("=")
                            // A pair split into anything other than two parts, such as "a=b=c"
                            // (three) or "flag" (one), is skipped and the loop continues. Only the
                            // first valid pair can open the invitation dialog, and the return
                            // exits the whole callback.
                            if (kv.size == 2) {
                                log(kv[0] + " -> " + kv[1])
                                if (kv[0] == "invitation_code") {
                                    showMessageDialog(kv[1])
                                }
                                return
                            }
                        }
                    }

                    else -> {
                        AnalyticsTracker.track(this@Home, "installed_f_unknow")
                        referrerClient.endConnection()
                    }
                }
            }

            // A dropped connection is only logged; nothing reconnects.
            override fun onInstallReferrerServiceDisconnected() {
                log("disconnected")
            }
        })
    }

    /**
     * PremiumDialog is shown only when the two remote config integers are equal. Otherwise only
     * the display is tracked. Ads stay paused from opening until the result callback, and the
     * status then chooses the follow-up.
     */
    override fun displayPremiumDialog(cache: Boolean, name: String) {
        if (RemoteConfigManager().getInt(RemoteConfigManager.minsToWatchRewardVideo) == RemoteConfigManager().getInt(RemoteConfigManager.useVideoForRewardOnly)) {
            ubAnalysis.send("GoPremium$name")
            setAdsPaused(true)
            PremiumDialog(this@Home, billManager, name).apply {
                setOnResult { status ->
                    log("premium dialog dismissed -> $status")
                    setAdsPaused(false)
                    when(status){
                        // A purchase or earned points needs no further prompt.
                        PremiumDialog.PurchaseStatus.PURCHASED, PremiumDialog.PurchaseStatus.EARN_POINTS -> {
                        }

                        // After a failed purchase the campaign is shown first. The default prompt
                        // runs as its continuation.
                        PremiumDialog.PurchaseStatus.PURCHASE_FAILED -> {
                            campaignHelper
                                .showCampaignFrom(RemoteConfigManager.campaignLandscapeEntered2, "purchaseFailed") {
                                    showDefaultPrompt(name)
                                }
                        }
                        else -> {
                            // For any other status, the default prompt runs. If it reports NONE,
                            // an ad or premium campaign follows, tagged with the same name.
                            showDefaultPrompt(name) {
                                if(it == PurchaseDialog.Result.NONE) {
                                    displayAdOrPremium(name)
                                }
                            }
                        }
                    }
                }
                show()
            }
        } else {
            // Reached when the two remote values differ: tracking only, no dialog.
            BillingTracker.trackDisplay(this, name)
        }
    }

    /* region event handlers */
    @Subscribe
    fun onUserLoginRequestEvent(e: LoginRequestEvent) {
        // Passes the event's flag and source on to the login screen.
        LoginActivity.launch(this, false, e.flag, e.from)
    }

    @Subscribe
    fun onStartInterstitialAd(e: StartInterstitialEvent) {
        // The ad position tag embeds the event value. For example, a value of 3 gives "EPEvent_3".
        displayAdOrPremium("EPEvent_${e.value}")

    }

    @Subscribe
    fun onNotificationReceived(e: NotificationEvent) {
        // Forwarded only when the hosted activity handles notifications. Only this path is tracked
        // as notification_received.
        if (mRemoteActivity is INotification) {
            Logger.d(logTag, "received notification")
            AnalyticsTracker.track(this, "notification_received")
            (mRemoteActivity as INotification).onNotificationEvent(e)
        } else Logger.d(logTag, "received notification but activity is not INotification")
    }

    @Subscribe
    fun onNotificationLifecycleReceived(e: NotificationLifecycleEvent) {
        if (mRemoteActivity is INotification) {
            Logger.d(logTag, "received notification")
            (mRemoteActivity as INotification).onNotificationLifecycleEvent(e)
        } else Logger.d(logTag, "received notification but activity is not INotification")
    }

    @Subscribe
    fun onInputMethodChangeEvent(e: InputMethodEvent) {
        // Input-method changes need the V26 keyboard interface; an older IKeyboard alone ignores
        // them.
        if (mRemoteActivity is IKeyboardV26) {
            (mRemoteActivity as IKeyboardV26).onInputMethodChanged(e.value)
        }
    }

    @Subscribe
    fun onNotificationStyleSet(e: NotificationStyleEvent) {
        if (mRemoteActivity is INotification) {
            (mRemoteActivity as INotification).onNotificationStyleChanged(e.value)
        }
    }

    @Subscribe
    fun onKeyboardStyleSet(e: KeyboardEvents.Style) {
        if (mRemoteActivity is IKeyboard) {
            (mRemoteActivity as IKeyboard).setKeyboardStyle(e.value)
        }
    }

    @Subscribe
    fun onKeyboardFontSet(e: KeyboardEvents.FontStyle) {
        if (mRemoteActivity is IKeyboard) {
            (mRemoteActivity as IKeyboard).setKeyboardFont(e.value)
        }
    }

    /**
     * A theme-style event goes to the same setKeyboardStyle call as a plain style event.
     */
    @Subscribe
    fun onKeyboardStyleSet(e: KeyboardEvents.ThemeStyle) {
        if (mRemoteActivity is IKeyboard) {
            (mRemoteActivity as IKeyboard).setKeyboardStyle(e.value)
        }
    }

    @Subscribe
    fun onKeyboardTextColorSet(e: KeyboardEvents.TextColor) {
        if (mRemoteActivity is IKeyboard) {
            (mRemoteActivity as IKeyboard).textColor = e.value
        }
    }

    @Subscribe
    fun onInstantRunChanged(e: InstantRunChangeEvent) {
        if (mRemoteActivity is IInstantRun) {
            (mRemoteActivity as IInstantRun).updateInstantRuns()
        }
    }

    @Subscribe
    fun onKeyboardBackgroundColorSet(e: KeyboardEvents.BackgroundColor) {
        if (mRemoteActivity is IKeyboard) {
            (mRemoteActivity as IKeyboard).setBackgroundColor(e.value)
        }
    }

    @Subscribe
    fun onKeyboardButtonColorSet( e: KeyboardEvents.ButtonColor) {
        // Button colors need IKeyboardV24; a plain IKeyboard does not receive them.
        if (mRemoteActivity is IKeyboardV24) {
            (mRemoteActivity as IKeyboardV24).setButtonColor(e.value)
        }
    }

    @Subscribe
    fun onKeyboardSoundEffectEnabled(e: KeyboardEvents.SoundEffect) {
        if (mRemoteActivity is IKeyboard) {
            (mRemoteActivity as IKeyboard).setSoundEffectEnabled(e.value)
        }
    }

    @Subscribe
    fun onResetEvent(e: ThemeResetEvent) {
        // The launcher is reset only when it is a BaseBerrisLauncher. The app restarts either way.
        if (mRemoteActivity is BaseBerrisLauncher)
            (mRemoteActivity as BaseBerrisLauncher).resetLauncher()
        restartApp()
    }

    @Subscribe
    fun onRestartEvent(e: RestartEvent) {
        Logger.d(logTag, "onRestartEvent")
        restartApp()
    }

    @Subscribe
    fun onWallpaperSelected(e: ApplyThemeEvent) {
        // The wallpaper is stored per plugin name, with a null name stored as "", and only when
        // the hosted activity can show a wallpaper. onTargetCreated restores it under the same
        // key.
        if (mRemoteActivity is IWallpaper){
            prefs.setWallpaper(pluginName ?: "", e.value)
            setBackground(e.value)
        }
    }

    @Subscribe
    fun onTextColorSet(e: TextColorEvent) {

        if (mRemoteActivity is ITextureAris) {
            // Non-BASE color types go to the ITextureAris per-type setter. BASE, and any activity
            // that is only an ITexture, sets the single textColor property.
            if(e.type != ITextureAris.ColorType.BASE)
                (mRemoteActivity as ITextureAris).setTextColor(e.type, e.color)
            else
                (mRemoteActivity as ITexture).textColor = e.color
        } else if (mRemoteActivity is ITexture) {
            (mRemoteActivity as ITexture).textColor = e.color
        }
    }

    @Subscribe
    fun onTextSizeChange(e: TextSizeEvent) {
        if (mRemoteActivity is ITextureSize) {
            (mRemoteActivity as ITextureSize).setTextSize(e.value)
        }
    }

    /**
     * Cast without a type check, so these contact events require the hosted activity to be a
     * BaseTerminalLauncher.
     */
    @Subscribe
    fun onDisableContactEvent(e: ContactEvents.Disable) {
        (mRemoteActivity as BaseTerminalLauncher).disableContacts()
    }

    @Subscribe
    fun onEnableContactEvent(e: ContactEvents.Enable) {
        (mRemoteActivity as BaseTerminalLauncher).enableContacts()
    }

    /**
     * Also cast without a check. The payload's title, body, icon and action, plus the foreground
     * flag, are passed through unchanged.
     */
    @Subscribe
    fun onPushNotificationEvent(e: PushEvent) {
        (mRemoteActivity as IPushNotification).displayNotification(e._payload.title,
                e._payload.body, e._payload.icon, e._payload.action, e.foreground)
    }
    /* endregion */

    /* region download campaign */
    override fun displayCampaign(remoteKey: String, from: String, then: () -> Unit) {
        log("displayCampaign from $from")
        campaignHelper.showCampaignFrom(remoteKey, from, then)
    }

    /**
     * Builds the theme picker on the generic campaign-card layout. It hides the banner and shows
     * the list, using a separate CampaignThemeHandler without a config bundle. Picking a theme
     * dismisses the dialog.
     */
    override fun displayThemes() {
        EventTracker.track(this@Home, "homeBtnClick")
        Dialog(this, R.style.MGDialog).apply {
            setContentView(R.layout.dialog_campaign_card)
            // show() comes before the lookups; the views are already inflated by setContentView.
            show()

            val title: TextView = findViewById(R.id.promotion_title)
            title.setText(R.string.apply_theme)

            val content: TextView = findViewById(R.id.promotion_content)
            content.setText(R.string.choose_fav_theme)

            val banner: View = findViewById(R.id.promotion_banner)
            banner.visibility = View.GONE

            val list: RecyclerView = findViewById(R.id.recyclerView)
            list.visibility = View.VISIBLE
            CampaignThemeHandler(this@Home, prefs, null).showThemeList(list, "homeBtn", themesReversed) { dismiss() }

            val download: TextView = findViewById(R.id.promotion_cta)
            download.setText(R.string.more_themes)
            download.setOnClickListener {
                // Opens the store without dismissing the dialog, which stays behind it.
                store()
            }

            val cancel = findViewById<TextView>(R.id.btn_cancel)
            cancel.setText(R.string.cancel)
            cancel.setOnClickListener {
                dismiss()
            }
        }
    }
    /* endregion */

    override fun onTargetCreated() {
        // Runs once the hosted activity exists. It wires the long-click route to its configuration
        // screen and restores its wallpaper.
        Logger.d(logTag, "onTargetCreated: ${mRemoteActivity?.javaClass?.name}")

        if (mRemoteActivity != null) {

            if (mRemoteActivity is LongClickable) {
                val v = (mRemoteActivity as LongClickable).getLongClickView()
                Logger.d(logTag, "view == null? ${v == null}")
                v?.setOnLongClickListener {
                    // The non-null assertion is backed by the check above; the listener captures
                    // the current activity for the config screen.
                    HomeConfigActivity.launch(this, mRemoteActivity!!, pluginName ?: "")
                    true
                }
            }

        }

        if(mRemoteActivity is IWallpaper){
            // A saved wallpaper for this plugin wins. An empty string means none was saved, so the
            // activity's default is used.
            var wall = prefs.getWallpaper(pluginName ?: "")
            if(wall.isNotEmpty()){
                setBackground(wall)
            } else {
                // A null default returns from onTargetCreated, leaving the wallpaper view
                // untouched.
                wall = (mRemoteActivity as IWallpaper).defaultWallpaper ?: return
                setBackground(wall)
            }
        }

    }

    /**
     * Reads the string in one of three forms. A decimal integer is a color: "-16777216" is opaque
     * black, painted on the parent HorizontalScrollView if there is one, otherwise as the image. A
     * string containing the hosted package name shows the activity's default drawable resource.
     * Anything else is loaded through WrapImageLoader.
     */
    private fun setBackground(wallpaper: String){
        val wallpaperView: ImageView = (mRemoteActivity as IWallpaper).getWallpaperView()
        try {
            val color = Integer.parseInt(wallpaper)
            val parent = wallpaperView.parent
            if(parent is HorizontalScrollView){
                parent.setBackgroundColor(color)
            } else {
                wallpaperView.setImageDrawable(ColorDrawable(color))
            }
        } catch (e: NumberFormatException) {
            if (wallpaper.contains((mRemoteActivity as Activity).packageName)) {
                val w = (mRemoteActivity as IWallpaper).defaultWallpaper
                wallpaperView.setImageResource(Integer.parseInt(w.replace("drawable://", "")))
            } else {
                WrapImageLoader.getInstance()
                    .displayImageFixHeight(wallpaper, wallpaperView)
            }
        }
    }

    /**
     * Nothing happens unless the hosted activity can run scripts. The action code is converted
     * with an empty argument.
     */
    private fun executeScript(action: Int) {
        if (mRemoteActivity is IScriptExecutor) {
            log("executing..." + action)
            (mRemoteActivity as IScriptExecutor).execute(ScriptConvertor.getScript(action, ""))
        }
    }

    /**
     * When the go-premium ad fails, for any result other than SUCCEED, the result is logged
     * against the position and the on-resume pro campaign is shown. A successful ad needs nothing
     * more.
     */
    private fun displayAdOrPremium(position: String) {
        loadAd(AdUnits.resolver.getTypeGoPremium()) {
            if (it != AdResult.SUCCEED){
                log("try display ad -> $it")
                PurchaseLogger.log(this, position, "ad_$it")
                campaignHelper.showCampaignFrom(RemoteConfigManager.campaignOnResumePro2, "go_premium")
            }
        }
    }

    private fun decryptReferrer(referrer: String) {
        val r = referrer.replace("encrypted=", "")
        val decrypted = MarketingHelper.decrypt(r)
        log("referrer decryption -> $decrypted")

        // try parsing it to pri
        val pri = PRI.parse(decrypted)
        if(pri != null){
            prefs.setPipeReferrer("pipe://id=" + pri.id)
        } else {
            prefs.setPipeReferrer("pipe://NULL")
        }

        // Only a pipe reference is run as a script; any other text is recorded as pipe://NULL alone.
        if (pri != null && mRemoteActivity is IScriptExecutor) {
            log("executing...")
            (mRemoteActivity as IScriptExecutor).execute(decrypted)
        }
    }

    /**
     * Shows the invitation code from the referrer; the third argument is fixed to true.
     */
    private fun showMessageDialog(code: String) {
        MessageDialog(this, code, true)
                .show()
    }

    /**
     * Ads are paused first. On unlock, the unlocked flag is saved and WidgetUnlockedEvent lets
     * listeners refresh.
     */
    private fun showUnlockDialog() {
        setAdsPaused(true)
        UnlockDialog(this, "unlock").setOnUnlocked {
                    prefs.setUnlocked()
                    EventBus.getDefault().post(WidgetUnlockedEvent())
                }
    }

    /**
     * Only the first signature in the array is checked. On a mismatch, the OK button opens a share
     * link for this package, and every dismissal finishes the activity.
     */
    private fun verifySignature() {

        // Compares the signing certificate of the installed package with the expected one
        val s = packageManager
                .getPackageInfo(packageName,
                        PackageManager.GET_SIGNATURES)
                .signatures[0]
                .toCharsString()

        if (s != signature) {
            AnalyticsTracker.track(this@Home, "Invalid_sig")

            AlertDialog.Builder(this@Home)
                    .setTitle(R.string.invalid_signature)
                    .setMessage(R.string.invalid_signature_content)
                    .setPositiveButton(R.string.ok, { dialog, which ->
                        UrlOpener.open(this, PromoManager.buildShareLink(this, packageName))
                        dialog.dismiss()
                    })
                    .setOnDismissListener { finish() }
                    .show()
        }
    }

    private fun displayLandscapeCampaign() {
        // Limited to configurations whose landscape resource is true. The continuation is empty.
        if(resources.getBoolean(R.bool.landscape)){
            campaignHelper.showCampaignFrom(RemoteConfigManager.displayLastMinuteDiscount, "landscape"){}
        }
    }

    /**
     * Adopts a user from another installed package when none is logged in here. Each package
     * answering "com.ss.aris.start", other than this one, counts toward deactivated and is asked
     * for its user. Priority is VIP, then premium, then any. For example, A plain then B premium
     * picks B; any VIP picks that one and stops.
     */
    private fun checkLoggedInUser(){
        log("checking logged in user")
        val manager = UserManager(this)
        if(manager.getUser() != null){
            return
        }

        val list = queryStartActivities()

        var user: UserInfo? = null
        var deactivated = 0

        if (list != null) {
            log("themes: ${list.size}")
            for (r in list) {
                val pkg = r.activityInfo.packageName
                // This app's own package and entries without a package are skipped and not
                // counted.
                if (pkg == null || pkg == packageName) continue
                deactivated++
                val u = UserManager(this, pkg).user
                log("query user-> $pkg, ${u?.nickName ?: "nil"}")
                if (u != null) {
                    log("another user: ${u.packageName}: ${u.isPremium}, ${u.isVIPPremium}")
                    if (u.isVIPPremium) {
                        user = u
                        break
                    } else if (u.isPremium) {
                        user = u
                    } else if (user == null) {
                        //vip > premium > none
                        user = u
                    }
                }
            }
        } else {
            log("get null from themes")
        }

        if (user != null) {
            manager.login(user)
            // isPremium is checked first, so a user flagged both premium and VIP sets only the
            // premium preference here. The tracked label still says VIP.
            if (user.isPremium) {
                prefs.setPremium(true)
                EventBus.getDefault().post(PremiumChangedEvent(true))
            } else if (user.isVIPPremium) {
                prefs.setVip(true)
                EventBus.getDefault().post(PremiumChangedEvent(true))
            }

            AnalyticsTracker.trackValue(this@Home, "LogInAris2", if (user.isVIPPremium) "VIP" else if (user.isPremium) "Premium" else "Nothing")
            showWelcome(user)

        } else if (deactivated != 0) {
            AnalyticsTracker.trackValue(this@Home, "LogInAris2", "Null")
            if(sharedPrefs.isFirstTimeUsing("log_in_aris_not_logged_in")){
                showPromotionDialog(null, R.string.welcome_back_not_logged_in);
            }
        } else AnalyticsTracker.trackValue(this@Home, "LogInAris2", "First")
    }

    /**
     * Implicit-intent query with the default category; the result includes this app's own package,
     * which the caller skips.
     */
    private fun queryStartActivities(): List<ResolveInfo>? {
        val mapIntent = Intent("com.ss.aris.start")
        mapIntent.addCategory(Intent.CATEGORY_DEFAULT)

        return packageManager.queryIntentActivities(
                mapIntent, 0)
    }

    /**
     * Uses whole hours since the last preload, by integer division: 7,200,000 ms gives 2. The
     * threshold comes from remote config. Below it, no network query is made and only the stored
     * reverse-themes flag is applied.
     */
    private fun preloadThemes() {
        val last = prefs.getLastPreloadTime()
        val current = System.currentTimeMillis()
        val elapsedHours = (current - last) / 3600000

        val hours = RemoteConfigManager().getInt(RemoteConfigManager.numberToLuckyDraw)

        log("preload: $elapsedHours, $hours")

        if (elapsedHours < hours) {
            log("do not preload themes")
            if(prefs.getFlag("reverseThemes")) {
                themesReversed = true
                log("reverse themes")
                prefs.setReverseThemes(true)
                EventBus.getDefault().post(ThemeChangedEvent())
            }
        } else {
            // The newest local theme by lastUpdateTime sets the lower bound for the remote query.
            val themes = Select()
                    .from(Theme2::class.java)
                    .orderBy("lastUpdateTime DESC")
                    .execute<Theme2>()

            // An empty table gives 0L, meaning the epoch, so every remote theme for this package
            // counts as newer.
            val lastDate = if (themes.isEmpty()) 0L else themes[0].getUpdatedAt()
            val date = Date(lastDate)

            log("preload themes: $date")

            // The package name is mapped before matching cPackageName, and only rows updated after
            // the local newest are fetched.
            SaasFactory.getQuery(this, "Themes")
                    .equalTo("cPackageName", PackageNameHelper.mapPackageName(packageName))
                    .greaterThan("updatedAt", date)
                    .find(object : IFoundCallback {
                        override fun found(list: MutableList<ISObject>?) {
                            // Called in found even when nothing comes back; onFailed leaves the
                            // preload state untouched.
                            prefs.resetPreload()

                            if (list != null && list.isNotEmpty()) {
                                log("found: ${list.size}")
                                list.forEach {
                                    val t = Theme2(it)
                                    // Only themes whose isNeedUpdate reports true are written. The
                                    // reverse flag and ThemeChangedEvent still fire for any
                                    // non-empty result.
                                    if (t.isNeedUpdate()) {
                                        t.saveTheme()
                                    }
                                }
                                prefs.setReverseThemes(true)
                                EventBus.getDefault().post(ThemeChangedEvent())

                            } else {
                                log("found zero")

                            }
                        }

                        override fun onFailed() {
                        }
                    })
        }
    }

    /**
     * Requires the hosted activity to exist (the non-null assertion). The landscape campaign runs
     * only after campaignHelper is assigned, because it reads that field.
     */
    override fun initCampaignHelper() {
        super.initCampaignHelper()
        campaignHelper =
            CampaignThemeHandler(this, prefs, ConfigBundleBuilder().build(this, mRemoteActivity!!, pluginName ?: ""))

        displayLandscapeCampaign()
    }

    override fun store() {
        // A null plugin name is passed as "".
        StoreFragment.open(this, pluginName ?: "")
    }

    override fun config() {
        // Builds the same config bundle as initCampaignHelper from the current hosted activity,
        // which must be non-null.
        ConfigurationHelper.open(this, ConfigBundleBuilder().build(this, mRemoteActivity!!, pluginName ?: ""))
    }

    /**
     * Adds a campaign on resume when the remote flag is on and shouldBlockAdOnResume is false. The
     * cast to BaseTutorialLauncher sits inside the try, so a hosted activity of another type only
     * prints a stack trace.
     */
    override fun onResumeAds() {
        super.onResumeAds()
        if (RemoteConfigManager().getBoolean(RemoteConfigManager.goPremiumAfterArisPageAd)) {
            log("adNotDisplayedOnResume but shouldBlockAdOnResume=${shouldBlockAdOnResume()}")

            if(shouldBlockAdOnResume()) return

            try {
                if ((mRemoteActivity as BaseTutorialLauncher).isTutorialFinished()) {
                    log("try display ad on resume")
                    // The remote key depends on whether widget settings are enabled. The lambda
                    // runs after the campaign.
                    campaignHelper.showCampaignFrom( if(WidgetSettings.isEnabled())
                        RemoteConfigManager.campaignOnResume2 else RemoteConfigManager.campaignVipFailed2, "resume"){

                        if(RemoteConfigManager().getBoolean(RemoteConfigManager.resumeAdFreezeMinute)) {
                            if(sharedPrefs.isFirstTimeUsing("lastMinuteDiscount")){
                                val end = prefs.getCampaignEndTime()
                                // Whole minutes until the campaign ends. Ten minutes ahead gives
                                // 10 and shows the dialog; 45 seconds gives 0, and an end already
                                // past gives a negative value, so both are skipped.
                                val i = (end - System.currentTimeMillis()) / 60000
                                if(i in 1..30){
                                    displayPremiumDialog(false, "lastMinute")
                                }
                            }
                        }
                    }
                } else {
                    log("try display ad but tutorial not finished")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The first remote flag takes priority. There, an existing status of 1 only logs, and the
     * default-kind dialog gets no result callback. Only the alt dialog reports back through
     * result. With neither flag set, nothing is shown and result is never called.
     */
    private fun showDefaultPrompt(position: String, result: (PurchaseDialog.Result) -> Unit = {}) {
        if (RemoteConfigManager().getBoolean(RemoteConfigManager.shouldDisplayAdOnResume)) {
            val widgetStatus = WidgetStatus(this)
            if (widgetStatus.getStatus() == 1) {
                PurchaseLogger.log(this, position, "already_set_default")
                return
            }
            PurchaseDialog(this, position, PurchaseDialog.kindDefault()).show()

        } else if (RemoteConfigManager().getBoolean(RemoteConfigManager.displaySetDefaultHomeDialog)) {
            PurchaseDialog(this, position, PurchaseDialog.kindAlt()).setOnResult(result).show()

        }
    }

    /**
     * VIP users get a plain welcome. Everyone else gets the promotion, with the discount text for
     * premium users and the nill text otherwise.
     */
    private fun showWelcome(info: UserInfo) {
        if (info.isVIPPremium) {
            showWelcomeBackDialog(R.string.welcome_back_vip)
        } else {
            showPromotionDialog(info, if (info.isPremium) R.string.promotion_go_premium_msg_discount else R.string.welcome_back_nill)
        }
    }

    private fun showWelcomeBackDialog(title: Int) {
        Dialog(this, R.style.MGDialog).apply {
            setContentView(R.layout.dialog_welcome_back)
            show()

            val content: TextView = findViewById(R.id.purchase_msg_promotion)
            content.setText(title)

            val cancel = findViewById<View>(R.id.btn_dismiss)
            cancel.setOnClickListener { dismiss() }
        }
    }

    /**
     * Returns silently (logged) until both SKUs are loaded. The message resource is formatted with
     * the VIP and go-VIP prices and rendered as HTML. A known user gets a purchase button for the
     * go-VIP SKU; a null user gets a login button instead.
     */
    private fun showPromotionDialog(info: UserInfo?, title: Int) {

        val pkg = info?.packageName ?: "Null"
        PurchaseLogger.log(this, pkg, "show")

        val vip:SkuItem? = skuItems[BillingSkus.getVipSku()]
        val go: SkuItem? = skuItems[BillingSkus.getGoVipSku()]

        if (go == null || vip == null) {
            log("try display welcome dialog but sku is null")
            return
        }

        Dialog(this, R.style.MGDialog).apply {
            setContentView(R.layout.dialog_promotion_vip)
            show()

            val content: TextView? = findViewById(R.id.purchase_msg_promotion)
            content?.text = Html.fromHtml(getString(title, vip.price, go.price))

            if (info != null) {
                val btnLogin = findViewById<View>(R.id.btn_login)
                btnLogin?.visibility = View.GONE
                val btnVip = findViewById<View>(R.id.btn_go_vip)
                btnVip?.visibility = View.VISIBLE

                btnVip?.setOnClickListener {
                    PurchaseLogger.log(this@Home, pkg, "startVIP")
                    // startPurchase returning false means the flow did not start and only
                    // failedVIP is logged. Otherwise the callbacks close the dialog after an
                    // update or a cancel.
                    if(!billManager.startPurchase(go.sku, object : PurchaseItemCallback{
                                override fun onPurchasesUpdated(purchase: PurchaseItem) {
                                    PurchaseLogger.log(this@Home, pkg, "updateVIP")
                                    verifyPurchase(info, purchase)
                                    dismiss()
                                }

                                override fun onPurchaseCancelled(item: PurchaseItem?, responseCode: Int) {
                                    PurchaseLogger.log(this@Home, pkg, "cancelVIP")
                                    dismiss()
                                }

                            })) {
                        PurchaseLogger.log(this@Home, pkg, "failedVIP")
                    }
                }
            } else {
                val t = findViewById<TextView>(R.id.purchase_title_promotion)
                t.setText(R.string.login)

                val btnLogin = findViewById<View>(R.id.btn_login)
                val btnVip = findViewById<View>(R.id.btn_go_vip)

                btnVip?.visibility = View.GONE
                btnLogin?.visibility = View.VISIBLE

                btnLogin?.setOnClickListener {
                    PurchaseLogger.log(this@Home, pkg, "login")
                    LoginActivity.launch(this@Home, true)
                    dismiss()
                }
            }
        }
    }

    /**
     * Rejects order ids that PromoManager does not accept as store order ids. Nothing is saved in
     * that case, and the user is offered an email. An accepted order sets VIP, notifies listeners,
     * records the purchase with state 1, and marks the user as VIP.
     */
    private fun verifyPurchase(info: UserInfo, p: PurchaseItem) {
        val pkg = info.packageName

        if (!PromoManager.isPlayOrderId(p.orderId)) {
            PurchaseLogger.log(this, pkg, "invalidOrderId")
            AlertDialog.Builder(this, R.style.Base_Theme_AppCompat_Dialog)
                .setTitle(R.string.invalid_id)
                .setMessage(R.string.failed_to_purchase_invalid_id)
                .setPositiveButton(R.string.send_email, { dialog, which ->
                    val emailIntent = Intent(Intent.ACTION_SENDTO)
                    emailIntent.type = "text/plain"
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "")
                    emailIntent.putExtra(Intent.EXTRA_TITLE, "Aris Premium Invalid Order Id")
                    emailIntent.data = Uri.parse("mailto:contact@mail.example")
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "")
                    startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)))
                    dialog.dismiss()
                })
                .show()
            return
        }

        prefs.setVip(true)
        EventBus.getDefault().post(PremiumChangedEvent(true))

        savePurchase(p, 1, info)
        saveVipUser(p, info)
    }

    /**
     * Writes one "Purchases" record with the user id (blank if null), SKU, price, state, version,
     * package, order id and original package. onSaved reports the save result; verifyPurchase uses
     * the no-op default.
     */
    private fun savePurchase(
        p: PurchaseItem,
        i: Int,
        info: UserInfo,
        onSaved: (Boolean) -> Unit = {}
    ) {
        LCObject().apply {
            name = "Purchases"
            put("uId", info.id ?: "")
            put("sku", p.skuId)
            put("price", p.price)
            put("states", i)
            put("version", AppInfo.getVersion())
            put("packageName", packageName)
            put("orderId", p.orderId)
            put("original", prefs.getOriginalPackage() ?: "")

            log("update purchase: ${info.id}, ${p.skuId}")
            save(object : ISucceedCallback {
                override fun onSucceed(result: String?) {
                    onSaved(true)
                }

                override fun onFail(result: String?) {
                    onSaved(false)
                }

            })
        }
    }

    /**
     * Does nothing for the "none" SKU, so no loading dialog and no save. Otherwise it sets isVIP
     * on the user's "Users" object. A failure retries through recursion with d + 1, and each
     * attempt shows a new loading dialog. The toast shows the index that just failed, so the first
     * retry says 0.
     */
    private fun saveVipUser(p: PurchaseItem, u: UserInfo, d: Int = 0) {
        val loading = if (p.skuId != BillingSkus.getNoneSku()) {
            LoadingDialog.show(this, getString(R.string.loading), getString(R.string.writing_purchase_information))
        } else null

        if (p.skuId != BillingSkus.getNoneSku()) {
            LCObject().apply {
                name = "Users"
                objectId = u.id
                put("isVIP", true)
                save(object : ISucceedCallback {
                    override fun onSucceed(result: String?) {
                        loading?.dismiss()
                        showVipDialog(u.packageName)
                    }

                    override fun onFail(result: String?) {
                        log("update purchase failed")
                        loading?.dismiss()
                        if (isRetryExceeded(u.packageName, d)) return

                        saveVipUser(p, u, d + 1)
                        Toast.makeText(this@Home, getString(R.string.retry_on_failure_to_write_purchase_info, d), Toast.LENGTH_LONG).show()
                    }

                })
            }
        }
    }

    /**
     * Confirms VIP status. The more button opens the store and closes this dialog.
     */
    private fun showVipDialog(pkg: String) {
        PurchaseLogger.log(this, pkg, "displayVIPDialog")

        Dialog(this, R.style.MGDialog).apply {
            setContentView(R.layout.dialog_became_vip)
            show()
            findViewById<View>(R.id.btn_more)?.setOnClickListener {
                store()
                dismiss()
            }
        }
    }

    /**
     * True once the attempt index reaches maxPurchaseRetries, after the failure is logged and an
     * email dialog is shown. Below that it returns false so the caller retries.
     */
    private fun isRetryExceeded(pkg: String, i: Int): Boolean {
        if (i >= maxPurchaseRetries) {
            PurchaseLogger.log(this, pkg, "purchaseVIPMaxRetry")

            AlertDialog.Builder(this, R.style.Base_Theme_AppCompat_Dialog)
                    .setTitle(R.string.failed)
                    .setMessage(R.string.failed_to_write_purchase_info)
                    .setPositiveButton(R.string.send_email, { dialog, which ->
                        val emailIntent = Intent(Intent.ACTION_SENDTO)
                        emailIntent.type = "text/plain"
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "")
                        emailIntent.putExtra(Intent.EXTRA_TITLE, "Aris Premium Error in purchasing VIP")
                        emailIntent.data = Uri.parse("mailto:contact@mail.example")
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "")
                        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)))
                        dialog.dismiss()
                    })
                    .show()
            return true
        }
        return false
    }

    /**
     * Every message in this activity goes out under the fixed tag "Home".
     */
    private fun log(s: String){
        Logger.d("Home", s)
    }

}
