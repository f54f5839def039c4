/*
 * Builds a terminal-style status widget: a LayoutTerminal2Layout showing battery, wifi, clock,
 * memory, storage and a process table, with a lock overlay laid over it. A broadcast receiver
 * fills the battery and wifi rows. It is registered in onCreate and unregistered in onDestroy. An
 * interval task redraws the clock and memory rows and counts its runs in tick. onCreate must run
 * before the receiver fires or createView is called, because both dereference layout with !!.
 * Percentages become coloured bar strings through bars, and highlightLabel and dimText style the
 * labels and values.
 */
package com.ss.terminal2

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.ss.a2is.termux.pro.R
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.berris.widget.LockedWidget
import com.ss.common.utils.RandomUtils
import com.ss.termux.WidgetStyleable
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SystemStatusPlugin : LockedWidget(), WidgetStyleable {

    companion object {
        private const val UPDATE_INTERVAL_MS = 20000
    }

    /**
     * Built on the first createView call and returned unchanged on every later call.
     */
    private var container: ViewGroup? = null

    /**
     * Locale.ENGLISH keeps digits and month names in English whatever the device locale is.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
    private val dateFormat = SimpleDateFormat("dd MMMM, yyyy", Locale.ENGLISH)

    /**
     * Counts runs of the interval task. It is read through currentTick and written through
     * updateTick.
     */
    private var tick = 0

    // Real process rows listed ahead of the fixed ones.
    private var processRows = 0

    /**
     * Stays null until onCreate. Every !! on it relies on that call having happened first.
     */
    private var layout: LayoutTerminal2Layout? = null

    /**
     * Handles only the two actions that registerStatusReceiver adds to its filter.
     */
    private val statusReceiver = object : BroadcastReceiver() {

        private fun getWifiNetworkInfo(context: Context): NetworkInfo? {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        }

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                // Percent is level divided by scale. For example, level 45 and scale 50 give 0.9 ×
                // 100 = 90, which bars draws as 18 bars.
                val percent = (intent.getIntExtra("level", -1) / intent.getIntExtra("scale", -1).toFloat() * 100).toInt()
                with(layout!!) {
                    batterytitle.text = TextUtils.concat("BAT [", percent.toLong().bars).highlightLabel
                    batteryvalue.text = TextUtils.concat("$percent%".dimText, "]")
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION == action) {
                // Stays "WIFI[NA" only for state values that none of the branches below match.
                var wifi = "WIFI[NA"
                val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
                when (wifiState) {
                    WifiManager.WIFI_STATE_ENABLING -> wifi = "WIFI[ON"
                    WifiManager.WIFI_STATE_ENABLED -> wifi = "WIFI[ON"
                    WifiManager.WIFI_STATE_DISABLING -> wifi = "WIFI[OFF"
                    WifiManager.WIFI_STATE_DISABLED -> wifi = "WIFI[OFF"
                }
                val info = getWifiNetworkInfo(context)
                // A connected wifi network replaces the state text with signal bars. The return
                // skips the fallback block below.
                if (info != null && info.isConnected) {
                    wifi = "WIFI[ON"
                    val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    if (wifiManager != null) {
                        val strength = getWifiSignal()
                        with(layout!!) {
                            // The signal is on a 0–99 scale, so a full signal draws at most 19
                            // bars.
                            wifititle.text = TextUtils.concat("WIFI[", getWifiSignal().toLong().bars).highlightLabel
                            wifivalue.text = TextUtils.concat("SIG ${strength}".dimText, "]")
                        }
                        return
                    }
                }
                // Runs when wifi is not connected. It shows just the ON/OFF/NA state with no bars.
                with(layout!!) {
                    wifititle.text = wifi.highlightLabel
                    wifivalue.text = "]"
                }
            }
        }
    }

    /**
     * Colours the whole text grey. It is used for the value half of each row.
     */
    private val CharSequence.dimText : CharSequence
        get() {
            val string = SpannableString(this)
            string.setSpan(ForegroundColorSpan(Color.parseColor("#666666")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return string
        }

    // colours only the first four characters (the label)
    private val CharSequence.highlightLabel : CharSequence
        get() {
            val string = SpannableString(this)
            // The span ends at index 4, so text shorter than four characters makes setSpan throw.
            // Every caller passes a five-character label prefix or longer.
            string.setSpan(ForegroundColorSpan(Color.parseColor("#7BFBFD")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return string
        }

    /**
     * Divides by 1024 at most three times with integer truncation, then adds thousands separators.
     * For example, 1,040,000 bytes → 1015 KB → "1,015KB".
     */
    private val Long.formatedValue: String
        get() {
            var base: Long = 1024

            var unit: String? = null

            var value = this

            if (value >= base) {
                unit = "KB"
                value = value / base
                if (value >= base) {
                    unit = "MB"
                    value = value / base
                    if (value >= base) {
                        unit = "GB"
                        value = value / base
                    }
                }
            }

            val newValue = StringBuilder(value.toString())

            // Inserts from the right so each comma leaves the earlier positions unchanged. For
            // "1015", i runs only over 1, giving "1,015".
            for (i in newValue.length - 3 downTo 1 step 3)
                newValue.insert(i, ',')

            if (unit != null)
                newValue.append(unit)

            return newValue.toString()
        }

    /**
     * Draws one '|' per full 5 units, with at least one bar, and returns "NA" for 0. Bars 1–5 are
     * red, 6–10 yellow and the rest green. For example, 90 gives 18 bars: 5 red, 5 yellow and 8
     * green. A value of 3 gives one red bar.
     */
    private val Long.bars: CharSequence
        get() {
            val value = this

            if (value == 0L)
                return "NA"

            //for each 5 charlen
            var len = (value / 5.toFloat()).toInt()

            //min 1 - 5%
            if (len == 0) len = 1

            var text = ""

            for (i in 0..len - 1) {
                text += "|"
            }

            val s = SpannableString(text)

            if (len < 5) {
                s.setSpan(ForegroundColorSpan(Color.RED), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                s.setSpan(ForegroundColorSpan(Color.RED), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                if (len >= 10) {
                    s.setSpan(ForegroundColorSpan(Color.YELLOW), 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    s.setSpan(ForegroundColorSpan(Color.GREEN), 10, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    s.setSpan(ForegroundColorSpan(Color.YELLOW), 5, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            return s
        }

    /**
     * Returns free bytes on external storage, formatted by formatedValue. It returns "NA" below
     * API 18 or when storage is not mounted.
     */
    private val availableStorage: String
        get() {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (!isExternalStorageAvailable())
                    return "NA"

                val path = Environment.getExternalStorageDirectory()
                val stat = StatFs(path.path)
                val blockSize = stat.blockSizeLong
                val availableBlocks = stat.availableBlocksLong

                return (availableBlocks * blockSize).formatedValue
            } else {
                return "NA"
            }
        }

    /**
     * Returns free blocks as a percent of total blocks, so the ROM bar shows free space, not used
     * space. It returns 0, which bars shows as "NA", when storage is unavailable or the API is too
     * old.
     */
    private val storagePercent: Int
        get() {
            var percent = 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (!isExternalStorageAvailable())
                    return 0
                val path = Environment.getExternalStorageDirectory()
                val stat = StatFs(path.path)
                val blockCount = stat.blockCountLong
                val availableBlocks = stat.availableBlocksLong
                percent = (availableBlocks.toFloat() / blockCount * 100).toInt()
            }

            return percent
        }

    /**
     * Runs the continuation at once with no animation. onEnterInstant does the same.
     */
    override fun onEnterAnimated(then: () -> Unit) {
        then.invoke()
    }

    override fun onEnterInstant(then: () -> Unit) {
        then.invoke()
    }

    override fun onCreate(context: Context, console: Console) {
        super.onCreate(context, console)

        // Created here and never replaced. createView, the receiver and every refresh method write
        // into this instance.
        this.layout = LayoutTerminal2Layout(context, null)

        //setup typeface
        if(console is DeviceConsole) {
            layout!!.typeface = console.typeface
        }

        // Registered only after layout exists, because the receiver writes into it. Battery
        // changes are a sticky broadcast, so a current value can arrive right after registering.
        registerStatusReceiver()

        // The process table is built once. Later ticks only rewrite the memory cells of the rows
        // after the real processes.
        updateProcessList()

        // tick advances by one per run through updateTick. With the 500 interval, the time
        // refreshes every 2nd run and memory every 40th run, and both refresh on the first run
        // while tick is 0.
        registerIntervalTask(Runnable {
            if(currentTick() % 2 == 0) {
                refreshTime()
            }

            if(currentTick() % 40 == 0) {
                refreshMemoryRows()
                refreshMemoryStatus()
            }

            updateTick(currentTick() + 1)
        }, 500)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registration done in registerStatusReceiver.
        context.unregisterReceiver(statusReceiver)
    }

    /**
     * Returns 0 unless the active network is wifi. Otherwise it maps the connection's RSSI onto
     * 100 levels, giving 0–99.
     */
    private fun getWifiSignal(): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return cm.activeNetworkInfo?.let { if (it.type == ConnectivityManager.TYPE_WIFI) {
            WifiManager.calculateSignalLevel(wifi.connectionInfo.rssi, 100)
        } else 0 } ?: 0
    }

    /**
     * Slot 0 is the MEM label with bars for the percent of RAM available, and slot 1 is the
     * available MB. For example, 1536 MB free of 4096 gives 37%, which is 7 bars.
     */
    private val memoryStatus: Array<CharSequence>
        get() {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            val mi = ActivityManager.MemoryInfo()

            if (activityManager != null) {
                activityManager.getMemoryInfo(mi)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val availableMegs = (mi.availMem / 1048576L).toInt()
                    val percentAvail = (availableMegs.toFloat() / (mi.totalMem / 1048576L).toInt() * 100).toInt()
                    return Array(2, { when(it) {
                        0-> TextUtils.concat("MEM [", percentAvail.toLong().bars)
                        1-> String.format(Locale.ENGLISH, "%d MB", mi.availMem / 1048576L)
                        else-> ""
                    } })
                } else {
                    return Array(2, { when(it) {
                        // Below API 16, totalMem is not read, so the bar shows "NA" through
                        // 0L.bars.
                        0-> TextUtils.concat("MEM [", 0L.bars)
                        1-> String.format(Locale.ENGLISH, "%d MB", mi.availMem / 1048576L)
                        else-> ""
                    } })
                }
            }

            // Returned only when the activity manager is null.
            return arrayOf<CharSequence>("MEM [NA", "")
        }

    /**
     * Returns true only when the state is MEDIA_MOUNTED, so a read-only mount counts as
     * unavailable.
     */
    private fun isExternalStorageAvailable(): Boolean {
        var mExternalStorageAvailable: Boolean
        val state = Environment.getExternalStorageState()
        mExternalStorageAvailable = if (Environment.MEDIA_MOUNTED == state) {
            true
        } else {
            false
        }
        return mExternalStorageAvailable
    }

    /**
     * One receiver handles both actions. The unregisterReceiver call in onDestroy must stay paired
     * with this registration.
     */
    private fun registerStatusReceiver() {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        context.registerReceiver(statusReceiver, filter)
    }

    private fun refreshTime() {
        // A single Date feeds both fields, so the time and date always come from the same instant.
        var date : Date = Date()

        layout!!.timetv.text = timeFormat.format(date)
        layout!!.datetv.text = dateFormat.format(date)
    }

    /**
     * Refreshes both the RAM row and the storage row. The two StatFs reads happen separately in
     * storagePercent and availableStorage.
     */
    private fun refreshMemoryStatus() {
        val memory = memoryStatus
        layout!!.memorytitle.text = memory[0].highlightLabel
        layout!!.memoryvalue.text = TextUtils.concat(memory[1].dimText, "]")

        val percent = storagePercent

        layout!!.storagetitle.text = TextUtils.concat("ROM [", percent.toLong().bars).highlightLabel
        layout!!.storagevalue.text = TextUtils.concat(availableStorage.dimText, "]")
    }

    /**
     * Clears the table and adds at most five real processes, skipping any whose status read throws
     * IOException. It then appends the four fixed rows.
     */
    private fun updateProcessList() {
        layout!!.clearRows()

        var counts = 0

        run out@ {
            ProcessLister.listProcesses(context).forEach {
                try {
                    val status = it.status()
                    layout!!.addProcessRow(status.getValue("Pid"), status.getValue("Name"), status.getValue("State"), status.getValue("VmRSS"))
                    counts++
                    if (counts >= 5)
                        // Leaves the run block, which also ends the forEach, once five rows have
                        // been added.
                        return@out
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        processRows = counts

        // fixed rows with random memory sizes
        layout!!.addProcessRow("29102", "android.system", "R (running)", RandomUtils.randomBetween(1_000_000, 300_000).toString() +" kB") 
        layout!!.addProcessRow("29103", "android.phone", "I (idle)", RandomUtils.randomBetween(500_000, 100_000).toString() +" kB")
        layout!!.addProcessRow("29104", "system.wifi", "I (idle)", RandomUtils.randomBetween(1_000_000, 50_000).toString() +" kB")
        layout!!.addProcessRow("29105", "aris.monitor", "R (running)", RandomUtils.randomBetween(1_000_000, 150_000).toString() +" kB")
    }

    /**
     * Addresses rows by offset from processRows, so it relies on updateProcessList having run and
     * on the row order that method created.
     */
    private fun refreshMemoryRows() {
        layout!!.setRowValue(processRows + 1, RandomUtils.randomBetween(1_000_000, 300_000).toString() +" kB")
        layout!!.setRowValue(processRows + 2, RandomUtils.randomBetween(500_000, 100_000).toString() +" kB")
        layout!!.setRowValue(processRows + 3, RandomUtils.randomBetween(1_000_000, 50_000).toString() +" kB")
        layout!!.setRowValue(processRows + 4, RandomUtils.randomBetween(1_000_000, 150_000).toString() +" kB")
        layout!!.setRowValue(processRows + 5, RandomUtils.randomBetween(1_000_000, 150_000).toString() +" kB")
    }

    override fun onReady() {
    }

    fun currentTick() = tick

    /**
     * On the first call this builds the container; every later call returns the same container and
     * ignores parent and name.
     */
    override fun createView(parent: ViewGroup, name: String): View {

        //keep container if exists
        if(container == null) {
            container = RelativeLayout(context, null)
            // RelativeLayout rules refer to views by id, so the layout needs one for the overlay's
            // ALIGN_BOTTOM rule.
            layout!!.id = 12345
            container!!.addView(layout)

            val overlay = LayoutInflater.from(context).inflate(R.layout.layout_lock_overlay, container, false)

            container!!.addView(overlay)

            // The overlay fills the parent and its bottom edge lines up with the layout's, so it
            // covers the status content.
            overlay.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT).apply {
                addRule(RelativeLayout.ALIGN_BOTTOM, layout!!.id)
            }
        }

        return container!!
    }

    fun updateTick(value: Int) {
        tick = value
    }

    /**
     * Ignores the requested text size, so the widget keeps its own sizing.
     */
    override fun setTextSize(textSize: Float) {
    }
}
