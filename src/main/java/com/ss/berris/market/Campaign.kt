package com.ss.berris.market

import android.content.Context
import app.analytics.RemoteConfigManager
import com.ss.common.Logger
import org.json.JSONArray
import org.json.JSONException

/**
 * A campaign: a card (title, content, banner image, call to action) that opens its url. The
 * banner is "drawable://NAME", an image URI, or "aris://..." for the theme list; the url is a web
 * link or "dialog://?type=...&title=...&content=...". It is due after `interval` minutes since it
 * was last shown, while it has been shown at most `maxTries` times.
 */
class Campaign(
        val id: String,
        val title: String,
        val content: String,
        val cta: String,
        val banner: String,
        val url: String,
        val priority: Int,
        val interval: Long,
        val maxTries: Int) {

    companion object {
        /**
         * Shown whenever it is due.
         */
        @JvmStatic
        fun topPriority(): Int = 2

        /**
         * Shown on every other call from the same source.
         */
        @JvmStatic
        fun highPriority(): Int = 1

        /**
         * The campaigns of a remote value, in its order: a JSON array of objects with the keys
         * id, title, content, cta, banner, url, priority, interval and maxTries. Null when the
         * value is empty or not such an array.
         */
        @JvmStatic
        fun load(context: Context, remoteKey: String): List<Campaign>? {
            val value = RemoteConfigManager().getString(remoteKey)
            if (value.isBlank()) return null
            return try {
                val array = JSONArray(value)
                (0 until array.length()).map {
                    val o = array.getJSONObject(it)
                    Campaign(o.getString("id"), o.optString("title"), o.optString("content"), o.optString("cta"),
                            o.optString("banner"), o.optString("url"), o.optInt("priority"),
                            o.optLong("interval"), o.optInt("maxTries"))
                }
            } catch (e: JSONException) {
                Logger.d("Campaign", "invalid campaigns in $remoteKey: ${e.message}")
                null
            }
        }
    }
}
