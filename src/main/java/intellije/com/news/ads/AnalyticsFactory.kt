package intellije.com.news.ads

import android.content.Context
import com.google.firebase.FirebaseApp

/**
 * Starts the analytics backends: Firebase, which the Firebase logger and remote config use.
 */
class AnalyticsFactory {
    companion object {
        fun initialize(context: Context) {
            if (FirebaseApp.getApps(context).isEmpty()) {
                FirebaseApp.initializeApp(context)
            }
        }
    }
}
