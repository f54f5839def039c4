package com.ss.berris.store

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * A page of the store, opened from a view of another page (shared), whose name becomes the
 * screen's title.
 */
open class StoreFragmentBase : Fragment() {

    companion object {
        private const val TITLE = "title"

        /**
         * The arguments of a page opened from this view: its content description as the title.
         */
        @JvmStatic
        fun shared(view: View): Bundle = Bundle().apply {
            putString(TITLE, view.contentDescription?.toString())
        }
    }

    /**
     * Shows the page's title as the activity's.
     */
    fun setTitle() {
        arguments?.getString(TITLE)?.let { activity?.title = it }
    }
}
