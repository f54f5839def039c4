/*
 * Passes debug messages unchanged to the common Logger.
 */
package com.ss.aris.open.util;

public class Logger {
    public static void d(String tag, String msg) {
        com.ss.common.Logger.d(tag, msg);
    }
}
