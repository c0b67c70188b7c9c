/*
 * Checks the gold price line chart. The spinner position sets how many days are plotted, with the
 * subtitle showing the chosen label. History rows that cannot be read are left out, and the points
 * that remain keep consecutive x indexes and their own dates.
 */
package giant.studio.com.goldprice

import android.widget.Spinner
import com.github.mikephil.charting.charts.LineChart
import giant.studio.com.goldprice.fragment.GoldChartFragment
import giant.studio.com.goldprice.model.GoldPrice
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.host.AndroidHost

class ChartPageTest : AppTest() {

    @Test
    fun theSpinnerPicksHowManyDaysTheChartShows() {
        val main = startMain()
        val page = main.open<GoldChartFragment>(R.id.nav_chart)
        val chart = page.requireView().findViewById<LineChart>(R.id.chart)
        val spinner = page.requireView().findViewById<Spinner>(R.id.spin_history)
        val labels = main.resources.getStringArray(R.array.listhistory)
        // The page opens at spinner position 0, which plots 15 points.
        assertEquals(15, chart.getData()!!.dataSet.entries.size)
        // oldest first, so today's sell price is the last point
        assertEquals(58850f, chart.getData()!!.dataSet.entries.last().value)
        assertEquals("16/12", chart.getData()!!.xValues.last())
        // The loop ends at position 0, so the chart is back at 15 points before the restore-style
        // call below moves it to 30.
        for ((position, days) in listOf(1 to 30, 2 to 90, 3 to 100, 4 to 100, 0 to 15)) {
            spinner.setSelection(position, false)
            // The subtitle showing the chosen label marks that the chart has been rebuilt for that
            // position.
            AndroidHost.waitUntil { page.requireView().text(R.id.label_BarSubTitle) == labels[position] }
            assertEquals(days, chart.getData()!!.dataSet.entries.size)
        }
        // the framework may report a selection without its view, as on a restore
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 1, 1)
        assertEquals(30, chart.getData()!!.dataSet.entries.size)
    }

    @Test
    fun rowsThatCannotBeReadAreLeftOutAndEachPointKeepsItsDate() {
        fun day(date: String, sell: String?) = GoldPrice(hashMapOf("date" to date).apply { sell?.let { put("bar99_sell", it) } })
        val main = startMain()
        // newest first, as the start holds them
        MainActivity.last15DaysItems = arrayListOf(day("2026-12-16", "58,850.00"), day("2026-12-15", null),
            day("2026-12-14", "-"), day("13/12", "58,600.00"), day("2026-12-12", "58,700.00"))
        val chart = main.open<GoldChartFragment>(R.id.nav_chart).requireView().findViewById<LineChart>(R.id.chart)
        assertEquals(listOf("12/12", "16/12"), chart.getData()!!.xValues)
        assertEquals(listOf(0, 1), chart.getData()!!.dataSet.entries.map { it.xIndex })
    }
}
