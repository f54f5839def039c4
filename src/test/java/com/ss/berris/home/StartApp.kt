package com.ss.berris.home

import android.app.ActivityManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.BatteryManager
import android.os.Environment
import com.ss.berris.AppTest
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/**
 * The README's start command (not part of the test suite): Home started for the HOME intent, an
 * optional -Dflag (and -Dreferrer), a few seconds of the main looper, then every window's text and
 * target/screen.png. As the device, it reports a battery, memory and storage.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 76)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            totalMem = 4L shl 30
            availMem = 3L shl 29
        })
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400)
        System.getProperty("referrer")?.let { playStore(it) }
        startHome(System.getProperty("flag", "0").toInt())
        idle(3000)
        val windows = windows().sortedByDescending { it.width * it.height }
        windows.forEachIndexed { i, root ->
            println("--- window $i: ${root.javaClass.simpleName}")
            texts(root).forEach { println(it) }
        }
        val screen = windows.first()
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        windows.forEach {
            canvas.save()
            canvas.translate((screen.width - it.width) / 2f, (screen.height - it.height) / 2f)
            it.draw(canvas)
            canvas.restore()
        }
        File("target").mkdirs()
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("--- wrote target/screen.png")
    }
}
