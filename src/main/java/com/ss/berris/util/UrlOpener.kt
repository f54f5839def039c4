/*
 * Static wrappers, callable from Java, that hand opening URLs and composing emails to WebsiteUtil.
 */
package com.ss.berris.util

import android.content.Context
import indi.shinado.piping.utils.WebsiteUtil

object UrlOpener {
    @JvmStatic
    fun open(context: Context, url: String) = WebsiteUtil.start(context, url)

    @JvmStatic
    fun sendEmail(context: Context, to: String, subject: String, body: String) =
        WebsiteUtil.sendEmail(context, to, subject, body)
}
