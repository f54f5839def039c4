package com.ss.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Line lengths, as parts of the view's width, of the text lines the terminal writes.
 */
private val LINE_WIDTHS = floatArrayOf(0.9f, 0.55f, 0.75f, 0.35f, 0.8f, 0.2f)

/**
 * A small terminal: start writes its lines one after another, left to right, then clears them and
 * calls back, so what the caller shows over it reads clearly.
 * The lines are bars in the view's colour, one per line height.
 */
class TerminalConsoleView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#EE04FCF2")
    }

    /**
     * How many lines are written; the fraction is the part of the next line.
     */
    private var written = 0f

    /**
     * Writes the lines over 900 ms when animated, else skips them; then is called once they are
     * cleared.
     */
    fun start(animated: Boolean, then: () -> Unit) {
        if (!animated) {
            then()
            return
        }
        val animator = ValueAnimator.ofFloat(0f, LINE_WIDTHS.size.toFloat())
        animator.duration = 900
        animator.addUpdateListener {
            written = it.animatedValue as Float
            invalidate()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                written = 0f
                invalidate()
                then()
            }
        })
        animator.start()
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val lineHeight = height / LINE_WIDTHS.size.toFloat()
        val barHeight = lineHeight / 2
        for (i in LINE_WIDTHS.indices) {
            val part = (written - i).coerceIn(0f, 1f)
            if (part == 0f) break
            val top = i * lineHeight + barHeight / 2
            canvas.drawRect(0f, top, width * LINE_WIDTHS[i] * part, top + barHeight, paint)
        }
    }
}
