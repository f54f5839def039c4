/*
 * Converts dips to pixels by multiplying by the screen's density.
 */
package indi.shinado.piping.utils

import android.content.Context

object DisplayUtil {
    @JvmStatic
    fun dip2px(context: Context, dip: Float): Float = dip * context.resources.displayMetrics.density
}
