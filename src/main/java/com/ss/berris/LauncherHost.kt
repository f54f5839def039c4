package com.ss.berris

import android.graphics.Typeface

/**
 * What a launcher tells the host about its screen.
 */
interface LauncherHost {
    fun isFullScreen(): Boolean

    fun getDefaultTab(): Int

    fun getTypeface(): Typeface

    fun getTextSizeId(): Int
}
