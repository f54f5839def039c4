/*
 * Controls the themes button on a launcher screen and gates the launch step. In onCreate the
 * button is hidden for a pro user whose theme hint flag is set, or when configurations say not to
 * display it. Otherwise the button is shown and may blink red. Tapping it opens the themes through
 * IConfigBridge, stops the blink, and may clear the hint flag depending on remote config. goodToGo
 * runs the base step only when shouldSkipLaunch returns false. bPref is assigned in onCreate, so
 * it cannot be read before then.
 */
package com.ss.arison.multiple

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView

import app.analytics.RemoteConfigManager

import com.ss.arison.BaseAppDrawerLauncher
import com.ss.arison.R
import com.ss.berris.impl.AppInfo
import com.ss.berris.impl.AppPreferences

import indi.shinado.piping.bridge.IConfigBridge

import org.greenrobot.eventbus.Subscribe

abstract class BaseSingleTerminalLauncher : BaseAppDrawerLauncher() {

    lateinit var bPref: AppPreferences

    /**
     * Fades the button from opaque to transparent over 500 ms and back, repeating without end, and
     * tints it red. A null button is ignored. The tint stays until the click handler clears the
     * color filter.
     */
    private fun startBlinking(themesButton: ImageView?) {
        if (themesButton != null) {
            val animation = AlphaAnimation(1.0f, 0.0f)
            animation.interpolator = AccelerateInterpolator()
            animation.duration = 500
            animation.repeatMode = Animation.REVERSE
            animation.repeatCount = Animation.INFINITE
            themesButton.startAnimation(animation)
            themesButton.setColorFilter(Color.RED)
        }
    }

    /**
     * Calls the base goodToGo directly and bypasses the shouldSkipLaunch check in the override
     * below, so a caller that skipped the step can still run it later.
     */
    fun runGoodToGo() {
        super.goodToGo()
    }

    open fun shouldSkipLaunch(): Boolean {
        return false
    }

    override fun goodToGo() {
        if (!shouldSkipLaunch()) {
            runGoodToGo()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bPref = AppPreferences(that)

        val themesButton = findViewById<ImageView>(R.id.btn_themes)

        // Both conditions must hold. A pro user whose hint flag is false falls through to the
        // display logic like any other user.
        val isPro = AppInfo.isPro() && bPref.isThemeHintShown()

        val show = configurations.displayThemeButton()

        if (isPro) {
            // With no such button in the layout, onCreate simply returns. Nothing else follows the
            // if/else, so skipping the hide is the only effect.
            themesButton ?: return
            themesButton.visibility = View.GONE
        } else {

            if (show) {
                themesButton?.visibility = View.VISIBLE

                if (bPref.shouldAnimateThemes()) {
                    startBlinking(themesButton)
                }

                themesButton?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (that is IConfigBridge) {
                            (that as IConfigBridge).displayThemes()
                        }
                        themesButton.clearAnimation()
                        themesButton.clearColorFilter()

                        val config = RemoteConfigManager()
                        val checkTimeGap =
                            config.getBoolean(RemoteConfigManager.checkThemesTimeGap)

                        // When the remote flag is on, clearing the hint flag means the next
                        // onCreate for a pro user takes the else branch instead of hiding the
                        // button.
                        if (checkTimeGap) {
                            bPref.setThemeHintShown(false)
                        }
                    }

                })

            } else {
                themesButton ?: return
                themesButton.visibility = View.GONE
            }
        }
    }

    /**
     * Restarts the blink only on a button that is currently visible. A hidden button stays hidden
     * and still.
     */
    @Subscribe
    fun onNewThemes(event: ThemeChangedEvent) {
        val themesButton = findViewById<ImageView>(R.id.btn_themes)
        if (themesButton != null && themesButton.visibility == View.VISIBLE)
            startBlinking(themesButton)
    }
}
