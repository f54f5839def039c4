package com.ss.berris.widget

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context

/**
 * A spinning wait dialog with a title and message; the caller dismisses it.
 */
object LoadingDialog {
    @JvmStatic
    fun show(context: Context, title: String, msg: String): Dialog = ProgressDialog.show(context, title, msg)
}
