package com.ss.berris

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import org.greenrobot.eventbus.EventBus

/**
 * A launcher that the host activity loads and runs. Android never starts it: it answers context,
 * window and view calls through the host, `that`, and gets its lifecycle from the host.
 */
abstract class BaseBerrisLauncher : Activity() {

    lateinit var that: Activity

    fun attach(host: Activity) {
        that = host
        attachBaseContext(host)
    }

    override fun getWindow(): Window = that.window

    override fun getWindowManager(): WindowManager = that.windowManager

    override fun getLayoutInflater(): LayoutInflater = that.layoutInflater

    override fun <T : View?> findViewById(id: Int): T = that.findViewById<T>(id)

    override fun getSystemService(name: String): Any? = that.getSystemService(name)

    override fun setContentView(layoutResID: Int) = that.setContentView(layoutResID)

    override fun startActivity(intent: Intent) = that.startActivity(intent)

    override fun startActivity(intent: Intent, options: Bundle?) = that.startActivity(intent, options)

    public override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
    }

    public override fun onResume() {}

    public override fun onPause() {}

    public override fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }

    open fun resetConfigs() {}

    /**
     * Back to the launcher's defaults.
     */
    fun resetLauncher() = resetConfigs()
}
