/*
 * Sends every image display through one shared wrapper around Universal Image Loader's global
 * ImageLoader. Each display method calls loader first, which initialises the library with its
 * default configuration on first use, so callers need no setup step. The option variants add a
 * placeholder for loading, failure and empty URIs, or exact scaling.
 */
package com.ss.common

import android.widget.ImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.ImageScaleType

/**
 * Universal Image Loader, set up on first use. URIs: drawable://ID, file://, assets://, http(s)://.
 */
class WrapImageLoader private constructor() {

    companion object {
        private val instance = WrapImageLoader()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * Initialisation uses the application context, so the global loader does not keep hold of the
     * calling activity.
     */
    private fun loader(view: ImageView): ImageLoader {
        val loader = ImageLoader.getInstance()
        if (!loader.isInited) {
            loader.init(ImageLoaderConfiguration.createDefault(view.context.applicationContext))
        }
        return loader
    }

    fun displayImage(uri: String, view: ImageView) = loader(view).displayImage(uri, view)

    fun displayImage(uri: String, placeholder: Int, view: ImageView) {
        val options = DisplayImageOptions.Builder()
            .showImageOnLoading(placeholder)
            .showImageOnFail(placeholder)
            .showImageForEmptyUri(placeholder)
            .build()
        loader(view).displayImage(uri, view, options)
    }

    /**
     * Keeps the image's aspect ratio, scaled to fill the view's height.
     */
    fun displayImageFixHeight(uri: String, view: ImageView) {
        // CENTER_CROP fills the view and crops the overflow, while EXACTLY has the decoder scale
        // the bitmap to the view's target size.
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        val options = DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).build()
        loader(view).displayImage(uri, view, options)
    }
}
