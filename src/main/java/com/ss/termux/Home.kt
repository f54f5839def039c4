/*
 * Runs a full-screen terminal launcher that shows exactly one swappable widget, picked by the
 * integer in configurations.widget. onInitCreate builds the first widget, and an EventBus
 * ConfigEvent carrying a "widget" key destroys and replaces it at runtime. Theme colour and text
 * size reach the widget only when it implements WidgetStyleable. getWidget fails until
 * onInitCreate has run, and getTypeface fails until setContentView has loaded the font.
 */
package com.ss.termux

import android.graphics.Typeface
import android.widget.ImageView
import com.ss.a2is.termux.pro.R
import com.ss.aris.open.widget.ArisWidget
import com.ss.arison.ConfigEvent
import com.ss.arison.multiple.BaseSingleTerminalLauncher
import com.ss.berris.LauncherHost
import com.ss.blue.BlueWidgetView
import com.ss.terminal2.SystemStatusPlugin
import com.ss.termux.view.TerminalInfoWidget
import org.greenrobot.eventbus.Subscribe

class Home : BaseSingleTerminalLauncher(), LauncherHost {

    private var currentWidget : ArisWidget? = null

    private lateinit var TYPEFACE: Typeface

    // Maps the configured widget type to its widget implementation
    private fun createWidget(type: Int) : ArisWidget{
        return when(type){
            // Any value other than 1 or 2, including 0 and negatives, falls through to
            // TerminalInfoWidget.
            1 -> SystemStatusPlugin()
            2 -> BlueWidgetView()
            else -> TerminalInfoWidget()
        }
    }

    override fun resetConfigs() {
        super.resetConfigs()
        // Runs after the base reset, so it overrides whatever start text the base class restored.
        configurations.initText = ""
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun applyWidget(widget: ArisWidget?) {
        super.applyWidget(widget)
        widget?.apply {
            if(this is WidgetStyleable){
                setLockColor(themeTextColor)
                setTextSize(configurations.getTextSize(10))
            }
            // Every applied widget is entered, whether or not it is styleable.
            enter({}, true)
        }
    }

    @Subscribe
    fun applyExtraConfigs(event: ConfigEvent){
        // A missing key and an explicit JSON null both leave the current widget in place.
        if(!event.json.has("widget") || event.json.isNull("widget")) return
        val widget = event.json.getInt("widget")
        // Stored first, so any later onInitCreate rebuilds the same widget type.
        configurations.widget = widget

        // The old widget is torn down before its replacement is created.
        currentWidget?.onDestroy()
        currentWidget = createWidget(widget)
        applyWidget(currentWidget)
    }

    override fun getBackgroundImageUri(): String {
        return "drawable://" + R.drawable.default_wallpaper
    }

    override fun onFontSizeChanged(size: Int) {
        super.onFontSizeChanged(size)
        (currentWidget as? WidgetStyleable)?.apply {
            setTextSize(size.toFloat())
        }
    }

    override fun getTypeface(): Typeface {
        return TYPEFACE
    }

    override fun getBackgroundImage(): ImageView {
        return findViewById(R.id.background_image)
    }

    override fun getDefaultTab(): Int {
        return 1
    }

    override fun onInitCreate() {
        super.onInitCreate()
        currentWidget = createWidget(configurations.widget)

    }

    override fun getWidget(): ArisWidget {
        // The !! throws if onInitCreate has not yet assigned a widget.
        return currentWidget!!
    }

    override fun setContentView() {
        setContentView(R.layout.home_terminal)
        TYPEFACE = Typeface.createFromAsset(that.assets, "ubuntu.ttf")
    }

    override fun setupThemeColor(color: Int) {
        super.setupThemeColor(color)
        (currentWidget as? WidgetStyleable)?.apply {
            setLockColor(color)
            // Uses the same id 10 that getTextSizeId returns.
            setTextSize(configurations.getTextSize(10))
        }
    }

    override fun getTextSizeId(): Int = 10

}
