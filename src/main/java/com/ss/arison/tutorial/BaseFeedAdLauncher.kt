/*
 * Extends the tutorial launcher with feed ads and with pipes that start automatically. When the
 * tutorial finishes, a semicolon-separated list of pipe ids from remote config is started, with
 * each pipe 500 ms after the previous one. Feed ads are requested after a number of onEnter calls
 * or after a number of resumes; both thresholds are read from remote config when the instance is
 * built. loadFeedAd lets only one request run at a time, guarded by adLoading. A loaded ad is
 * shown at once through displayView. If the activity is paused, the ad is kept in pendingAd with
 * its type and shown on the next onResume.
 */
package com.ss.arison.tutorial

import android.os.Bundle
import android.os.Handler
import android.view.View

import app.analytics.RemoteConfigManager

import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.berris.IPremium
import com.ss.berris.analytics.AdAnalysis
import com.ss.berris.analytics.AnalyticsTracker
import com.ss.berris.ads.AdUnits
import com.ss.common.Logger
import com.ss.common.ads.AdManager
import com.ss.common.ads.AdObject

abstract class BaseFeedAdLauncher : BaseTutorialLauncher() {

    lateinit var adAnalysis: AdAnalysis

    private var adDisplayed: Boolean = false
    /**
     * Set before a request and cleared only in onAdLoaded or onError.
     */
    private var adLoading: Boolean = false
    /**
     * Holds an ad that finished loading while the activity was paused. onResume shows it with
     * pendingAdType, and getView clears it once the ad view is built.
     */
    private var pendingAd: AdObject? = null
    private var pendingAdType: Int = 0

    private var resumeCount = 0

    private val configReader = RemoteConfigManager()

    /**
     * Both thresholds are evaluated once, in the field initializers, so a change in remote config
     * reaches only a newly built instance.
     */
    private val resumeThreshold = configReader.getInt(RemoteConfigManager.onEnterAdEnabled2)

    private var enterCount = 0

    private val enterThreshold = configReader.getInt(RemoteConfigManager.adGapNotification)

    private fun startPipesOnStart() {
        val config = RemoteConfigManager()
        val pipeIds = config.getString(RemoteConfigManager.profileNotRequiredUseDefault)
        // For example, "12;7" splits into ["12", "7"]: pipe 12 is posted with no delay and pipe 7
        // after 500 ms.
        val pipeIdList = pipeIds.split(";")

        // Returns early only when isFirstTimeUsing gives false for a key built from the whole id
        // string and the remote flag is true. A different id list produces a different key.
        if (!configurations.isFirstTimeUsing("pipe_on_start_$pipeIds")
            && config.getBoolean(RemoteConfigManager.showPremiumInThemeEnabled)
        ) {
            return
        }

        val handler = Handler()

        // start each configured pipe, 500ms apart
        pipeIdList.forEachIndexed { i, s ->
            handler.postDelayed(Runnable {
                // A non-numeric id makes toInt throw, and the catch keeps the other posted pipes
                // running. An id with no base pipe starts nothing but is still tracked.
                try {

                    val pipeId = s.toInt()

                    pipeManager.getBasePipeById(pipeId)?.defaultPipe?.startExecution()
                    AnalyticsTracker.trackEvent(that, "exe_auto", s)
                } catch (e: Exception) {
                    //ignore
                }

            }, (i * 500).toLong())
        }
    }


    /**
     * Hands displayView a view factory plus callbacks. Closing the ad view opens the premium
     * dialog, and onViewClosed returns true.
     */
    private fun displayAd(type: Int, ad: AdObject) {
        adAnalysis.onDisplay(type)

        adDisplayed = true
        logFrom("do display: $type")
        displayView.display(object : Overlay.IDisplayable {
            override fun getView(): View {
                val result = ad.createView(
                    that,
                    RemoteConfigManager().getInt(RemoteConfigManager.notificationAdEnabled2)
                )

                pendingAd = null

                return result
            }
        }, object : AdvanceConsole.ViewEventCallback {
            override fun onFocusChange(hasFocus: Boolean) {
                //don't care about the focus
            }

            override fun onViewClosed(): Boolean {
                (that as IPremium).displayPremiumDialog(true, "feedAd")
                return true
            }

        })
    }

    /**
     * The callback runs only after a successful load with a non-null ad. Errors are logged and
     * counted but never reach the callback.
     */
    private fun loadFeedAd(adType: Int, callback: (ad: AdObject) -> Unit) {

        // A request made while another is loading is dropped, not queued. The enter or resume
        // counter that triggered it has already been reset, so that trigger is lost.
        if (adLoading) {
            return
        }

        adLoading = true

        adAnalysis.onRequest(adType)

        logFrom("loadFeedAd $adType")

        adDisplayed = false

        pendingAd = null

        adAnalysis.onLoad(adType)
        // When obtainAd returns null, the only effect is logging "null".
        AdManager.obtainAd()?.let {
            logFrom("init")
            it.setup(that, AdUnits.resolver.getAdId(that, adType))
            it.adListener = object : AdObject.AdListener {
                override fun onAdLoaded(ad: AdObject?) {
                    adLoading = false
                    logFrom("onAdLoaded:${ad?.adName}")
                    adAnalysis.onLoad(adType)
                    ad?.let { callback.invoke(it) }
                }

                override fun onError(ad: AdObject?, error: String?) {
                    adLoading = false
                    logFrom("onError:$error")
                    adAnalysis.onLoadError(adType, error ?: "NULL")
                }

                override fun onAdClicked(ad: AdObject?) {
                    adAnalysis.onClick(adType)
                }
            }
            it.load()
        } ?: run { logFrom("null") }
    }

    private fun logFrom(msg: String) {
        Logger.d("FeedAdLauncher", msg)
    }

    override fun finishTutorial() {
        super.finishTutorial()
        // Auto-start runs after the base class has finished the tutorial.
        startPipesOnStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adAnalysis = AdAnalysis(that)
    }

    override fun onEnter(pipe: Pipe?, from: String?) {
        super.onEnter(pipe, from)

        // Enters are counted only while this remote flag is on.
        if (!configReader.getBoolean(RemoteConfigManager.notificationAdType)) {
            return
        }

        enterCount++
        logFrom("enter -> $enterCount, $enterThreshold")
        // With a threshold of 3, the third enter resets the count and requests an ad. A threshold
        // of 1 or less triggers on every counted enter.
        if (enterCount >= enterThreshold) {
            enterCount = 0
            loadFeedAd(AdUnits.getTypeFeedOnEnter()) {
                // isPaused is checked when loading finishes, not when the request was made.
                if (isPaused) {
                    logFrom("has paused")
                    pendingAdType = AdUnits.getTypeFeedOnEnter()
                    pendingAd = it
                } else {
                    displayAd(AdUnits.getTypeFeedOnEnter(), it)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        when {
            // A pending ad takes priority: it is shown, and the resume counter does not advance.
            pendingAd != null -> {
                //if there is pending ad, it will be displayed
                displayAd(pendingAdType, pendingAd!!)
            }

            // With this flag off, resumes are not counted at all.
            !configReader.getBoolean(RemoteConfigManager.adIdExitBanner2) -> {

            }

            // The counter is pre-incremented. With a threshold of 3, resumes 1 and 2 do nothing,
            // and the third resets the count and loads an ad.
            ++resumeCount < resumeThreshold -> {

            }

            else -> {
                resumeCount = 0
                loadFeedAd(AdUnits.getTypeFeedNotification()) {

                    if (isPaused) {
                        //paused while loading: keep the ad until the next resume
                        logFrom("has paused")
                        pendingAdType = AdUnits.getTypeFeedNotification()
                        pendingAd = it
                    } else {
                        displayAd(AdUnits.getTypeFeedNotification(), it)
                    }
                }

            }
        }
    }
}
