package com.ss.aris.open.console.impl;

import android.graphics.Typeface;

import com.ss.aris.open.console.Console;

/**
 * A console on the device's screen, with its text colour and typeface.
 */
public interface DeviceConsole extends Console {
    int getTextColor();

    Typeface getTypeface();
}
