package com.ss.berris.market

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.a2is.termux.pro.R
import com.ss.berris.util.UrlOpener
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Modal card for one campaign that logs show, click, dismiss and error events under the given
 * source; showCampaign registers it on the default EventBus and every dismiss unregisters it.
 */
class CampaignDialog(private val context: Activity, private val source: String, val campaign: Campaign, val extras: Bundle?)
    : Dialog(context, R.style.MGDialog) {

    val configs = InternalConfigs(context)

    init {
        setContentView(R.layout.dialog_campaign_card)
        findViewById<TextView>(R.id.promotion_title).text = campaign.title
        findViewById<TextView>(R.id.promotion_content).text = campaign.content

        // "aris://" banners are shown as a list instead of an image
        if (campaign.banner.startsWith("aris://")) {
            // The image view is hidden and the list is shown in its place; the list's callback
            // closes this dialog.
            findViewById<View>(R.id.promotion_banner).visibility = View.GONE
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.visibility = View.VISIBLE
            CampaignThemeHandler(context, null, extras).showThemeList(recyclerView, "campaign", false) {
                dismiss()
            }
        } else {
            CampaignThemeHandler.loadCampaignImage(activity, campaign.banner, findViewById<ImageView>(R.id.promotion_banner))
        }

        val cta = findViewById<TextView>(R.id.promotion_cta)
        cta.text = campaign.cta
        cta.setOnClickListener {
            logEvent("click")
            // The campaign id is recorded through doNotShowCampaign before the action runs, so it
            // stays recorded even if the action below throws.
            configs.doNotShowCampaign(campaign.id)
            if(campaign.url.startsWith("dialog://")){
                CampaignThemeHandler.handleDialogAction(activity, campaign, extras)
            }else{
                UrlOpener.open(activity, campaign.url)
            }
            dismiss()
        }

        findViewById<View>(R.id.btn_cancel).setOnClickListener {
            logEvent("dismiss")
            dismiss()
        }
    }

    private fun logEvent(event: String){
        CampaignThemeHandler.trackCampaignEvent(activity, campaign.id, source, event)
    }

    /**
     * Returns true only when every step succeeds; if show throws, the error is logged, false is
     * returned and the bus registration is skipped.
     */
    fun showCampaign(): Boolean{
        return try{
            show()
            logEvent("show")
            configs.updateCampaignLastDisplayTime(campaign.id)
            EventBus.getDefault().register(this)
            true
        }catch (e: Exception){
            e.printStackTrace()
            logEvent("error")
            false
        }
    }

    val activity: Activity
        get() = context

    /**
     * Defaults to a no-op, so login events change nothing unless this is replaced.
     */
    private var userLoginCallback: (UserInfo) -> Unit = {

    }

    /**
     * The call-to-action, cancel and theme-list paths all close through here, so the EventBus
     * unregistration runs for each.
     */
    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onUserLoggedIn(event: UserLoginEvent){
        // Events without a user are ignored.
        event.user?.let {
            userLoginCallback.invoke(it)
        }
    }

}
