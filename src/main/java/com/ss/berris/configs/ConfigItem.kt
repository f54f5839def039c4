package com.ss.berris.configs

import android.view.View

/**
 * A row of a configuration list: a header, a clickable item of a group, or a divider.
 */
class ConfigItem(val type: Int, val title: Int, val summary: Int, val value: String,
                 val onClick: (View, ConfigItem) -> Unit) {

    var iconRes = 0
        private set

    constructor(title: Int) : this(TYPE_HEADER, title, 0, "", { _, _ -> })

    fun setIcon(icon: Int) {
        iconRes = icon
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_GROUP = 1
        const val TYPE_DIVIDER = 2

        @JvmStatic
        fun groupType() = TYPE_GROUP

        @JvmStatic
        fun divider() = ConfigItem(TYPE_DIVIDER, 0, 0, "", { _, _ -> })
    }
}
