package com.ss.berris

/**
 * The host's premium offer; launchers and widgets open it.
 */
interface IPremium {
    fun displayPremiumDialog(cache: Boolean, name: String)
}
