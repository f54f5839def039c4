/*
 * Plain event classes for notification style, contact enable and disable, and keyboard settings,
 * each holding at most one value.
 */
package com.ss.berris.configs

class NotificationStyleEvent(val value: Int)

class ContactEvents {
    class Enable

    class Disable
}

class KeyboardEvents {
    class Style(val value: Int)

    class FontStyle(val value: Int)

    class ThemeStyle(val value: Int)

    class TextColor(val value: Int)

    class BackgroundColor(val value: Int)

    class ButtonColor(val value: Int)

    class SoundEffect(val value: Boolean)
}
