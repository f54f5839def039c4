package com.ss.berris.widget

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.text.format.Formatter
import com.ss.aris.open.console.Console

private const val CLOCK_TICK_MS = 1000L

/**
 * A locked widget that shows the device's state: battery (from the battery broadcast), memory and
 * storage, and a clock that ticks each second through updateTime and updateDate.
 *
 * Showing: an animated enter runs animateIn, or onTypingFinished when getShouldAnimateIn is false;
 * an instant enter runs showInstantly. Each ends with the caller's callback and then onDisplayed,
 * which marks the widget entered and starts the clock. Pausing hides it (onHide stops the clock);
 * onReady, after a resume or once the lock is gone, sets the views up again and shows them.
 */
abstract class BaseWidgetView : LockedWidget() {

    /**
     * Battery percent and state as last passed to setPercent and setStatus.
     */
    @JvmField
    protected var percent = 0
    @JvmField
    protected var status = ""

    @JvmField
    protected var batteryLevel = 0
    /**
     * "charging", "discharging", "full", "not charging" or "unknown".
     */
    @JvmField
    protected var batteryState = ""
    /**
     * Used share of the data partition in percent, and its free space, e.g. "12 GB free".
     */
    @JvmField
    protected var storageUsage = 0
    @JvmField
    protected var storageInfo = ""

    private val clockHandler = Handler(Looper.getMainLooper())

    private val clockTick = object : Runnable {
        override fun run() {
            refresh()
            clockHandler.postDelayed(this, CLOCK_TICK_MS)
        }
    }

    private val deviceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (WifiManager.RSSI_CHANGED_ACTION == intent.action) {
                // A level from 0 to 99.
                onSignalChanged(WifiManager.calculateSignalLevel(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0), 100))
                return
            }
            val state = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
            // Level 45 on scale 50 gives 90.
            batteryLevel = (intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100).toFloat() * 100).toInt()
            batteryState = stateName(state)
            percent = batteryLevel
            status = batteryState
            setPercent(percent)
            setStatus(status)
            onBatteryChanged(batteryLevel)
            onPlugChanged(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0))
            onStateChanged(state)
            onChargingChanged(if (state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL) 1 else 0)
        }
    }

    private fun stateName(state: Int) = when (state) {
        BatteryManager.BATTERY_STATUS_CHARGING -> "charging"
        BatteryManager.BATTERY_STATUS_DISCHARGING -> "discharging"
        BatteryManager.BATTERY_STATUS_FULL -> "full"
        BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "not charging"
        else -> "unknown"
    }

    override fun onCreate(context: Context, console: Console) {
        super.onCreate(context, console)
        // The battery broadcast is sticky, so the current state arrives right after registering.
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION)
        context.registerReceiver(deviceReceiver, filter)
    }

    override fun onPause() {
        super.onPause()
        onHide()
    }

    override fun onDestroy() {
        super.onDestroy()
        onHide()
        clearPending()
        context.unregisterReceiver(deviceReceiver)
    }

    override fun onEnterAnimated(then: () -> Unit) {
        if (getShouldAnimateIn()) {
            animateIn {
                then()
                onDisplayed()
            }
        } else {
            onTypingFinished(then)
        }
    }

    override fun onEnterInstant(then: () -> Unit) {
        showInstantly(then)
    }

    /**
     * Runs after a resume or once the lock is hidden: the views are set up and shown again and the
     * clock restarts.
     */
    override fun onReady() {
        setupViews()
        onShow()
        startClock()
    }

    /**
     * Percent of memory in use.
     */
    protected fun getMemoryUsage(): Int {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return ((info.totalMem - info.availMem) / info.totalMem.toFloat() * 100).toInt()
    }

    private fun readStorage() {
        val stat = StatFs(Environment.getDataDirectory().path)
        storageUsage = ((stat.totalBytes - stat.availableBytes) / stat.totalBytes.toFloat() * 100).toInt()
        storageInfo = Formatter.formatShortFileSize(context, stat.availableBytes) + " free"
    }

    private fun startClock() {
        clockHandler.removeCallbacks(clockTick)
        clockHandler.postDelayed(clockTick, CLOCK_TICK_MS)
    }

    /**
     * Drops pending work and fills the views with the current values, before a show sequence.
     */
    protected fun prepareShow() {
        clearPending()
        refresh()
    }

    /**
     * Reads storage again and passes the battery percent and state to the views.
     */
    protected fun updateBaseState() {
        readStorage()
        setPercent(percent)
        setStatus(status)
    }

    /**
     * The show sequence has ended: the widget counts as entered and the clock starts.
     */
    protected fun onDisplayed() {
        markEntered()
        startClock()
    }

    protected fun refresh() {
        updateBaseState()
        updateDate()
        updateTime()
    }

    protected open fun getShouldAnimateIn(): Boolean = true

    /**
     * Shows the widget animated and calls then at the end.
     */
    open fun animateIn(then: () -> Unit) {
        then()
    }

    open fun show(then: () -> Unit) {
        animateIn(then)
    }

    /**
     * The show for widgets that type their text instead of animating in. Calls then, then
     * onDisplayed.
     */
    open fun onTypingFinished(then: () -> Unit) {
        then()
        onDisplayed()
    }

    /**
     * Shows the widget without delay. Calls then, then onDisplayed.
     */
    open fun showInstantly(then: () -> Unit) {
        show {
            then()
            onDisplayed()
        }
    }

    protected open fun setupViews() {
    }

    protected open fun onShow() {
    }

    /**
     * The widget goes out of sight: the clock stops.
     */
    protected open fun onHide() {
        clockHandler.removeCallbacks(clockTick)
    }

    /**
     * Drops the subclass's pending display work.
     */
    protected open fun clearPending() {
    }

    protected abstract fun updateTime()

    protected abstract fun updateDate()

    protected open fun setPercent(percent: Int) {
    }

    protected open fun setStatus(status: String) {
    }

    protected open fun onBatteryChanged(percent: Int) {
    }

    protected open fun onPlugChanged(plug: Int) {
    }

    protected open fun onStateChanged(state: Int) {
    }

    protected open fun onChargingChanged(charging: Int) {
    }

    protected open fun onSignalChanged(signal: Int) {
    }
}
