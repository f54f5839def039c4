package com.ss.common.base

import android.content.Context
import androidx.fragment.app.Fragment
import com.ss.common.Logger

/**
 * A Fragment that logs under its class name and whose context, while attached, is non-null.
 */
open class BaseFragment : Fragment() {

    /**
     * The host's context; throws when the fragment is not attached.
     */
    override fun getContext(): Context = super.getContext()!!

    fun logMessage(msg: String) {
        Logger.d(javaClass.simpleName, msg)
    }

    /**
     * True once the fragment has left its activity or its view is gone.
     */
    fun isDestroyed(): Boolean = !isAdded || view == null
}
