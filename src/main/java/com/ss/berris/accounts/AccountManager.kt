package com.ss.berris.accounts

import android.content.Intent

/**
 * Takes the sign-in results that come back to an activity. The sign-in stand-in (LoginActivity)
 * keeps the user and posts UserLoginEvent itself, so no sign-in result comes back here.
 */
class AccountManager {

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
