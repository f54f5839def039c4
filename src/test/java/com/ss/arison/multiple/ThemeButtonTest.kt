/*
 * Checks the home's themes button. It blinks with an animation and a colour filter until clicked,
 * and the click clears both and shows the theme chooser. A ThemeChangedEvent starts the blink
 * again unless the button is hidden.
 */
package com.ss.arison.multiple

import android.view.View
import android.widget.ImageView
import app.analytics.RemoteConfigManager
import com.ss.arison.R
import com.ss.berris.AppTest
import com.ss.berris.impl.AppPreferences
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Test

class ThemeButtonTest : AppTest() {

    private fun button() = launcher(startHome()).findViewById<ImageView>(R.id.btn_themes)

    @Test
    fun blinksUntilClickedThenShowsThemes() {
        val button = button()
        assertTrue(button.isShown)
        assertNotNull(button.animation)
        assertNotNull(button.colorFilter)
        button.performClick()
        idle()
        assertNull(button.animation)
        assertNull(button.colorFilter)
        assertTrue(screenTexts().contains(app.getString(R.string.choose_fav_theme)))
        // With default remote values the click leaves the hint unmarked; hintRules turns
        // checkThemesTimeGap off and then it is marked.
        assertFalse(AppPreferences(app).isThemeHintShown())
        EventBus.getDefault().post(ThemeChangedEvent())
        assertNotNull(button.animation)
    }

    @Test
    fun hintRules() {
        remote(RemoteConfigManager.checkThemesTimeGap to false)
        val button = button()
        button.performClick()
        assertTrue(AppPreferences(app).isThemeHintShown())
        // a pro user who has seen the hint: hidden, and new themes leave it so
        val hidden = button()
        assertEquals(View.GONE, hidden.visibility)
        EventBus.getDefault().post(ThemeChangedEvent())
        assertNull(hidden.animation)
    }
}
