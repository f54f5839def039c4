/*
 * Callback run after a message has been shown to the user.
 */
package com.ss.aris.open.console.text;

public interface OnMessageDisplayedCallback {
    void onMessageDisplayed();
}
