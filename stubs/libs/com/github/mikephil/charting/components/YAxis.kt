// Replacement for the chart library's YAxis: whether LineChart labels the value range on its side.
package com.github.mikephil.charting.components

class YAxis {
    var enabled = true
        private set

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
