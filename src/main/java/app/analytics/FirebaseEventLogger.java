/*
 * Forwards app events to Firebase Analytics behind the EventLogger interface, each sent with an
 * empty parameter Bundle; the value and key-value variants join their arguments into the event
 * name with underscores, and initialize and release do nothing.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ss.berris.analytics.EventLogger;

public final class FirebaseEventLogger implements EventLogger {
    @Override
    public void initialize(Context context) {

    }

    @Override
    public void logEvent(Context context, String eventName) {
        try {
            FirebaseAnalytics.getInstance(context)
                    .logEvent(eventName, new Bundle());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void logEventWithValue(Context context, String eventName, String valueName) {
        logEvent(context, eventName + "_" + valueName);
    }

    @Override
    public void logEventWithKeyValue(Context context, String eventName, String keyName, String valueName) {
        // For example "tap", "theme" and "dark" become the event "tap_theme_dark".
        logEvent(context, eventName + "_" + keyName + "_" + valueName);
    }

    @Override
    public void release(Context context) {

    }
}
