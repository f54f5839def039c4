/*
 * Shows a local HTML globe page in a transparent WebView with JavaScript and file access turned
 * on, and sends colour changes to the page as javascript: URLs. Until the client installed by
 * loadGlobe sees the page finish and sets loaded, each colour command is queued in pendingScripts.
 * When the page finishes, the queued commands run in the order they were added and the queue is
 * cleared. After that, commands go straight to loadUrl. The queue only drains once loadGlobe has
 * been called.
 */
package com.ss.globe.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

class GlobeView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    /**
     * Only the client installed in loadGlobe sets this. It decides whether a colour command runs
     * at once or waits in pendingScripts.
     */
    private var loaded = false

    init {
        this.setWebChromeClient(object : WebChromeClient() {})
        // The listener returns false, so it consumes no touch and the WebView still handles
        // gestures itself.
        this.setOnTouchListener(View.OnTouchListener { _, _ -> false })
        // With a transparent background, whatever is behind the view shows around the globe page.
        this.setBackgroundColor(Color.TRANSPARENT)

        with(this.settings) {
            cacheMode = WebSettings.LOAD_DEFAULT
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            allowFileAccessFromFileURLs = true
            domStorageEnabled = true
            displayZoomControls = false
            allowUniversalAccessFromFileURLs = true
        }
    }

    fun loadGlobe() {
        loadUrl("file:///android_asset/globe/globe.html")
        this.setWebViewClient(object: WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                loaded = true
                if (view != null) {
                    // Schedules one extra redraw 500 ms after the page finishes loading.
                    view.postDelayed({
                        view.invalidate()
                    }, 500)
                }

                // run the scripts queued before the page was ready
                if(pendingScripts.isNotEmpty()) {
                    pendingScripts.forEach {
                        loadUrl(it)
                    }
                    pendingScripts.clear()
                }
            }
        })
    }

    fun setGlobeBackgroundColor(color:Int) {
        // The alpha byte is set to ff so the hex string always has eight characters, and the
        // substring drops it: 0x00336699 and 0xFF336699 are both sent as '0x336699'.
        val command = "javascript:changeGlobeBackgroundColor('0x${Integer.toHexString(color or 0xFF000000.toInt()).substring(2,8)}')"
        if(loaded) {
            loadUrl(command)
        } else {
            pendingScripts.add(command)
        }
    }

    fun setThemeColor(color:Int) {
        // Uses the same eight-digit hex trick as setGlobeBackgroundColor, but with a '#' prefix,
        // so 0xFF336699 is sent as '#336699'.
        val command = "javascript:changeGlobeThemeColor('#${Integer.toHexString(color or 0xFF000000.toInt()).substring(2,8)}')"
        if(loaded) {
            loadUrl(command)
        } else {
            pendingScripts.add(command)
        }
    }

    /**
     * Holds javascript: URLs in the order they were added. It is emptied after onPageFinished
     * replays them.
     */
    private val pendingScripts = ArrayList<String>()
}
