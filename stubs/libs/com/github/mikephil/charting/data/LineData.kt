// Replacement for the chart library's line data (LineData, LineDataSet, Entry), which no registry
// here serves: the values and how LineChart draws them.
package com.github.mikephil.charting.data

class Entry(val value: Float, val xIndex: Int)

class LineDataSet(val entries: List<Entry>, val label: String) {
    var lineColor = 0xFF000000.toInt()
        private set
    var lineWidth = 1f
        private set
    var circleColor = 0
        private set
    var circleSize = 0f
        private set

    fun setColor(color: Int) {
        lineColor = color
    }

    // This chart draws no touch highlight, value labels or fill, so these three keep nothing.
    fun setHighLightColor(color: Int) {
    }

    fun setLineWidth(width: Float) {
        lineWidth = width
    }

    fun setCircleColor(color: Int) {
        circleColor = color
    }

    fun setCircleSize(size: Float) {
        circleSize = size
    }

    fun setDrawValues(enabled: Boolean) {
    }

    fun setDrawFilled(enabled: Boolean) {
    }
}

class LineData(val xValues: List<String>, val dataSet: LineDataSet)
