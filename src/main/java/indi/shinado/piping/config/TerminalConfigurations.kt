/*
 * Typed getters and setters over the "configurations" SharedPreferences file held by
 * BaseConfigurations. Each read supplies a default for a key that was never written. Each write
 * uses apply, so the next read sees the new value at once while the disk write happens later.
 * Every instance on the same context reads the same file, so callers can build a fresh instance
 * for each use.
 */
package indi.shinado.piping.config

import android.content.Context
import android.graphics.Color

/**
 * A terminal launcher's look and behaviour.
 */
class TerminalConfigurations(context: Context) : BaseConfigurations(context, "configurations") {

    /**
     * SharedPreferences.getInt throws ClassCastException if the key holds a value that is not an
     * int.
     */
    private fun int(key: String, default: Int) = sp.getInt(key, default)

    private fun setInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun displayThemeButton(): Boolean = sp.getBoolean("display_theme_button", true)

    var isContactsEnabled: Boolean
        get() = sp.getBoolean("contacts_enabled", false)
        set(value) = set("contacts_enabled", value)

    /**
     * Printed when the console starts.
     */
    var initText: String
        get() = sp.getString("init_text", null) ?: ""
        set(value) = sp.edit().putString("init_text", value).apply()

    /**
     * The text size the user set, else the launcher's default.
     */
    fun getTextSize(default: Int): Float = int("text_size", default).toFloat()

    /**
     * The size is stored as an Int and read back as a Float by getTextSize, so only whole sizes
     * survive.
     */
    fun setTextSize(size: Int) = setInt("text_size", size)

    var widget: Int
        get() = int("widget", 0)
        set(value) = setInt("widget", value)

    /**
     * The default is opaque green, since a six-digit colour string parses with full alpha.
     */
    var textColor: Int
        get() = int("text_color", Color.parseColor("#33FF66"))
        set(value) = setInt("text_color", value)

    /**
     * 0: the launcher's input line with its enter key, 1: the system keyboard.
     */
    var keyboardType: Int
        get() = int("keyboard_type", 0)
        set(value) = setInt("keyboard_type", value)

    var keyboardStyle: Int
        get() = int("keyboard_style", 0)
        set(value) = setInt("keyboard_style", value)

    var keyboardFont: Int
        get() = int("keyboard_font", 0)
        set(value) = setInt("keyboard_font", value)

    /**
     * Defaults to fully transparent, which gives no background colour.
     */
    var keyboardBackground: Int
        get() = int("keyboard_background", Color.TRANSPARENT)
        set(value) = setInt("keyboard_background", value)

    var soundEffect: Boolean
        get() = sp.getBoolean("sound_effect", false)
        set(value) = set("sound_effect", value)

    /**
     * 0: "[package] title: text", 1: "title: text".
     */
    var notificationStyle: Int
        get() = int("notification_style", 0)
        set(value) = setInt("notification_style", value)

    /**
     * Commands saved as instant runs.
     */
    var instantRuns: List<String>
        get() = (sp.getString("instant_runs", null) ?: "").split("\n").filter { it.isNotEmpty() }
        set(value) = sp.edit().putString("instant_runs", value.joinToString("\n")).apply()
}
