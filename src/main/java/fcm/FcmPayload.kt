package fcm

/**
 * A push message; its "flag" extra tells Home what to open.
 */
class FcmPayload(val title: String?, val body: String?, val icon: String?, val action: String?) {
    companion object {
        @JvmStatic
        fun flagUnlock() = 1

        @JvmStatic
        fun flagThemes() = 2

        @JvmStatic
        fun flagScript() = 3
    }
}

class PushEvent(val _payload: FcmPayload, val foreground: Boolean)
