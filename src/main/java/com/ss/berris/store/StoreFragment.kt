package com.ss.berris.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import billing.PurchaseManager
import com.ss.a2is.termux.pro.R
import com.ss.berris.impl.AppPreferences
import com.ss.berris.themes.ThemeStoreFragment
import com.ss.berris.util.UrlOpener
import indi.shinado.piping.account.UserManager

/**
 * The store: ThemeStoreFragment and the store's other pages (WallpaperPreviewFragment) are its
 * children, in its container R.id.store_container, and ask it what the user may have: purchases,
 * theme applies, and the account's points, of which the store spends some.
 */
class StoreFragment : Fragment() {

    companion object {
        /**
         * Opens the store screen; name is the launcher it was opened from.
         */
        @JvmStatic
        fun open(context: Context, name: String?) {
            context.startActivity(Intent(context, StoreActivity::class.java).putExtra("name", name))
        }

        /**
         * Opens the store page of a package.
         */
        @JvmStatic
        fun openAppPage(context: Context, pkg: String) {
            UrlOpener.open(context, "https://play.google.com/store/apps/details?id=$pkg")
        }
    }

    private val prefs by lazy { AppPreferences(requireContext()) }

    private val ledger by lazy { requireContext().getSharedPreferences("store", Context.MODE_PRIVATE) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = R.id.store_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                    .add(R.id.store_container, ThemeStoreFragment())
                    .commit()
        }
    }

    /**
     * How many themes have been applied.
     */
    fun launchCount(): Int = prefs.themeApplyCount()

    fun hasPurchased(): Boolean = prefs.hasPurchase()

    fun isPaid(): Boolean = prefs.isPurchased()

    /**
     * The points the signed-in user has left to spend here: the account's points less what the
     * store has consumed. 0 when nobody is signed in.
     */
    fun count(): Int {
        val points = UserManager(requireContext()).user?.getPoints(requireContext()) ?: 0
        return points - ledger.getInt("consumed", 0)
    }

    fun consume(points: Int) {
        ledger.edit().putInt("consumed", ledger.getInt("consumed", 0) + points).apply()
    }

    fun requestPurchase() {
        PurchaseManager.startPurchase(requireActivity(), "store") {}
    }
}
