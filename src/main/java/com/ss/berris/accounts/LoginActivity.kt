package com.ss.berris.accounts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ss.a2is.termux.pro.R
import com.ss.berris.analytics.AnalyticsTracker
import com.ss.berris.saas.LCObject
import indi.shinado.piping.saas.ISucceedCallback
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import org.greenrobot.eventbus.EventBus

/**
 * The sign-in screen, a plain stand-in for the sign-in service: a name and a button. Signing in
 * makes a new account with that name (a "Users" object on the server), keeps it as this package's
 * user (UserManager), posts UserLoginEvent and closes.
 */
class LoginActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.billing_activity_login)

        val register = intent.getBooleanExtra(EXTRA_REGISTER, false)
        val button = findViewById<Button>(R.id.btn_sign_in)
        findViewById<TextView>(R.id.login_title).setText(if (register) R.string.billing_register else R.string.login)
        button.setText(if (register) R.string.billing_register else R.string.login)

        val name = findViewById<EditText>(R.id.login_name)
        button.setOnClickListener {
            val nickName = name.text.toString().trim()
            if (nickName.isEmpty()) {
                name.error = getString(R.string.billing_name_required)
                return@setOnClickListener
            }
            // The account is a "Users" object on the server; its objectId is the user's id.
            LCObject().apply {
                this.name = "Users"
                put("nickName", nickName)
                put("packageName", packageName)
            }.save(object : ISucceedCallback {
                override fun onSucceed(result: String?) {
                    val user = UserInfo(result, nickName, packageName, false, false)
                    UserManager(this@LoginActivity).login(user)
                    AnalyticsTracker.trackValue(this@LoginActivity, if (register) "register" else "login",
                        intent.getStringExtra(EXTRA_FROM) ?: "")
                    EventBus.getDefault().post(UserLoginEvent(user))
                    finish()
                }

                override fun onFail(result: String?) {
                    name.error = result
                }
            })
        }
    }

    companion object {
        private const val EXTRA_REGISTER = "register"
        private const val EXTRA_FROM = "from"

        /**
         * register opens it as a sign-up; flag holds Intent flags for the start; from is where the
         * request came from, sent with the sign-in event.
         */
        @JvmStatic
        @JvmOverloads
        fun launch(context: Context, register: Boolean = false, flag: Int = 0, from: String? = null) {
            context.startActivity(
                Intent(context, LoginActivity::class.java)
                    .putExtra(EXTRA_REGISTER, register)
                    .putExtra(EXTRA_FROM, from)
                    .addFlags(flag)
            )
        }
    }
}
