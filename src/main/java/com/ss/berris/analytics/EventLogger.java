package com.ss.berris.analytics;

import android.content.Context;

/**
 * One analytics backend; AnalyticsTracker hands every event to each registered logger.
 */
public interface EventLogger {
    void initialize(Context context);

    void logEvent(Context context, String eventName);

    void logEventWithValue(Context context, String eventName, String valueName);

    void logEventWithKeyValue(Context context, String eventName, String keyName, String valueName);

    void release(Context context);
}
