// Replacement for the chart library's LineChart, which no registry here serves: draws the data
// set's values as a line in its colour and width, with circles at the points, the value range on
// the right axis while it is enabled, and the description.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData

class LineChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var lineData: LineData? = null
    private var description = ""
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val axisRight = YAxis()

    fun getData() = lineData

    fun setData(data: LineData?) {
        lineData = data
        invalidate()
    }

    fun clear() {
        setData(null)
    }

    fun setDescription(description: String) {
        this.description = description
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.textSize = 12 * resources.displayMetrics.scaledDensity
        paint.style = Paint.Style.FILL
        paint.color = 0xFF000000.toInt()
        canvas.drawText(description, 0f, height - paint.descent(), paint)
        // With no data this stub draws only the description and returns, whereas MPAndroidChart's
        // chart shows its no-data text.
        val set = lineData?.dataSet ?: return
        if (set.entries.isEmpty()) return
        val min = set.entries.minOf { it.value }
        val max = set.entries.maxOf { it.value }
        // Here xValues only set the horizontal spread; the library also draws them as x-axis
        // labels, with grid and legend.
        val lastIndex = maxOf(1, lineData!!.xValues.size - 1, set.entries.maxOf { it.xIndex })
        val right = if (axisRight.enabled) width - paint.measureText(max.toString()) else width.toFloat()
        val pad = set.lineWidth + set.circleSize
        fun x(index: Int) = pad + (right - 2 * pad) * index / lastIndex
        fun y(value: Float) = height - pad - (height - 2 * pad) * (if (max > min) (value - min) / (max - min) else 0.5f)
        if (axisRight.enabled) {
            canvas.drawText(max.toString(), right, paint.textSize, paint)
            canvas.drawText(min.toString(), right, height - paint.descent(), paint)
        }
        val path = Path()
        set.entries.forEachIndexed { i, e ->
            if (i == 0) path.moveTo(x(e.xIndex), y(e.value)) else path.lineTo(x(e.xIndex), y(e.value))
        }
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = set.lineWidth * resources.displayMetrics.density
        paint.color = set.lineColor
        canvas.drawPath(path, paint)
        paint.style = Paint.Style.FILL
        paint.color = set.circleColor
        for (e in set.entries) canvas.drawCircle(x(e.xIndex), y(e.value), set.circleSize * resources.displayMetrics.density, paint)
    }
}
