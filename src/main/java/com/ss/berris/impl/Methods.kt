package com.ss.berris.impl

import java.util.Locale

object Methods {
    @JvmStatic
    fun getLang(): String = Locale.getDefault().language

    /**
     * China builds have no store page to rate on.
     */
    @JvmStatic
    fun isRateUsDisabled(): Boolean = AppInfo.isChinaBuild()
}
