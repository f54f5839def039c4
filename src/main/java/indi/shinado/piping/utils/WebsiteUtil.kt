/*
 * Opens a URL in a viewer and composes an email through a chooser; both can be started from a
 * non-activity context.
 */
package indi.shinado.piping.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object WebsiteUtil {

    @JvmStatic
    fun start(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    @JvmStatic
    fun sendEmail(context: Context, to: String, subject: String, body: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$to"))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The chooser is a new intent, so it needs its own NEW_TASK flag to start from such a
        // context.
        context.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
