package indi.shinado.piping.feed

/**
 * A notification another app posted.
 */
class NotificationEvent(val packageName: String, val title: String?, val text: String?)

/**
 * The notification listener connected (true) or disconnected.
 */
class NotificationLifecycleEvent(val connected: Boolean)
