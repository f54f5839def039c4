/*
 * A theme store screen with two lists. The first is a three-column grid of themes for this app's
 * mapped package name: it is seeded from the local database, then filled with newer pages from the
 * "Themes" server query. The second is a horizontal row of built-in themes for other packages. A
 * tap applies a theme that belongs to this app, which may first require a purchase or an ad flow,
 * or else opens a share link for the other package. A long press opens a wallpaper preview in the
 * parent fragment's container. onViewCreated must run first, because it sets bPref and fills both
 * adapters that the click handlers read.
 */
package com.ss.berris.themes

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import billing.PurchaseDialog
import billing.PurchaseManager
import billing.ThemeApplyFlow
import com.activeandroid.query.Select
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.a2is.termux.pro.R
import com.ss.berris.ads.AdItem
import com.ss.berris.data.BuiltInThemeProvider
import com.ss.berris.impl.AppPreferences
import com.ss.berris.market.CampaignThemeHandler
import com.ss.berris.store.EventTracker
import com.ss.berris.store.StoreFragment
import com.ss.berris.store.ThemeListAdapter
import com.ss.berris.util.UrlOpener
import com.ss.berris.wallpaper.WallpaperPreviewFragment
import com.ss.common.WrapImageLoader
import com.ss.common.base.BaseFragment
import app.analytics.RemoteConfigManager
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISQuery
import indi.shinado.piping.saas.SaasFactory
import indi.shinado.piping.utils.DisplayUtil
import kotlinx.android.synthetic.main.fragment_theme_store2.*
import app.promo.PromoManager
import java.util.Date
import java.util.TreeSet

class ThemeStoreFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_theme_store2, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Assigned in onViewCreated. loadCampaign and handleThemeClick read it, so neither may run
     * before the view is created.
     */
    private lateinit var bPref: AppPreferences
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bPref = AppPreferences(context)

        loadCampaign()

        // A pull-to-refresh asks only for themes updated after the newest item in the grid, not
        // for the whole list again.
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadThemes(true)
            }
        })

        // Both lists share this decoration. The 4dp offset is converted to pixels, the top gets
        // all of it and each side gets half, so two neighbouring items end up a full offset apart.
        // The bottom offset stays zero.
        val padding = object : RecyclerView.ItemDecoration() {
            val offset = DisplayUtil.dip2px(context, 4f)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = offset.toInt()
                outRect.left = (offset / 2).toInt()
                outRect.right = (offset / 2).toInt()
            }

        }

        app_theme_rv.addItemDecoration(padding)
        app_theme_rv.layoutManager = GridLayoutManager(context, 3)
        app_theme_rv.adapter = themeAdapter
        app_theme_rv.isNestedScrollingEnabled = false
        // Load-more is off, so the code shown here issues only refresh queries; the older-page
        // branch of queryThemes is never started from this fragment.
        themeAdapter.setEnableLoadMore(false)

        // A tap goes to handleThemeClick, which checks for a null item. A long press casts the
        // item straight to Theme2.
        app_theme_rv.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                handleThemeClick(themeAdapter.getItem(position))
            }

            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                previewWallpaper(themeAdapter.getItem(position) as Theme2, view)
            }
        })

        other_themes_rv.addItemDecoration(padding)
        other_themes_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        other_themes_rv.adapter = fixedThemeAdapter
        other_themes_rv.isNestedScrollingEnabled = false
        fixedThemeAdapter.setEnableLoadMore(false)

        other_themes_rv.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                handleThemeClick(fixedThemeAdapter.getItem(position))
            }

            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                previewWallpaper(fixedThemeAdapter.getItem(position) as Theme2, view)
            }
        })

        // The grid is seeded from the local cache before the server query. This lets
        // getEdgeUpdateTime return the newest cached update time, so the server then sends only
        // themes changed after it.
        setAdapterData()

        swipeRefreshLayout.isRefreshing = true
        loadThemes(true)
    }

    private fun loadCampaign() {
        // campaign_group is made visible only from the callback passed to showCampaignBanner.
        CampaignThemeHandler(activity!!, bPref, null).showCampaignBanner(
                activity!!, RemoteConfigManager.campaignGoPremium2, campaign_cardview, true, "store") {
            campaign_group.visibility = View.VISIBLE
        }
    }

    private fun handleThemeClick(item: Theme2?) {
        if (item == null) {
            logMessage("item is null")
            return
        }

        EventTracker.trackThemeClick(context, item.themeId())

        val pkg = item.realPackageName()
        logMessage("real package name: $pkg")
        // Themes for this app's own package are applied here. Any other theme leads to a share
        // link for its package.
        if (item.belongsTo(context.packageName)) {

            applyTheme(item)

        } else {
            val referer = PromoManager.buildShareLink(context, pkg, item.referrer())
            logMessage("referer url -> $referer")
            // The first matching branch wins. When interstitials are off or the user is premium,
            // the link opens and the counter is not touched. Example with adFrequency 3: counts 0
            // and 3 prompt, counts 1 and 2 do not. When adFrequency is 0 it is treated as 1, so
            // every visit prompts.
            when {
                !interstitialEnabled -> {
                    UrlOpener.open(context, referer)
                }
                bPref.isPremium() -> {
                    UrlOpener.open(context, referer)
                }
                // the purchase prompt is shown on the first visit and then every adFrequency visits
                themeApplyCount == 0 || themeApplyCount % (if (adFrequency == 0) 1 else adFrequency) == 0 -> {
                    // The purchase result is ignored; the link opens whatever the outcome.
                    PurchaseManager.startPurchase(activity!!, "themes") { }
                    UrlOpener.open(context, referer)
                    themeApplyCount++
                }
                else -> {
                    UrlOpener.open(context, referer)
                    themeApplyCount++
                }
            }
        }
    }

    /**
     * Opens the theme's wallpaper in the store's preview page, for the launcher the store was
     * opened for. A dark text colour means the wallpaper is light.
     */
    private fun previewWallpaper(item: Theme2, view: View) {
        // An empty textColor gives light = false. A colour that is not empty must be parseable by
        // Color.parseColor, which throws otherwise. Example: "#000000" has luminance 0, so light
        // is true; "#FFFFFF" has luminance 1, so light is false.
        val light = item.textColor().isNotEmpty() && Color.luminance(Color.parseColor(item.textColor())) < 0.5f
        val preview = WallpaperPreviewFragment.newInstance(Wallpaper(item.themeId(), item.wallpaperUrl(), light),
                activity?.intent?.getStringExtra("name"), view)
        // Needs a parent fragment with R.id.store_container. Adding the transaction to the back
        // stack lets Back return to the store.
        parentFragment!!.childFragmentManager.beginTransaction()
                .replace(R.id.store_container, preview)
                .addToBackStack(null)
                .commit()
    }

    /**
     * Both remote values are read once, when the fragment is constructed, and do not change for
     * that instance.
     */
    private val adFrequency = RemoteConfigManager().getInt(RemoteConfigManager.notificationReplyEnabled)

    private val interstitialEnabled = RemoteConfigManager().getBoolean(RemoteConfigManager.showPremiumInThemeGap)

    /**
     * Update time of the first (newer) or last (older) theme in the adapter, 0 when it is empty.
     */
    private fun getEdgeUpdateTime(adapter: BaseQuickAdapter<Theme2, *>, newer: Boolean): Long = if (adapter.data.isEmpty()) 0
    else (if (newer) adapter.data[0] else adapter.data[adapter.data.size - 1]).updateTime()

    /**
     * refresh = true asks for rows with updatedAt after the grid's first item; otherwise it asks
     * for rows before its last item. Both are sorted newest first, limited to getPageSize(), and
     * then narrowed by the additional filter.
     */
    private fun queryThemes(refresh: Boolean, adapter: BaseQuickAdapter<Theme2, *>, additional: (ISQuery) -> ISQuery) {
        // The synthetic view references need a live view, so the method returns early once the
        // fragment is destroyed.
        if (isDestroyed()) return
        if (refresh) {
            swipeRefreshLayout.isRefreshing = true
        }
        val lastUpdated = getEdgeUpdateTime(adapter, refresh)
        logMessage("loadFromServer: $lastUpdated, $refresh")

        // With an empty grid lastUpdated is 0. A refresh then asks for updatedAt after the epoch,
        // which returns the newest 20 themes.
        val q =
                (if (refresh)
                    SaasFactory.getQuery(context, "Themes").greaterThan("updatedAt", Date(lastUpdated))
                else
                    SaasFactory.getQuery(context, "Themes").lessThan("updatedAt", Date(lastUpdated)))
                        .orderByDescending("updatedAt")
                        .limit(getPageSize())

        additional(q).find(object : IFoundCallback {
            override fun found(values: List<out ISObject>?) {
                // The callback can arrive after the view is gone, so the check is repeated here.
                if (isDestroyed()) return
                if (refresh) {
                    swipeRefreshLayout.isRefreshing = false
                }

                // An empty refresh only stops the spinner. An empty page marks the end of loading.
                if (values == null || values.isEmpty()) {
                    logMessage("not found")
                    if (!refresh) {
                        adapter.loadMoreEnd()
                    }
                } else {
                    logMessage("found: ${values.size}")
                    // The TreeSet orders the new themes by Theme2's natural ordering and keeps one
                    // of any that compare as equal.
                    val topValues = TreeSet<Theme2>()
                    for (obj in values) {
                        val item = Theme2(obj)
                        if (item.isValid()) {
                            // A theme already in the grid (by equals) is updated in place and
                            // rebound through setData, so it is not added twice. Only unseen
                            // themes are saved locally and inserted.
                            if (adapter.data.contains(item)) {
                                val index = adapter.data.indexOf(item)
                                val theme = adapter.data[index]
                                theme.copyFrom(item)
                                adapter.setData(index, theme)
                            } else {
                                item.saveLocal()
                                logMessage("save: ${item.themeId()}")
                                topValues.add(item)
                            }
                        }
                    }

                    // This is called even when every result was already present; the collection is
                    // then empty and nothing is inserted.
                    addThemesToAdapter(topValues, refresh, adapter)
                }
            }

            override fun onFailed() {
                logMessage("failed")
                if (isDestroyed()) return
                if (!refresh) {
                    adapter.loadMoreComplete()
                } else {
                    swipeRefreshLayout.isRefreshing = false
                }
            }
        })
    }

    private fun addThemesToAdapter(topValues: Collection<Theme2>, top: Boolean, adapter: BaseQuickAdapter<Theme2, *>) {
        logMessage("size: ${topValues.size}")
        if (top) {
            // Newer themes go to the top, and the grid scrolls there so they can be seen.
            adapter.addData(0, topValues)
            val manager = app_theme_rv.layoutManager
            manager?.scrollToPosition(0)
        } else {
            adapter.addData(topValues)
            if (topValues.isEmpty()) {
                adapter.loadMoreEnd()
            } else {
                adapter.loadMoreComplete()
            }
        }
    }

    private fun getPageSize() = 20

    private fun loadThemes(top: Boolean) {
        val adapter = themeAdapter
        // The same mapped package name filters the local query in getLocalThemes, so the cache and
        // the server cover the same themes.
        queryThemes(top, adapter) { it.equalTo("cPackageName", PackageNameHelper.mapPackageName(context.packageName)) }
    }

    private val themeAdapter = ThemeAdapter()

    private val fixedThemeAdapter = FixedHeightThemeAdapter()

    /**
     * The grid keeps what it has and gets local themes appended. The row's data is replaced by the
     * built-in themes.
     */
    private fun setAdapterData() {
        val localThemes = getLocalThemes()
        themeAdapter.addData(localThemes)
        val builtInThemes = getBuiltInThemes()
        fixedThemeAdapter.setNewData(builtInThemes)
    }

    /**
     * If tryApply succeeds, the activity closes at once and no purchase or ad gate is used.
     */
    private fun applyTheme(theme: Theme2) {
        if (ThemeApplier.tryApply(context, theme)) {
            activity?.finish()
            return
        }

        // This throws ClassCastException unless the fragment sits inside a StoreFragment.
        val parent = parentFragment as StoreFragment

        val launchCount = parent.launchCount()
        val hasPurchased = parent.hasPurchased()

        // A purchase, or at least 50 launches, skips the gate. Otherwise the remote value picks
        // one: 0 starts a purchase; 1 shows an ad, but starts a purchase when launchCount is 0;
        // any other value shows an ad.
        if (hasPurchased || launchCount >= 50) {
            applyThemeAndFinish(theme)
        } else {
            when (RemoteConfigManager().getInt(RemoteConfigManager.showQuitDialog)) {
                0 -> purchaseThenApply(theme)
                1 -> {
                    if (launchCount > 0)
                        showAdThenApply(theme)
                    else
                        purchaseThenApply(theme)
                }
                else -> showAdThenApply(theme)
            }
        }
    }

    /**
     * The count lives only as long as this fragment instance. Only the two counting branches of
     * handleThemeClick increase it.
     */
    private var themeApplyCount = 0

    private fun getLocalThemes(): MutableList<Theme2> {
        val itemCount = themeAdapter.data.size
        // With an empty grid the cursor is now, so every cached theme for this package is
        // returned, newest first, matching the server's order.
        val updatedTime = if (itemCount > 0) themeAdapter.data[itemCount - 1].lastUpdateTime() else System.currentTimeMillis()
        val list = Select().from(Theme2::class.java).where("lastUpdateTime < ? and packageName = ?", updatedTime, PackageNameHelper.mapPackageName(context.packageName)).orderBy("lastUpdateTime DESC").execute<Theme2>()
        for (tp in list) {
            logMessage("local: ${tp.themeId()}")
        }
        return list
    }

    private fun showAdThenApply(theme: Theme2) {
        ThemeApplyFlow(activity!!, "themes", theme.displayName()).start {
            applyThemeAndFinish(theme)
        }
    }

    private fun purchaseThenApply(theme: Theme2) {
        // Only PURCHASED or EARN_POINTS applies the theme. Any other status shows PurchaseDialog
        // and leaves the theme unapplied.
        PurchaseManager.startPurchase(activity!!, "applyTheme") { status ->
            if (status == PurchaseManager.PurchaseStatus.PURCHASED || status == PurchaseManager.PurchaseStatus.EARN_POINTS) {
                applyThemeAndFinish(theme)
            } else {
                PurchaseDialog(activity!!, "applyTheme", PurchaseDialog.kindDefault()).show()
            }
        }
    }

    /**
     * Every gated path ends here; once the theme is applied, the hosting activity closes.
     */
    private fun applyThemeAndFinish(theme: Theme2) {
        ThemeApplier.applyTheme(context, theme)
        activity?.finish()
    }

    private fun getBuiltInThemes(): List<Theme2> {
        val themes = BuiltInThemeProvider.list()
        val result = mutableListOf<Theme2>()

        for (product in themes) {
            if (product.screenshotRes() != 0 && context.packageName != product.packageName()) {
                result.add(Theme2("drawable://" + product.screenshotRes(), product.packageName()))
            }
        }

        return result
    }

    /**
     * Both adapters register only view type 0 and bind the same way; they differ only in item
     * layout.
     */
    inner class FixedHeightThemeAdapter : ThemeListAdapter() {

        init {
            addItemType(0, R.layout.item_theme_fixed_height)
        }

        override fun convertItem(holder: BaseViewHolder?, item: AdItem?) {
            // Each item is cast to Theme2, so any other AdItem would throw here.
            convertTheme(holder!!, item as Theme2)
        }

        fun convertTheme(helper: BaseViewHolder, item: Theme2) {
            val imageView = helper.getView<ImageView>(R.id.screenshot)
            val url = item.screenshotUrl()
            logMessage("url->$url")
            // The placeholder drawable is shown until the screenshot loads.
            WrapImageLoader.getInstance().displayImage(url, R.drawable.theme_placeholder, imageView)
        }
    }


    inner class ThemeAdapter : ThemeListAdapter() {

        init {
            // Grid cells use item_theme, while the horizontal row uses item_theme_fixed_height.
            addItemType(0, R.layout.item_theme)
        }

        override fun convertItem(holder: BaseViewHolder?, item: AdItem?) {
            convertTheme(holder!!, item as Theme2)
        }

        fun convertTheme(helper: BaseViewHolder, item: Theme2) {
            val imageView = helper.getView<ImageView>(R.id.screenshot)
            val url = item.screenshotUrl()
            logMessage("url->$url")
            WrapImageLoader.getInstance().displayImage(url, R.drawable.theme_placeholder, imageView)
        }
    }

}
