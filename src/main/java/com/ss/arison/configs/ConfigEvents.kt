package com.ss.arison.configs

import com.ss.aris.open.console.functionality.ITextureAris

/**
 * A wallpaper: an int colour, "drawable://ID" or an image URI.
 */
class ApplyThemeEvent(val value: String)

/**
 * 0: the launcher's keyboard, 1: the system's.
 */
class InputMethodEvent(val value: Int)

class TextColorEvent(val type: ITextureAris.ColorType, val color: Int)

class TextSizeEvent(val value: Int)
