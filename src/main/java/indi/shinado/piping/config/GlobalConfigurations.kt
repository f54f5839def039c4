package indi.shinado.piping.config

import android.content.Context

/**
 * Settings shared by all launchers: the tutorial's progress and the notification feed.
 */
class GlobalConfigurations(context: Context) : BaseConfigurations(context, "global") {

    fun tutorialStep(): Int = sp.getInt("tutorial_step", 0)

    /**
     * Saves and returns the step after the saved one.
     */
    fun nextTutorialStep(): Int {
        val next = tutorialStep() + 1
        sp.edit().putInt("tutorial_step", next).apply()
        return next
    }

    fun closeTutorial() = set("tutorial_closed", true)

    fun skipTutorial() = set("tutorial_skipped", true)

    fun shouldDisplayTutorial(): Boolean =
        !sp.getBoolean("tutorial_closed", false) && !sp.getBoolean("tutorial_skipped", false)

    var isFeedEnabled: Boolean
        get() = sp.getBoolean("feed_enabled", false)
        set(value) = set("feed_enabled", value)
}
