/*
 * Displays a push message's title, body, icon and action, plus a foreground flag.
 */
package indi.shinado.piping.bridge

interface IPushNotification {
    fun displayNotification(title: String?, body: String?, icon: String?, action: String?, foreground: Boolean)
}
