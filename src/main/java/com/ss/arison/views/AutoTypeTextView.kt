package com.ss.arison.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.ss.aris.open.console.text.OnMessageDisplayedCallback

private const val CHAR_DELAY_MS = 15L

/**
 * A text view that types its text one character at a time.
 */
class AutoTypeTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private val typingHandler = Handler(Looper.getMainLooper())

    /**
     * Clears the text and types message, one character every 15 ms, then calls callback. A new
     * call stops the typing still running.
     */
    fun autoType(message: String, callback: OnMessageDisplayedCallback) {
        typingHandler.removeCallbacksAndMessages(null)
        text = ""
        typeFrom(message, 0, callback)
    }

    private fun typeFrom(message: String, index: Int, callback: OnMessageDisplayedCallback) {
        if (index == message.length) {
            callback.onMessageDisplayed()
            return
        }
        append(message[index].toString())
        typingHandler.postDelayed({ typeFrom(message, index + 1, callback) }, CHAR_DELAY_MS)
    }
}
