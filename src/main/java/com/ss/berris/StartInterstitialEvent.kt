package com.ss.berris

/**
 * Asks the host for an interstitial ad (or the premium offer) from a source.
 */
class StartInterstitialEvent(val value: String)
