package com.ss.terminal2

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The system status panel: a time and date line, battery and Wi-Fi, memory and storage, and a
 * process table under a "PID NAME STATE MEM" header. Its text views are filled by
 * SystemStatusPlugin.
 */
class LayoutTerminal2Layout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * The table's children: the header at index 0, then one row per process.
     */
    private val processRows = LinearLayout(context)

    /**
     * Applied to every text of the panel, rows added later included.
     */
    var typeface: Typeface? = null
        set(value) {
            field = value
            applyTypeface(this)
        }

    val timetv = newText()
    val datetv = newText()
    val batterytitle = newText()
    val batteryvalue = newText()
    val wifititle = newText()
    val wifivalue = newText()
    val memorytitle = newText()
    val memoryvalue = newText()
    val storagetitle = newText()
    val storagevalue = newText()

    init {
        orientation = VERTICAL
        addView(row(timetv, datetv))
        addView(row(batterytitle, batteryvalue, wifititle, wifivalue))
        addView(row(memorytitle, memoryvalue, storagetitle, storagevalue))
        processRows.orientation = VERTICAL
        processRows.addView(row(newText("PID"), newText("NAME"), newText("STATE"), newText("MEM")))
        addView(processRows)
    }

    private fun newText(text: String = ""): TextView {
        val view = TextView(context)
        view.text = text
        view.setTextColor(Color.parseColor("#DDDDDD"))
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        view.typeface = typeface
        return view
    }

    private fun applyTypeface(group: ViewGroup) {
        for (i in 0 until group.childCount) {
            when (val child = group.getChildAt(i)) {
                is TextView -> child.typeface = typeface
                is ViewGroup -> applyTypeface(child)
            }
        }
    }

    /**
     * A line of equally wide cells.
     */
    private fun row(vararg cells: TextView): LinearLayout {
        val line = LinearLayout(context)
        cells.forEach { line.addView(it, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
        return line
    }

    /**
     * Removes the process rows; the header stays.
     */
    fun clearRows() {
        processRows.removeViews(1, processRows.childCount - 1)
    }

    fun addProcessRow(pid: String, name: String, state: String, mem: String) {
        processRows.addView(row(newText(pid), newText(name), newText(state), newText(mem)))
    }

    /**
     * Sets the memory cell of the process row at index (1 is the first row under the header); an
     * index with no row changes nothing.
     */
    fun setRowValue(index: Int, value: String) {
        ((processRows.getChildAt(index) as? LinearLayout)?.getChildAt(3) as? TextView)?.text = value
    }
}
