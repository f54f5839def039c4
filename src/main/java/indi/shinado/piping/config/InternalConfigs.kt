package indi.shinado.piping.config

import android.content.Context

/**
 * When each campaign was last shown and how often, kept in SharedPreferences. A campaign marked
 * not to show again reads as shown without end, so it is never due again.
 */
class InternalConfigs(context: Context) {

    private val sp = context.getSharedPreferences("internal_configs", Context.MODE_PRIVATE)

    fun doNotShowCampaign(id: String) {
        sp.edit().putBoolean("campaign_off_$id", true).apply()
    }

    /**
     * Records a display: now is its time, and the count goes up by one.
     */
    fun updateCampaignLastDisplayTime(id: String) {
        sp.edit()
                .putLong("campaign_time_$id", System.currentTimeMillis())
                .putInt("campaign_times_$id", sp.getInt("campaign_times_$id", 0) + 1)
                .apply()
    }

    fun getCampaignLastDisplayTime(id: String): Long = sp.getLong("campaign_time_$id", 0L)

    fun getCampaignDisplayTimes(id: String): Int =
            if (sp.getBoolean("campaign_off_$id", false)) Int.MAX_VALUE else sp.getInt("campaign_times_$id", 0)
}
