package settings

import app.promo.PromoManager

object WidgetSettings {
    /**
     * Widgets are a paid feature wherever billing is on.
     */
    @JvmStatic
    fun isEnabled(): Boolean = PromoManager.isBillingEnabled()
}
