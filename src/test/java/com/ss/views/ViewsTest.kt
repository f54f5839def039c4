/*
 * Checks custom views one at a time, outside any activity. laidOut gives a view an exact size, and
 * Recorder is a canvas that keeps only the arcs and stroked round rects drawn on it. MaskCanvas is
 * a Robolectric Canvas shadow, installed for one test, that lists rect, round-rect and bitmap
 * calls in order. The tests cover the globe's queued colour calls, the rounded layout's corner
 * mask, the battery arc's stepping, border colours, hiding on first layout, the app drawer's
 * adapters and the fonts the text views load.
 */
package com.ss.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.ss.a2is.termux.pro.R
import com.ss.berris.AppTest
import com.ss.berris.views.parallax.RoundedCornerLayout
import com.ss.blue.BatteryView
import com.ss.blue.BoundaryTextView
import com.ss.globe.view.GlobeView
import com.ss.termux.view.FontTextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.shadows.ShadowLegacyTypeface

class ViewsTest : AppTest() {

    /**
     * Exact measure specs make the view take w by h whatever its content, and apply returns the
     * view so that draw calls can chain.
     */
    private fun <T : View> T.laidOut(w: Int, h: Int) = apply {
        measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        layout(0, 0, w, h)
    }

    /** Records arcs (sweep, colour) and stroked round rects a view draws. */
    private class Recorder : Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
        val arcs = ArrayList<Pair<Float, Int>>()
        val borders = ArrayList<Pair<RectF, Int>>()
        override fun drawArc(oval: RectF, start: Float, sweep: Float, useCenter: Boolean, paint: Paint) {
            arcs += sweep to paint.color
        }
        override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) {
            // Only stroked round rects count as borders, and a copy of rect is kept so a reused
            // rect cannot change what was recorded.
            if (paint.style == Paint.Style.STROKE) borders += RectF(rect) to paint.color
        }
    }

    @Test
    fun globeQueuesColourCallsUntilThePageHasLoaded() {
        val globe = GlobeView(app, null)
        val web = shadowOf(globe)
        globe.loadGlobe()
        val page = "file:///android_asset/globe/globe.html"
        assertEquals(page, web.lastLoadedUrl)
        globe.setGlobeBackgroundColor(0xFF336699.toInt())
        globe.setThemeColor(0xFF00FF00.toInt())
        // Before onPageFinished no colour call reaches the web view, so the page URL is still the
        // last one loaded.
        assertEquals(page, web.lastLoadedUrl)
        web.webViewClient.onPageFinished(globe, page)
        assertEquals("javascript:changeGlobeThemeColor('#00ff00')", web.lastLoadedUrl)
        globe.setGlobeBackgroundColor(0xFF102030.toInt())
        // Background colours drop their alpha and become "0x" plus six hex digits, so transparent
        // gives "0x000000". Theme colours become "#rrggbb" in lower case and also ignore alpha, as
        // 0x0800FF00 shows.
        assertEquals("javascript:changeGlobeBackgroundColor('0x102030')", web.lastLoadedUrl)
        globe.setGlobeBackgroundColor(Color.TRANSPARENT)
        assertEquals("javascript:changeGlobeBackgroundColor('0x000000')", web.lastLoadedUrl)
        globe.setThemeColor(0x0800FF00)
        assertEquals("javascript:changeGlobeThemeColor('#00ff00')", web.lastLoadedUrl)
        val html = app.assets.open("globe/globe.html").reader().readText()
        assertTrue("function changeGlobeBackgroundColor(hex)" in html && "function changeGlobeThemeColor(color)" in html)
    }

    @Implements(Canvas::class)
    class MaskCanvas : ShadowLegacyCanvas() {
        @Implementation
        override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) { drawn += paint.color }
        @Implementation
        override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) { drawn.add(listOf(RectF(rect), rx, paint.xfermode != null)) }
        @Implementation
        override fun drawBitmap(bitmap: Bitmap, left: Float, top: Float, paint: Paint?) { drawn += bitmap.width to bitmap.height }
        /**
         * Kept static so the shadow instance and the test share one list; the test clears it first
         * because the list outlives each test.
         */
        companion object { val drawn = ArrayList<Any>() }
    }

    @Test
    @Config(shadows = [MaskCanvas::class])
    fun roundedCornerLayoutMasksItsCornersOverItsChildren() {
        val drawn = MaskCanvas.drawn.apply { clear() }
        val layout = RoundedCornerLayout(app, null)
        layout.addView(object : View(app) { override fun onDraw(c: Canvas) { drawn += "child" } }, RelativeLayout.LayoutParams(-1, -1))
        layout.laidOut(200, 105).draw(Canvas(Bitmap.createBitmap(200, 105, Bitmap.Config.ARGB_8888)))
        val mask = listOf(app.getColor(R.color.baseColor), listOf(RectF(0f, 0f, 200f, 105f), 10f, true), 200 to 105)
        // The child draws first. The layout then fills a rect in baseColor, draws a round rect
        // over its full 200 by 105 bounds with radius 10 and an xfermode, and finally draws a 200
        // by 105 bitmap.
        assertEquals(listOf("child") + mask, drawn)
    }

    @Test
    fun batteryArcStepsOnePercentPerFrame() {
        val battery = BatteryView(app, null).laidOut(100, 100)
        val canvas = Recorder()
        battery.setPercent(2)
        repeat(4) { battery.draw(canvas) }
        battery.setColor(Color.RED)
        battery.setPercent(1)
        repeat(2) { battery.draw(canvas) }
        // One percent is 3.6 degrees. Each draw paints the current sweep, then moves one percent
        // toward the target: 0, then 3.6, then 7.2 held at 2%. After setPercent(1) it paints 7.2
        // once more before 3.6, and the new colour applies on the next draw.
        assertEquals(listOf(0f, 3.6f, 7.2f, 7.2f, 7.2f, 3.6f), canvas.arcs.map { it.first })
        assertEquals(Color.RED, canvas.arcs.last().second)
    }

    @Test
    fun boundaryTextViewBordersInItsTextColourUntilABoundaryColourIsSet() {
        val text = BoundaryTextView(app, null)
        text.setTextColor(Color.BLUE)
        val canvas = Recorder()
        text.laidOut(80, 30).draw(canvas)
        text.setBoundaryColor(Color.RED)
        text.draw(canvas)
        // The border takes the text colour until setBoundaryColor is called, and it covers the
        // whole 80 by 30 view.
        assertEquals(listOf(Color.BLUE, Color.RED), canvas.borders.map { it.second })
        assertEquals(RectF(0f, 0f, 80f, 30f), canvas.borders[0].first)
    }

    @Test
    fun animatingLayoutHidesItsChildrenOnTheFirstLayoutOnly() {
        val layout = AnimatingLinearLayout(app, null)
        repeat(2) { layout.addView(View(app)) }
        layout.laidOut(100, 100)
        layout.getChildAt(0).alpha = 1f
        layout.addView(View(app))
        layout.laidOut(100, 100)
        // The first layout set both children to alpha 0. The second layout keeps the child reset
        // to 1, leaves the other at 0 and does not hide the new child.
        assertEquals(listOf(1f, 0f, 1f), (0..2).map { layout.getChildAt(it).alpha })
    }

    @Test
    fun appDrawerInflatesAndKeepsItsAdaptersApartFromThePager() {
        val drawer = AppDrawerView<String>(app, Robolectric.buildAttributeSet().build())
        val items = object : AppDrawerView.ItemAdapter<String>() {}
        val pages = object : AppDrawerPagerAdapter() {
            override fun getCount() = 0
            override fun isViewFromObject(view: View, o: Any) = false
        }
        drawer.setAdapter(items)
        drawer.setPagerAdapter(pages)
        drawer.setRow(4)
        assertSame(items, drawer.getItemAdapter())
        assertSame(pages, drawer.getPagerAdapter())
        // Both adapters are kept by the drawer itself, so the ViewPager's own adapter stays null;
        // four rows give three columns here.
        assertNull((drawer as ViewPager).getAdapter())
        assertEquals(listOf(4, 3), listOf(drawer.getRow(), drawer.getColumn()))
    }

    @Test
    fun fontViewsConstructWithTheirFonts() {
        for ((view, font) in listOf(FontTextView(app, null) to "ubuntu.ttf", NameCardTextView(app, null) to "namecard.ttf")) {
            assertEquals(font, Shadow.extract<ShadowLegacyTypeface>(view.typeface).fontDescription.familyName)
            // Reading the asset shows that the font file the view names is shipped under that
            // path.
            assertArrayEquals(byteArrayOf(0, 1, 0, 0), app.assets.open(font).readNBytes(4))
        }
    }
}
