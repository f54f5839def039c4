/*
 * Keeps settings in one private SharedPreferences file, using fixed keys or keys built from a
 * source or package name. Every write goes through put, which chooses the typed setter from the
 * value's runtime type and saves asynchronously with apply. The premium state is true when either
 * the premium or the vip flag is set. isPurchased and hasPurchase return that same value.
 */
package com.ss.berris.impl

import android.content.Context

/**
 * The launcher's own settings and purchase state, kept in SharedPreferences.
 */
class AppPreferences(context: Context) {

    private val packageName = context.packageName
    private val sp = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    /**
     * Boolean, Int and Long keep their type; any other value is stored as its toString and can
     * only be read back as a string.
     */
    private fun put(key: String, value: Any) {
        sp.edit().apply {
            when (value) {
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                else -> putString(key, value.toString())
            }
        }.apply()
    }

    fun getFlag(key: String): Boolean = sp.getBoolean(key, false)

    /* install referrer */
    fun setPipeReferrer(referrer: String) = put("pipe_referrer", referrer)

    /**
     * The package a referrer "original=<package>&..." names, or null.
     */
    fun getOriginalPackage(): String? {
        // Example: "original=a.b&x=1" gives "a.b". "original=&x=1" gives null through ifEmpty, and
        // a referrer without the prefix also gives null.
        val referrer = sp.getString("pipe_referrer", "") ?: ""
        if (!referrer.startsWith("original=")) return null
        return referrer.removePrefix("original=").substringBefore("&").ifEmpty { null }
    }

    /**
     * Falls back to this app's own package when no original package is stored.
     */
    fun referrer(): String = getOriginalPackage() ?: packageName

    fun setCampaignEnabled(enabled: Boolean) = put("campaign_enabled", enabled)

    fun getCampaignEndTime(): Long = sp.getLong("campaign_end_time", 0L)

    /**
     * Counts the calls for a source: the first call gives 1.
     */
    fun countFor(from: String): Int {
        // Read, increment, write under "count_<from>": the first call stores and returns 1, the
        // next returns 2.
        val count = sp.getInt("count_$from", 0) + 1
        put("count_$from", count)
        return count
    }

    /* purchases */
    fun setPremium(premium: Boolean) = put("premium", premium)

    fun setVip(vip: Boolean) = put("vip", vip)

    /**
     * A vip flag alone is enough to count as premium.
     */
    fun isPremium(): Boolean = sp.getBoolean("premium", false) || sp.getBoolean("vip", false)

    fun isPurchased(): Boolean = isPremium()

    fun hasPurchase(): Boolean = isPurchased()

    fun isPurchasing(): Boolean = sp.getBoolean("purchasing", false)

    fun setPurchasing(purchasing: Boolean) = put("purchasing", purchasing)

    /* widget lock */
    fun setUnlocked() = put("widget_unlocked", true)

    fun isWidgetUnlocked(): Boolean = sp.getBoolean("widget_unlocked", false)

    /**
     * Defaults to true when unset; nothing in this class writes the key.
     */
    fun isDefaultActivationEnabled(): Boolean = sp.getBoolean("default_activation", true)

    /* themes */
    fun isThemeHintShown(): Boolean = sp.getBoolean("theme_hint_shown", false)

    fun setThemeHintShown(shown: Boolean) = put("theme_hint_shown", shown)

    /**
     * The themes button blinks until its hint has been shown once.
     */
    fun shouldAnimateThemes(): Boolean {
        // The check has a side effect. The first call marks the hint shown and returns true, and
        // every later call returns false, so call it once for each decision.
        if (isThemeHintShown()) return false
        setThemeHintShown(true)
        return true
    }

    fun setThemeApplyPending(pending: Boolean) = put("theme_apply_pending", pending)

    fun themeApplyCount(): Int = sp.getInt("theme_apply_count", 0)

    fun addThemeApplyCount() = put("theme_apply_count", themeApplyCount() + 1)

    fun getLastPreloadTime(): Long = sp.getLong("last_preload_time", 0L)

    /**
     * Stores the current time, not zero, so the reset counts as a preload made now.
     */
    fun resetPreload() = put("last_preload_time", System.currentTimeMillis())

    fun setReverseThemes(reverse: Boolean) = put("reverseThemes", reverse)

    /* wallpapers, per theme package */
    fun getWallpaper(pkg: String): String = sp.getString("wallpaper_$pkg", "") ?: ""

    /**
     * Stored per theme package; getWallpaper returns "" when none is set.
     */
    fun setWallpaper(pkg: String, url: String) = put("wallpaper_$pkg", url)
}
