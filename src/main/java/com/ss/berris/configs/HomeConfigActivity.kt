/*
 * Builds a settings screen from a list of ConfigItems: a header, one clickable row for each
 * widget, a divider, then PromoManager's follow items. add turns each item into a view and appends
 * it to the config_list layout. The title shows the KEY_NAME extra. Choosing a widget row posts a
 * ConfigEvent whose JSON "widget" is that row's index, then closes the screen.
 */
package com.ss.berris.configs

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.promo.PromoManager
import com.ss.a2is.termux.pro.R
import com.ss.arison.ConfigEvent
import com.ss.arison.configs.ConfigBundleBuilder
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The launcher's configuration: which widget it shows, and where to follow the app.
 */
class HomeConfigActivity : AppCompatActivity() {

    companion object {
        /**
         * Builds the extras with ConfigBundleBuilder from both activities and the name, then
         * starts this screen from activity through ConfigurationHelper.
         */
        @JvmStatic
        fun launch(activity: Activity, remote: Activity, name: String) =
            ConfigurationHelper.open(activity, ConfigBundleBuilder().build(activity, remote, name))
    }

    /**
     * Assigned in onCreate before any add call; add appends every row here, so it must not run
     * earlier.
     */
    private lateinit var list: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_config)
        list = findViewById(R.id.config_list)
        findViewById<TextView>(R.id.config_title).text = intent.getStringExtra(ConfigBundleBuilder.KEY_NAME)

        // The posted "widget" value is the position in this list, so reordering it changes the
        // meaning: widget_system_status posts {"widget":1}.
        val widgets = listOf(R.string.widget_terminal_info, R.string.widget_system_status, R.string.widget_blue)
        (listOf(ConfigItem(R.string.title_config_widget)) + widgets.mapIndexed { i, title ->
            ConfigItem(ConfigItem.groupType(), title, 0, "$i") { _, _ ->
                EventBus.getDefault().post(ConfigEvent(JSONObject().put("widget", i)))
                // The screen closes right after the choice is posted.
                finish()
            }
        } + ConfigItem.divider() + PromoManager.buildFollowItems(this)).forEach { add(it) }
    }

    private fun add(item: ConfigItem) {
        val row = when (item.type) {
            // A divider is a bare view with the accent colour; its height of 2 pixels is set in
            // the layout params below.
            ConfigItem.TYPE_DIVIDER -> View(this).apply { setBackgroundColor(getColor(R.color.accentColor)) }
            else -> LinearLayout(this).apply {
                setPadding(0, 16, 0, 16)
                // An iconRes or summary of 0 means the item has none; a summary goes on a second
                // line under the title.
                if (item.iconRes != 0) addView(ImageView(context).apply { setImageResource(item.iconRes) })
                addView(TextView(context).apply {
                    setText(item.title)
                    if (item.summary != 0) append("\n" + getString(item.summary))
                    setTextColor(getColor(R.color.accentColor))
                    if (item.type == ConfigItem.TYPE_HEADER) setTypeface(typeface, Typeface.BOLD)
                })
                // Only group rows react to taps; headers and follow rows get no click listener
                // here.
                if (item.type == ConfigItem.TYPE_GROUP) setOnClickListener { item.onClick(it, item) }
            }
        }
        // Every row fills the width; dividers are 2 pixels tall and the other rows wrap their
        // content.
        list.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, if (item.type == ConfigItem.TYPE_DIVIDER) 2 else LinearLayout.LayoutParams.WRAP_CONTENT))
    }
}
