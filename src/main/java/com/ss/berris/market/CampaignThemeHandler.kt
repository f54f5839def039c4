package com.ss.berris.market

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import billing.ThemeApplyFlow
import billing.PurchaseDialog
import billing.PurchaseManager
import com.activeandroid.query.Select
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.a2is.termux.pro.R
import com.ss.berris.analytics.AnalyticsTracker
import com.ss.berris.util.UrlOpener
import com.ss.berris.configs.ConfigurationHelper
import com.ss.berris.impl.AppPreferences
import com.ss.berris.store.StoreFragment
import com.ss.berris.themes.Theme2
import com.ss.berris.themes.ThemeApplier
import com.ss.berris.themes.PackageNameHelper
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.utils.DisplayUtil
import app.analytics.RemoteConfigManager

/**
 * Every CampaignDialog created here receives extras unchanged.
 */
class CampaignThemeHandler(val context: Activity, themeSettings: AppPreferences?, private val extras: Bundle?) {

    val configs = InternalConfigs(context)
    /**
     * A null argument falls back to a new AppPreferences for the same Activity.
     */
    val themeSettings: AppPreferences = themeSettings ?: AppPreferences(context)

    /**
     * The Boolean from showCampaign() decides flow: true means the dialog was displayed and the
     * caller's then is skipped.
     */
    private fun tryShowCampaign(campaign: Campaign, from: String) =
            CampaignDialog(context, from, campaign, extras).showCampaign()

    /**
     * The "trigger" event is tracked before priority is checked, so it is recorded even when no
     * dialog appears; then runs only when nothing was displayed.
     */
    private fun showCampaign(campaign: Campaign, from: String, then: () -> Unit) {
        CampaignHelper.log("displayCampaign")
        CampaignHelper.trackCampaignEvent(context, campaign.id, from, "trigger")
        when {
            campaign.priority == Campaign.topPriority() -> {
                CampaignHelper.log("top priority")
                if (tryShowCampaign(campaign, from)) return
                else CampaignHelper.log("campaign not displayed")
            }
            campaign.priority == Campaign.highPriority() -> {
                CampaignHelper.log("high priority")
                when {
                    // An even count for this source skips the dialog, e.g. 4 goes straight to
                    // then, while an odd count such as 5 tries to display it.
                    themeSettings.countFor(from) % 2 == 0 -> {
                        CampaignHelper.log("not to display campaign")
                    }
                    else -> {
                        if (tryShowCampaign(campaign, from)) return
                        else CampaignHelper.log("campaign not displayed")
                    }
                }
            }
            else -> {
                CampaignHelper.log("no priority")
                if (tryShowCampaign(campaign, from)) return
                else CampaignHelper.log("campaign not displayed")
            }
        }

        // Reached only when no dialog was displayed, whether through the priority rule or
        // tryShowCampaign returning false.
        then()
    }

    private fun showThemeAd(theme: Theme2, from: String, then: () -> Unit) {
        // The theme is applied only from the flow's completion callback, so then waits for that
        // flow to finish.
        ThemeApplyFlow(context, from, theme.billingKey()).start {
            applyTheme(theme, then)
        }
    }

    private fun checkPurchaseAndApply(theme: Theme2,  then: () -> Unit) {
        PurchaseManager.startPurchase(context, "applyTheme") {
            when (it) {
                // Any status other than these two opens a PurchaseDialog, and then is never called
                // on that path.
                PurchaseManager.PurchaseStatus.PURCHASED, PurchaseManager.PurchaseStatus.EARN_POINTS -> applyTheme(theme, then)
                else -> PurchaseDialog(context, "applyTheme", PurchaseDialog.themeType()).show()
            }
        }
    }

    private fun applyTheme(theme: Theme2, then: () -> Unit) {
        // The pending flag is cleared before applying, and this method is the common end of the
        // direct, purchase and ad paths.
        themeSettings.setThemeApplyPending(false)
        ThemeApplier.applyTheme(context, theme)
        then()
    }

    /**
     * The context parameter hides the class property inside this method. The no-campaign callback
     * is empty, so nothing is added and then is not called when no campaign is due.
     */
    fun showCampaignBanner(context: Activity, remoteKey: String, parent: ViewGroup, isLarge: Boolean, from: String, then: () -> Unit = {}) {
        loadCampaign(remoteKey, { campaign ->
            CampaignHelper.trackCampaignEvent(context, campaign.id, from, "show")
            // Recording the display time here makes the interval check in loadCampaign count from
            // this banner showing.
            configs.updateCampaignLastDisplayTime(campaign.id)

            // then runs before the banner is inflated or added to parent.
            then()
            val root = LayoutInflater.from(context).inflate(
                    if (isLarge) R.layout.layout_campaign_banner_large
                    else R.layout.layout_campaign_banner_medium, parent, false)
            CampaignHelper.loadCampaignImage(context, campaign.banner, root.findViewById(R.id.campaign_banner))
            root.findViewById<TextView>(R.id.campaign_title).text = campaign.title
            root.findViewById<TextView>(R.id.campaign_content).text = campaign.content
            root.findViewById<TextView>(R.id.campaign_cta).text = campaign.cta
            root.findViewById<View>(R.id.campaign_cta).setOnClickListener {
                CampaignHelper.trackCampaignEvent(context, campaign.id, from, "click")
                // Once clicked, the campaign is marked not to show again, before its action runs.
                configs.doNotShowCampaign(campaign.id)
                if (campaign.url.startsWith("dialog://")) {
                    CampaignHelper.handleDialogAction(context, campaign)
                } else {
                    UrlOpener.open(context, campaign.url)
                }
            }
            parent.addView(root)
        }, {})
    }

    fun showThemeList(recyclerView: RecyclerView, from: String, reverseOrder: Boolean, then: () -> Unit) {
        recyclerView.visibility = View.VISIBLE
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Only themes whose packageName matches the mapped app package are listed, newest
        // lastUpdateTime first.
        val list = Select()
                .from(Theme2::class.java)
                .where("packageName = ?", PackageNameHelper.mapPackageName(context.packageName))
                .orderBy("lastUpdateTime DESC")
                .execute<Theme2>()
        // Reversing turns the newest-first result into oldest-first.
        if (reverseOrder) list.reverse()

        recyclerView.adapter = ThemeListAdapter(list)
        // Each item gets half of 4dp on the left and right, so neighbouring items end up 4dp
        // apart.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val offset = DisplayUtil.dip2px(context, 4f).toFloat()
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left = (offset / 2).toInt()
                outRect.right = (offset / 2).toInt()
            }
        })
        recyclerView.addOnItemTouchListener(object: OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*,*>, view: View?, position: Int) {
                val theme = adapter.getItem(position) as  Theme2
                // A true result means the theme was handled without any purchase or ad step.
                val applied = ThemeApplier.tryApply(context, theme)
                if (applied) {
                    then()
                } else {
                    val purchased = themeSettings.isPurchased()
                    val threshold = themeSettings.themeApplyCount()
                    when {
                        // Only users who have not purchased and have a count under 50 are gated;
                        // purchased users or a count of 50 or more apply directly.
                        !purchased && threshold < 50 -> {
                            val watchAdFirst = RemoteConfigManager()
                                    .getInt(RemoteConfigManager.applyThemeStrategy)
                            when {
                                // Strategy 0 always uses the purchase flow, and strategy 1 uses it
                                // only while the count is 0 or less. Any other case shows the ad,
                                // e.g. strategy 1 with count 3 goes to showThemeAd.
                                watchAdFirst == 0 || (watchAdFirst == 1 && threshold <= 0) ->
                                    checkPurchaseAndApply(theme, then)
                                else -> showThemeAd(theme, from, then)
                            }
                        }
                        else -> applyTheme(theme, then)
                    }
                }
            }
        })
    }

    fun showCampaignFrom(remoteKey: String, from: String, then: () -> Unit = {}) {
        // then serves both as the fallback when no campaign is due and as the follow-up when
        // showCampaign displays nothing.
        loadCampaign(remoteKey, { showCampaign(it, from, then) }, then)
    }

    // Displays the first campaign that is due and under its display limit, otherwise calls then
    fun loadCampaign(remoteKey: String, display: (Campaign) -> Unit, then: () -> Unit) {
        // A null result ends early; an empty list falls through the loop and reaches the same then
        // call.
        val campaigns = Campaign.load(context, remoteKey)
        if (campaigns == null) {
            CampaignHelper.log("no campaign")
            then()
            return
        }

        CampaignHelper.log("size -> ${campaigns.size}")
        for (campaign in campaigns) {
            val lastTime = configs.getCampaignLastDisplayTime(campaign.id)
            // minutes since the campaign was last displayed
            val trigger = (System.currentTimeMillis() - lastTime) / 60000
            // This count is read but never incremented in this class.
            val displayCount = configs.getCampaignDisplayTimes(campaign.id)

            CampaignHelper.log("trigger: $trigger, ${campaign.interval} -> $displayCount, ${campaign.maxTries}")
            // A campaign is skipped while fewer minutes than interval have passed, e.g. interval
            // 60 and 30 minutes elapsed. It is also skipped once its count is strictly above
            // maxTries, so a count equal to maxTries still passes.
            if (trigger < campaign.interval || displayCount > campaign.maxTries) {
                CampaignHelper.log("not ready to display. try next")
                continue
            }

            // Only the first eligible campaign is used; from here on, display decides whether then
            // is ever called.
            return display(campaign)
        }

        CampaignHelper.log("no campaign")
        then()
    }

    /**
     * Naming the companion lets the class call its helpers as CampaignHelper.log and so on.
     */
    companion object CampaignHelper {
        private fun log(msg: String) {
            Logger.d("CampaignHelper", msg)
        }

        /**
         * The action comes from the type, title and content query parameters of the campaign URL;
         * bundle is used only for "configuration" and defaults to an empty Bundle.
         */
        fun handleDialogAction(context: Activity, campaign: Campaign, bundle: Bundle? = null){
            val dialogUrl = campaign.url
            val uri = Uri.parse(dialogUrl)
            val type = uri.getQueryParameter("type")
            val title = uri.getQueryParameter("title")
            val content = uri.getQueryParameter("content")
            Logger.d("Campaign", "dialog: $dialogUrl, $type, $title, $content")

            when(type){
                null -> {
                    // With no type, a dialog appears only when both title and content are
                    // non-blank; otherwise nothing is shown.
                    if (title?.isNotBlank() == true && content?.isNotBlank() == true) {
                        AlertDialog.Builder(context, R.style.Base_Theme_AppCompat_Dialog)
                                .setTitle(title)
                                .setMessage(content)
                                .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                                .show()
                    }
                }
                "theme_store"-> StoreFragment.open(context, null)
                "configuration"-> ConfigurationHelper.open(context, bundle ?: Bundle())
                "go_premium" -> PurchaseManager.goPremium(context, "campaign")
                else-> {
                }
            }
        }

        fun loadCampaignImage(context: Context, url: String, imageView: ImageView) {
            when {
                url.startsWith("drawable://") -> imageView
                        .setImageResource(context.resources.getIdentifier(url.replace("drawable://", ""), "drawable", context.packageName))
                else -> WrapImageLoader.getInstance().displayImage(url, imageView)
            }
        }

        fun trackCampaignEvent(context: Context, id: String, from: String, msg: String) {
            // Events go under "campaign_f" with a label of source and id joined by an underscore,
            // e.g. from "home" and id "a1" give "home_a1".
            AnalyticsTracker.trackEvent(context, "campaign_f", "${from}_$id", msg)
            log("from: $from, id: $id -> $msg")
        }
    }

    /**
     * Each row shows only the theme's screenshot, with a placeholder drawable while it loads.
     */
    private class ThemeListAdapter(themes: List<Theme2>) :
            BaseQuickAdapter<Theme2, BaseViewHolder>(
                    R.layout.item_theme_fixed_width, themes) {
        override fun convert(helper: BaseViewHolder, item: Theme2) {
            bindTheme(helper, item)
        }

        protected fun bindTheme(helper: BaseViewHolder, item: Theme2) {
            WrapImageLoader.getInstance().displayImage(item.screenshotUrl(), R.drawable.theme_placeholder,
                    helper.getView<ImageView>(R.id.screenshot))
        }
    }
}
