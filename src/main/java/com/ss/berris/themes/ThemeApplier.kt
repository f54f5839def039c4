package com.ss.berris.themes

import android.content.Context
import android.graphics.Color
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.arison.configs.ApplyThemeEvent
import com.ss.arison.configs.TextColorEvent
import com.ss.berris.impl.AppPreferences
import org.greenrobot.eventbus.EventBus

/**
 * Puts a theme on the running launcher: the host sets the background an ApplyThemeEvent names and
 * the text colour a TextColorEvent gives.
 */
object ThemeApplier {

    private const val APPLIED_THEME = "applied_theme"

    private fun prefs(context: Context) = context.getSharedPreferences("theme_applier", Context.MODE_PRIVATE)

    /**
     * Applies the theme at once when that needs no ad or purchase: it is this app's theme that was
     * applied last. Returns whether it applied.
     */
    @JvmStatic
    fun tryApply(context: Context, theme: Theme2): Boolean {
        if (!theme.belongsTo(context.packageName) || prefs(context).getString(APPLIED_THEME, null) != theme.themeId()) {
            return false
        }
        applyTheme(context, theme)
        return true
    }

    /**
     * Counts the apply, remembers the theme and posts its background and, if it has one, its text
     * colour.
     */
    @JvmStatic
    fun applyTheme(context: Context, theme: Theme2) {
        AppPreferences(context).addThemeApplyCount()
        prefs(context).edit().putString(APPLIED_THEME, theme.themeId()).apply()
        EventBus.getDefault().post(ApplyThemeEvent(theme.wallpaperUrl()))
        if (theme.textColor().isNotEmpty()) {
            EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.BASE, Color.parseColor(theme.textColor())))
        }
    }
}
