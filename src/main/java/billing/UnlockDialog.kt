package billing

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.ss.a2is.termux.pro.R

/**
 * Offers to unlock the widget for watching an ad; shows itself when made. The callback set by
 * setOnUnlocked runs once the ad has been seen.
 */
class UnlockDialog(private val activity: Activity, private val from: String) {

    private var onUnlocked: () -> Unit = {}

    init {
        AlertDialog.Builder(activity)
            .setTitle(R.string.billing_unlock_title)
            .setMessage(R.string.billing_unlock_msg)
            .setPositiveButton(R.string.billing_watch_ad) { _, _ ->
                ThemeApplyFlow(activity, from, "unlock").start { onUnlocked() }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun setOnUnlocked(unlocked: () -> Unit): UnlockDialog {
        onUnlocked = unlocked
        return this
    }
}
