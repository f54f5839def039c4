package indi.shinado.piping.account

import android.content.Context

/**
 * A signed-in user; packageName is the app the user signed in with.
 */
class UserInfo(
    val id: String?,
    val nickName: String?,
    val packageName: String,
    val isPremium: Boolean,
    val isVIPPremium: Boolean
) {
    /**
     * The account's points, kept in the user store of the package the user signed in with.
     */
    fun getPoints(context: Context): Int = UserManager.store(context, packageName)?.getInt("points", 0) ?: 0
}
