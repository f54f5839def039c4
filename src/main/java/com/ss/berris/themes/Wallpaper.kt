package com.ss.berris.themes

import java.io.Serializable

/**
 * A wallpaper the store offers: its image URI and whether the image is light (text on it is then
 * drawn dark).
 */
class Wallpaper(private val wallpaperId: String, private val uri: String, private val light: Boolean) : Serializable {
    fun id(): String = wallpaperId

    fun url(): String = uri

    fun isLight(): Boolean = light
}
