/*
 * Receives each notification another app posts, listener connect and disconnect events, and
 * changes to the notification style number.
 */
package indi.shinado.piping.bridge

import indi.shinado.piping.feed.NotificationEvent
import indi.shinado.piping.feed.NotificationLifecycleEvent

interface INotification {
    fun onNotificationEvent(event: NotificationEvent)

    fun onNotificationLifecycleEvent(event: NotificationLifecycleEvent)

    fun onNotificationStyleChanged(style: Int)
}
