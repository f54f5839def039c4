package com.ss.berris.dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.ss.a2is.termux.pro.R

/**
 * Shows an invitation code; cancelable lets back or a touch outside close it.
 */
class MessageDialog(private val activity: Activity, private val code: String, private val cancelable: Boolean) {

    fun show() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.billing_invitation_code)
            .setMessage(code)
            .setCancelable(cancelable)
            .setPositiveButton(R.string.ok, null)
            .show()
    }
}
