// Replacement for the chart library's line data (LineData, LineDataSet, Entry), which no registry
// here serves: the values and how LineChart draws them.
package com.github.mikephil.charting.data

class Entry(val value: Float, val xIndex: Int)

class LineDataSet(val entries: List<Entry>, val label: String) {
    var lineColor = 0xFF000000.toInt()
        private set
    var highLightColor = 0
        private set
    var lineWidth = 1f
        private set
    var circleColor = 0
        private set
    var circleSize = 0f
        private set
    var drawValues = true
        private set
    var drawFilled = false
        private set

    fun setColor(color: Int) {
        lineColor = color
    }

    fun setHighLightColor(color: Int) {
        highLightColor = color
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
        drawValues = enabled
    }

    fun setDrawFilled(enabled: Boolean) {
        drawFilled = enabled
    }
}

class LineData(val xValues: List<String>, val dataSet: LineDataSet)
