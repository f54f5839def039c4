/*
 * Sends app events to the Facebook SDK's AppEventsLogger behind the EventLogger interface; the
 * value and key-value variants fold their arguments into the event name with underscores, so only
 * plain named events reach the SDK.
 */
package app.analytics;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.ss.berris.analytics.EventLogger;

public class FacebookEventLogger implements EventLogger {
    @Override
    public void initialize(Context context) {

    }

    @Override
    public void logEvent(Context context, String eventName) {
        try {
            AppEventsLogger.newLogger(context).logEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logEventWithValue(Context context, String eventName, String valueName) {
        // With eventName "open" and valueName "menu", the logged name is "open_menu".
        logEvent(context, eventName + "_" + valueName);
    }

    @Override
    public void logEventWithKeyValue(Context context, String eventName, String keyName, String valueName) {
        logEvent(context, eventName + "_" + keyName + "_" + valueName);
    }

    @Override
    public void release(Context context) {

    }

}
