package com.ss.berris.data

import com.ss.a2is.termux.pro.R

/**
 * The themes the app ships: the launchers of the same maker, each shown by a screenshot. The store
 * lists those of the other packages; a click opens their store page.
 */
object BuiltInThemeProvider {

    class BuiltInTheme(private val screenshot: Int, private val pkg: String) {
        fun screenshotRes(): Int = screenshot

        fun packageName(): String = pkg
    }

    @JvmStatic
    fun list(): List<BuiltInTheme> = listOf(
            BuiltInTheme(R.drawable.builtin_theme_aris, "com.ss.aris"),
            BuiltInTheme(R.drawable.builtin_theme_blue, "com.ss.widget.blue"),
            BuiltInTheme(R.drawable.builtin_theme_termux, "com.ss.a2is.termux.pro"))
}
