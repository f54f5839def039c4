package intellije.com.news.ads

import android.content.Context
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp

/**
 * Starts the analytics backends the event loggers log through: Firebase and Facebook.
 */
class AnalyticsFactory {
    companion object {
        fun initialize(context: Context) {
            if (FirebaseApp.getApps(context).isEmpty()) {
                FirebaseApp.initializeApp(context)
            }
            @Suppress("DEPRECATION")
            FacebookSdk.sdkInitialize(context.applicationContext)
        }
    }
}
