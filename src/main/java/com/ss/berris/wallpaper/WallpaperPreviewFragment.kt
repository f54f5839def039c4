/*
 * Shows a full-screen preview of one wallpaper and lets the user apply it. newInstance packs the
 * wallpaper and an optional launcher package into the argument bundle, and onViewCreated reads
 * them back. A tap on the apply button asks the parent StoreFragment whether applying is allowed.
 * If it is, the fragment saves the wallpaper, consumes 5 from the store, posts an ApplyThemeEvent
 * and closes the activity; if not, it asks the store to start a purchase. The fragment has to sit
 * inside a StoreFragment, because both paths cast parentFragment to it.
 */
package com.ss.berris.wallpaper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ss.a2is.termux.pro.R
import com.ss.arison.configs.ApplyThemeEvent
import com.ss.berris.impl.AppPreferences
import com.ss.berris.store.EventTracker
import com.ss.berris.store.StoreFragment
import com.ss.berris.store.StoreFragmentBase
import com.ss.berris.themes.Wallpaper
import com.ss.common.WrapImageLoader
import org.greenrobot.eventbus.EventBus

class WallpaperPreviewFragment : StoreFragmentBase() {

    lateinit var wpp: Wallpaper

    // Applying is allowed once the store count reaches 5 or when the store reports it as paid
    private fun isApplyAllowed(): Boolean {
        // The cast throws when the parent is missing or of another type, so this fragment only
        // works nested in a StoreFragment.
        return (parentFragment as StoreFragment).run {
            count() >= 5 || isPaid()
        }
    }

    companion object Factory {
        fun newInstance(wpp: Wallpaper, launcher: String?, view: View): WallpaperPreviewFragment {
            // Starts from the bundle that StoreFragmentBase.shared builds from the given view, so
            // the wallpaper and package keys are added to whatever that bundle already holds.
            val args = StoreFragmentBase.shared(view)
            args.putSerializable("wallpaper", wpp)
            launcher?.let {
                args.putString("package", it)
            }
            val f = WallpaperPreviewFragment()
            f.arguments = args
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wallpaper_preview, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.preview_button_apply).setOnClickListener {

            // Tracked on every tap, before the allowance check, so denied attempts are counted as
            // well.
            EventTracker.track(context, "wpp_${wpp.id()}")

            val pay = parentFragment as StoreFragment

            val allow = isApplyAllowed()

            if (allow) {
                val pref = AppPreferences(requireContext())
                // newInstance skips the "package" key when launcher is null, so "none" is saved in
                // that case.
                pref.setWallpaper(arguments!!.getString("package", "none"), wpp.url())
                // Consumes the same 5 that isApplyAllowed compares the count against, and only
                // after the preference has been written.
                pay.consume(5)

                EventBus.getDefault().post(ApplyThemeEvent(wpp.url()))
                activity?.finish()
                // Called right after finish so the closing activity fades out instead of using the
                // default transition.
                activity?.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            } else {
                pay.requestPurchase()
            }
        }

        // wpp is lateinit and is only assigned here, after the listener is attached; no tap can
        // run before this line, so the listener always sees it set.
        wpp = arguments!!.getSerializable("wallpaper") as Wallpaper
        // A light wallpaper gets dark button text and any other gets white, which keeps the label
        // readable over the image.
        val textColorRes = if (wpp.isLight()) R.color.btn_dark else R.color.btn_white
        val textColorList = ContextCompat.getColorStateList(requireContext(), textColorRes)

        requireView().findViewById<TextView>(R.id.preview_button_apply).setTextColor(textColorList)


        val imageLoader = WrapImageLoader.getInstance()
        imageLoader.displayImage(wpp.url(), requireView().findViewById<ImageView>(R.id.preview_background))

        setTitle()
    }
}
