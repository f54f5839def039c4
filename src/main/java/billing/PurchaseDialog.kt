package billing

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.ss.a2is.termux.pro.R
import com.ss.berris.util.WidgetStatus

/**
 * The prompt after the premium offer was turned down: the ways left to unlock. kindDefault offers
 * setting this launcher as the default home screen (which unlocks the widget), kindAlt offers that
 * or the premium offer, themeType offers the premium offer for a theme. The result comes to
 * setOnResult when it closes: NONE when the user took neither.
 */
class PurchaseDialog(private val activity: Activity, private val position: String, private val kind: Int) {

    enum class Result { NONE, SET_DEFAULT, GO_PREMIUM }

    private var result = Result.NONE

    private var onResult: (Result) -> Unit = {}

    fun setOnResult(r: (Result) -> Unit): PurchaseDialog {
        onResult = r
        return this
    }

    fun show() {
        PurchaseLogger.log(activity, position, "prompt_$kind")
        val builder = AlertDialog.Builder(activity)
            .setNegativeButton(R.string.billing_no_thanks, null)
            .setOnDismissListener { onResult(result) }
        when (kind) {
            themeType() -> builder
                .setTitle(R.string.billing_prompt_theme_title)
                .setMessage(R.string.billing_prompt_theme_msg)
                .setPositiveButton(R.string.billing_go_premium) { _, _ -> goPremium() }
            kindAlt() -> builder
                .setTitle(R.string.billing_prompt_title)
                .setMessage(R.string.billing_prompt_alt_msg)
                .setPositiveButton(R.string.billing_set_default) { _, _ -> setDefault() }
                .setNeutralButton(R.string.billing_go_premium) { _, _ -> goPremium() }
            else -> builder
                .setTitle(R.string.billing_prompt_title)
                .setMessage(R.string.billing_prompt_default_msg)
                .setPositiveButton(R.string.billing_set_default) { _, _ -> setDefault() }
        }
        builder.show()
    }

    private fun setDefault() {
        PurchaseLogger.log(activity, position, "set_default")
        result = Result.SET_DEFAULT
        WidgetStatus(activity).requestDefaultLauncher()
    }

    private fun goPremium() {
        PurchaseLogger.log(activity, position, "go_premium")
        result = Result.GO_PREMIUM
        PurchaseManager.goPremium(activity, position)
    }

    companion object {
        @JvmStatic
        fun kindDefault() = 0

        @JvmStatic
        fun kindAlt() = 1

        @JvmStatic
        fun themeType() = 2
    }
}
