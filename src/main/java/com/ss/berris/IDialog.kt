package com.ss.berris

import android.content.DialogInterface
import android.view.View

/**
 * Dialogs the host shows for its launcher.
 */
interface IDialog {
    fun showDialog(title: Int, message: Int, image: Int, button: Int, listener: DialogInterface.OnClickListener)

    fun showCustomDialog(view: View, button: String, listener: DialogInterface.OnClickListener)
}
