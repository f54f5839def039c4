package com.ss.aris.open.pipes

import android.util.Base64

object MarketingHelper {
    /**
     * A referrer's "encrypted" script travels URL-safe Base64 encoded.
     */
    @JvmStatic
    fun decrypt(s: String): String = String(Base64.decode(s, Base64.URL_SAFE or Base64.NO_WRAP), Charsets.UTF_8)
}
