/*
 * Renders the terminal's output. Text lines go into a vertical list inside a scroll view, which is
 * scrolled to the bottom after each addition. Views are placed either in that list or centred in
 * an overlay container. Each shown view is wrapped in a frame topped by an "x" text; the returned
 * Overlay removes that frame, and the ViewEventCallback hears of focus on show and on dismiss and
 * decides whether the "x" closes it. DialogMessage content is inflated into a dialog layout and
 * shown the same way in the list.
 */
package com.ss.aris.open.console.impl

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.ss.arison.R
import indi.shinado.piping.console.base.DialogMessage

/**
 * The terminal's output: text lines and views in a scrolling list, and overlays above the screen.
 */
class AdvanceConsole(private val context: Context, private val lines: LinearLayout, private val scroll: ScrollView,
                     private val overlays: FrameLayout, private var face: Typeface) : DeviceConsole {

    interface ViewEventCallback {
        fun onFocusChange(hasFocus: Boolean)

        /**
         * The user closed the view; true lets it go.
         */
        fun onViewClosed(): Boolean
    }

    /**
     * Colour given to new text lines.
     */
    private var color = 0

    var textSize = 14f

    override fun getTextColor() = color

    fun setTextColor(color: Int) {
        this.color = color
        // Only direct TextView children are recoloured; wrapped frames and other views keep their
        // colours.
        for (i in 0 until lines.childCount) (lines.getChildAt(i) as? TextView)?.setTextColor(color)
    }

    override fun getTypeface() = face

    /**
     * Each console text, the close mark included, takes the current typeface, size and colour when
     * made; later size or typeface changes don't touch it.
     */
    private fun text(s: CharSequence?) = TextView(context).apply {
        text = s
        typeface = face
        textSize = this@AdvanceConsole.textSize
        setTextColor(color)
    }

    override fun input(text: String) = addLine(text(text))

    fun addLine(view: View) {
        lines.addView(view)
        // Posted so that the scroll runs after the new child is laid out; scrolling at once could
        // stop short of it.
        scroll.post { scroll.fullScroll(View.FOCUS_DOWN) }
    }

    /**
     * Wraps a view with a close mark ("x") that asks the callback.
     */
    private fun show(parent: ViewGroup, view: View, width: Int, height: Int, callback: ViewEventCallback,
                     add: (LinearLayout) -> Unit): Overlay {
        val frame = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val overlay = Overlay(parent, frame, callback)
        frame.addView(text("x").apply {
            gravity = Gravity.END
            setOnClickListener { if (callback.onViewClosed()) overlay.dismiss() }
        })
        val density = context.resources.displayMetrics.density
        // Positive sizes are dp and are converted to pixels, e.g. 200 at density 2.0 gives 400 px;
        // zero or negative values pass through as layout constants such as MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2).
        frame.addView(view, LinearLayout.LayoutParams(
            if (width > 0) (width * density).toInt() else width, if (height > 0) (height * density).toInt() else height))
        add(frame)
        // Focus is reported as gained as soon as the frame is added; Overlay.dismiss reports the
        // loss.
        callback.onFocusChange(true)
        return overlay
    }

    /**
     * The title bar has icon id 0 and goes at index 1, just under the close mark.
     */
    fun displayView(view: View, title: String?, width: Int, height: Int, callback: ViewEventCallback): Overlay =
        show(lines, view, width, height, callback) { addLine(it) }.apply { title?.let { addTitleBar(0, it) } }

    fun displayOverlay(view: View, title: String?, width: Int, height: Int, callback: ViewEventCallback): Overlay =
        show(overlays, view, width, height, callback) {
            overlays.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }.apply { title?.let { addTitleBar(0, it) } }

    fun display(displayable: Overlay.IDisplayable, callback: ViewEventCallback) {
        displayView(displayable.getView(), null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, callback)
    }

    /**
     * A dialog in the console's lines; closing it calls the message's close listener.
     */
    fun display(message: DialogMessage) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_window, lines, false)
        view.findViewById<TextView>(R.id.dialog_title).text = message.title
        view.findViewById<TextView>(R.id.dialog_message).text = message.content
        val holder = view.findViewById<ViewGroup>(R.id.dialog_image_place_holder)
        // An image resource takes precedence; the snip's layout is inflated and set up only when
        // image is 0.
        if (message.image != 0) {
            holder.addView(ImageView(context).apply { setImageResource(message.image) })
        } else message.snip?.let { snip ->
            holder.addView(LayoutInflater.from(context).inflate(snip.layout, holder, false).also { snip.setup(it) })
        }
        val overlay = displayView(view, null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, object : ViewEventCallback {
            override fun onFocusChange(hasFocus: Boolean) {}

            override fun onViewClosed(): Boolean {
                // Only the "x" calls the message's close listener, and it always lets the view go;
                // the buttons below dismiss without calling it.
                message.closeListener?.onDismiss()
                return true
            }
        })
        if (message.hint_icon != 0) overlay.addTitleBar(message.hint_icon, message.hint_message)
        bindButton(view.findViewById(R.id.btn_positive), message.btnPositive, message.positiveBtnClickListener, overlay)
        bindButton(view.findViewById(R.id.btn_negative), message.btnNegative, message.negativeBtnClickListener, overlay)
    }

    private fun bindButton(button: TextView, text: String?, listener: View.OnClickListener?, overlay: Overlay) {
        // A null label hides the button. A click dismisses the dialog first, then runs the
        // listener if there is one.
        button.visibility = if (text == null) View.GONE else View.VISIBLE
        button.text = text
        button.setOnClickListener {
            overlay.dismiss()
            listener?.onClick(it)
        }
    }
}
