package indi.shinado.piping.config

import android.content.Context

/**
 * Settings kept in one SharedPreferences file, with first-time keys.
 */
open class BaseConfigurations(context: Context, name: String) {

    protected val sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)!!

    /**
     * True the first time a key is asked for; asking marks it used.
     */
    fun isFirstTimeUsing(key: String): Boolean {
        val first = isFirstTimeWith(key)
        if (first) clearFirstTimeWith(key)
        return first
    }

    /**
     * True until clearFirstTimeWith(key); asking does not mark it.
     */
    fun isFirstTimeWith(key: String): Boolean = !sp.getBoolean("used_$key", false)

    fun clearFirstTimeWith(key: String) = set("used_$key", true)

    fun set(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun clear() = sp.edit().clear().apply()
}
