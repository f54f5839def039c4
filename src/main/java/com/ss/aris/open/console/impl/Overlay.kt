package com.ss.aris.open.console.impl

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A view the console shows, in its lines or over the screen, until dismissed.
 */
class Overlay(private val parent: ViewGroup, private val frame: LinearLayout,
              private val callback: AdvanceConsole.ViewEventCallback) {

    interface IDisplayable {
        fun getView(): View
    }

    fun dismiss() {
        if (frame.parent == null) return
        parent.removeView(frame)
        callback.onFocusChange(false)
    }

    /**
     * An icon and a title above the view.
     */
    fun addTitleBar(icon: Int, title: String?) {
        val context = frame.context
        val bar = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        bar.addView(ImageView(context).apply { setImageResource(icon) })
        bar.addView(TextView(context).apply {
            text = title
            setTextColor((frame.getChildAt(0) as TextView).currentTextColor)
        })
        frame.addView(bar, 1)
    }
}
