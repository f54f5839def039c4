/*
 * Builds the launcher object named by the manifest meta-data reflectively, makes itself that
 * object's context, then forwards its own resume, pause, destroy and permission results to it. Ads
 * go through loadAd, which checks AdUnits, takes an AdObject from AdManager and tells the caller
 * DISABLED, FAILED or SUCCEED. Subclasses hook in through onTargetCreated and initCampaignHelper
 * after the launcher is created, and onResumeAds on each resume. The IDialog and IAnalysisBridge
 * calls are answered with AlertDialogs and AnalyticsTracker.
 */
package com.ss.berris.ads

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import billing.BillingManager
import com.ss.berris.BaseBerrisLauncher
import com.ss.berris.IDialog
import com.ss.berris.LauncherHost
import com.ss.berris.analytics.AnalyticsTracker
import com.ss.berris.impl.AppPreferences
import com.ss.common.Logger
import com.ss.common.ads.AdManager
import com.ss.common.ads.AdObject
import indi.shinado.piping.bridge.IAnalysisBridge
import indi.shinado.piping.config.BaseConfigurations
import org.greenrobot.eventbus.EventBus

/**
 * The host activity: it loads the launcher its manifest entry names (meta-data "launcher"), runs it
 * inside itself and shows the ads, dialogs and flows around it.
 */
abstract class BaseAdActivity : AppCompatActivity(), IDialog, IAnalysisBridge {

    /**
     * Result handed to loadAd's callback: DISABLED when the placement is off, FAILED with no ad
     * object, a load error or a finishing activity, SUCCEED after the ad dialog is shown.
     */
    enum class AdResult { SUCCEED, FAILED, DISABLED }

    lateinit var prefs: AppPreferences
    lateinit var sharedPrefs: BaseConfigurations
    lateinit var billManager: BillingManager

    /**
     * Holds the launcher created in onCreate; launcher() casts it back for the lifecycle forwards.
     */
    var mRemoteActivity: Activity? = null
    var pluginName: String? = null
    val logTag: String = javaClass.simpleName

    private var adsPaused = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPrefs = BaseConfigurations(this, "shared")
        // Registered here and unregistered in onDestroy, so event subscriptions last as long as
        // the activity.
        EventBus.getDefault().register(this)

        // The meta-data must name a class extending BaseBerrisLauncher with a no-argument
        // constructor; with no meta-data, pluginName is null and the !! below throws.
        pluginName = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
            .metaData?.getString("launcher")
        val launcher = Class.forName(pluginName!!).getDeclaredConstructor().newInstance() as BaseBerrisLauncher
        // Attach comes first because every window, view and service override of the launcher reads
        // `that`, which is unset until now.
        launcher.attach(this)
        mRemoteActivity = launcher
        // The fullscreen flag goes on before the launcher's onCreate, so the content it sets
        // through the host already has the full-screen window.
        if ((launcher as? LauncherHost)?.isFullScreen() == true) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // The launcher registers itself on EventBus here; onTargetCreated runs only afterwards.
        launcher.onCreate(savedInstanceState)

        onTargetCreated()
        initCampaignHelper()
    }

    /**
     * The launcher is created and on screen.
     */
    open fun onTargetCreated() {}

    open fun initCampaignHelper() {}

    override fun onResume() {
        super.onResume()
        // The launcher resumes before onResumeAds, so ad logic sees an already resumed launcher.
        launcher()?.onResume()
        onResumeAds()
    }

    override fun onPause() {
        super.onPause()
        launcher()?.onPause()
    }

    override fun onDestroy() {
        // The launcher is torn down and unregistered before the host unregisters and calls super.
        launcher()?.onDestroy()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        launcher()?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Null until onCreate has assigned a launcher, in which case every forward is skipped.
     */
    private fun launcher() = mRemoteActivity as? BaseBerrisLauncher

    /* region ads */
    /**
     * Ads wait while a dialog of ours (the premium offer) is open.
     */
    fun setAdsPaused(paused: Boolean) {
        adsPaused = paused
    }

    fun shouldBlockAdOnResume(): Boolean = adsPaused

    open fun onResumeAds() {}

    /**
     * Loads the placement's ad and shows it over the screen.
     */
    fun loadAd(type: Int, callback: (AdResult) -> Unit) {
        // A placement the resolver disables returns DISABLED at once, without asking AdManager.
        if (!AdUnits.resolver.isAdEnabled(type)) return callback(AdResult.DISABLED)
        // With no ad object to hand out the caller gets FAILED and nothing loads.
        val ad = AdManager.obtainAd() ?: return callback(AdResult.FAILED)
        ad.setup(this, AdUnits.resolver.getAdId(this, type))
        ad.adListener = object : AdObject.AdListener {
            override fun onAdLoaded(ad: AdObject?) {
                // If the activity is finishing by load time, no dialog is shown and the caller
                // gets FAILED.
                if (ad == null || isFinishing) return callback(AdResult.FAILED)
                Dialog(this@BaseAdActivity).apply { setContentView(ad.createView(this@BaseAdActivity, type)) }.show()
                callback(AdResult.SUCCEED)
            }

            override fun onError(ad: AdObject?, error: String?) {
                Logger.d(logTag, "ad error: $error")
                callback(AdResult.FAILED)
            }

            override fun onAdClicked(ad: AdObject?) {
                // A click on placement 3 is logged as event "ad_click" with value "3".
                AnalyticsTracker.trackValue(this@BaseAdActivity, "ad_click", "$type")
            }
        }
        // The listener is set before load, so no load result can arrive unheard.
        ad.load()
    }
    /* endregion */

    fun restartApp() {
        // Starting the same concrete class again makes its onCreate build the launcher anew.
        finish()
        startActivity(Intent(this, javaClass))
    }

    override fun showDialog(title: Int, message: Int, image: Int, button: Int, listener: DialogInterface.OnClickListener) {
        // The image goes in as the dialog's custom view, under the message.
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setView(ImageView(this).apply { setImageResource(image) })
            .setPositiveButton(button, listener)
            .show()
    }

    override fun showCustomDialog(view: View, button: String, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this).setView(view).setPositiveButton(button, listener).show()
    }

    /**
     * IAnalysisBridge reports become plain AnalyticsTracker events with no value.
     */
    override fun report(event: String) = AnalyticsTracker.track(this, event)
}
