package billing

interface BillingCallback {
    /**
     * The store connection was already open.
     */
    fun onConnected()

    /**
     * Opening the store connection finished; result tells whether it opened.
     */
    fun onSetupFinished(result: Boolean)
}
