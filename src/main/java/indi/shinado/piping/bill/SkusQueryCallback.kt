package indi.shinado.piping.bill

interface SkusQueryCallback {
    /**
     * The details of the queried products the store sells; null when the store could not answer.
     */
    fun onSkuDetailsResponse(list: MutableList<SkuItem>?)
}
