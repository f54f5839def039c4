package com.ss.berris.store

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.berris.ads.AdItem
import com.ss.berris.themes.Theme2

/**
 * A list of themes; subclasses give the layout of item type 0 (Theme2.getItemType) and bind the
 * items in convertItem.
 */
open class ThemeListAdapter : BaseMultiItemQuickAdapter<Theme2, BaseViewHolder>(ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: Theme2) {
        convertItem(helper, item)
    }

    open fun convertItem(holder: BaseViewHolder?, item: AdItem?) {
    }
}
