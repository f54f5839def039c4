package com.ss.berris.themes

/**
 * A theme sold as an in-app item; only PromoManager.launchPurchase names it.
 */
class Theme
