package indi.shinado.piping.bridge

interface AdBridge {
    /**
     * Shows the first due campaign of a remote key, else runs then.
     */
    fun displayCampaign(remoteKey: String, from: String, then: () -> Unit)
}
