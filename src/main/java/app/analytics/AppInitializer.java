/*
 * Starts the app's third-party services in a fixed order: the analytics factory, the AVOSCloud
 * backend, the file downloader, and Facebook debug logging in debug builds only. It then registers
 * the Facebook and Firebase event loggers with AnalyticsTracker and starts the remote config
 * fetch.
 */
package app.analytics;

import android.content.Context;

import com.avos.avoscloud.AVOSCloud;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.liulishuo.filedownloader.FileDownloader;
import com.ss.berris.analytics.AnalyticsTracker;
import com.ss.berris.impl.AppInfo;

import intellije.com.news.ads.AnalyticsFactory;

public class AppInitializer {
    public static void initialize(Context context) {
        AnalyticsFactory.Companion.initialize(context);
        AVOSCloud.initialize(context, "YOUR_LEANCLOUD_APP_ID", "YOUR_LEANCLOUD_APP_KEY");
        AVOSCloud.setDebugLogEnabled(true);
        FileDownloader.setup(context);
        if (AppInfo.isDebug()) {
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
        AnalyticsTracker.register(new FacebookEventLogger());
        AnalyticsTracker.register(new FirebaseEventLogger());
        // This is a fresh RemoteConfigManager, not the one from Companion.getInstance(). Any
        // exception it throws is printed and swallowed, so start-up continues without remote
        // config.
        try {
            new RemoteConfigManager().initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
