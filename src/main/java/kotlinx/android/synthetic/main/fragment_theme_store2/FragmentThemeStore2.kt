package kotlinx.android.synthetic.main.fragment_theme_store2

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.a2is.termux.pro.R

/*
 * The views of layout fragment_theme_store2, found by id in a fragment's view (what Kotlin's
 * removed Android view plugin generated).
 */

val Fragment.swipeRefreshLayout: SwipeRefreshLayout
    get() = requireView().findViewById(R.id.swipeRefreshLayout)

val Fragment.app_theme_rv: RecyclerView
    get() = requireView().findViewById(R.id.app_theme_rv)

val Fragment.other_themes_rv: RecyclerView
    get() = requireView().findViewById(R.id.other_themes_rv)

val Fragment.campaign_cardview: FrameLayout
    get() = requireView().findViewById(R.id.campaign_cardview)

val Fragment.campaign_group: LinearLayout
    get() = requireView().findViewById(R.id.campaign_group)
