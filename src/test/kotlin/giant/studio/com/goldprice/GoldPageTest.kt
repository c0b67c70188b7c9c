/*
 * Checks the gold price page that MainActivity shows first. Server values are shown with thousands
 * separators, and whole amounts lose their decimals. The change is coloured green, red or the
 * normal font colour by its sign. The title shows the update time without leading zeros, and a
 * page built on prices already held sends no fetch.
 */
package giant.studio.com.goldprice

import android.widget.TextView
import giant.studio.com.goldprice.model.ExchangeRate
import giant.studio.com.goldprice.model.GoldPrice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import stubs.host.GoldApiServer

class GoldPageTest : AppTest() {

    @Test
    fun showsTheLatestPricesFromTheServer() {
        val main = startMain()
        assertEquals("ทองคำแท่ง 96.5% (16-12 10:27)", main.text(R.id.label_BarTitle))
        // Whole amounts drop their decimals, e.g. 58,850.00 shows as 58,850, while 3,797.82 keeps
        // its fraction.
        assertEquals("58,750", main.text(R.id.txt_BarBuy))
        assertEquals("58,850", main.text(R.id.txt_BarSell))
        // A positive change gets a leading plus and is coloured green.
        assertEquals("+50", main.text(R.id.txt_BarDiff))
        assertEquals(main.getColor(R.color.green), main.findViewById<TextView>(R.id.txt_BarDiff).currentTextColor)
        assertEquals("3,797.82", main.text(R.id.txt_Ornament96BuySmall))
        assertEquals("57,575", main.text(R.id.txt_Ornament96Buy))
        assertEquals("59,750", main.text(R.id.txt_Ornament96Sell))
        assertEquals("23,621.76", main.text(R.id.txt_Ornament40Buy))
        assertEquals("4,296.4", main.text(R.id.txt_GoldSpotPrice))
        assertEquals("32.86", main.text(R.id.txt_GoldSpotExchange))
        assertEquals("66,763.88", main.text(R.id.txt_GoldSpotThai))
    }

    /** Opens MainActivity on prices already held, as after a start; the page shows them without fetching. */
    private fun showHeld(date: String, diff: String): MainActivity {
        // The held prices must be set before the activity is built, because the page reads them
        // during setup instead of requesting merge_apigoldlastest.
        MainActivity.currentGoldPrice = GoldPrice(hashMapOf("date" to date, "bar99_sell" to "58,600.00", "diff" to diff))
        // "us" 4300 shows as 4,300: a separator is added and a whole number shows no decimals.
        MainActivity.currentExchangeRate = ExchangeRate(hashMapOf("us" to "4300", "exchange" to "32.9", "thai" to "66800.5"))
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun theChangeIsColouredBySign() {
        var main = showHeld("2026-12-16 9:05:00", "-150")
        assertEquals("-150", main.text(R.id.txt_BarDiff))
        assertEquals(main.getColor(R.color.red), main.findViewById<TextView>(R.id.txt_BarDiff).currentTextColor)
        assertEquals("58,600", main.text(R.id.txt_BarSell))
        assertEquals("4,300", main.text(R.id.txt_GoldSpotPrice))
        // No latest-price request was sent, so the page used the held values.
        assertEquals(0, GoldApiServer.requests.count { "merge_apigoldlastest" in it })
        main = showHeld("2026-12-16 9:05:00", "0")
        assertEquals("0", main.text(R.id.txt_BarDiff))
        assertEquals(main.getColor(R.color.fontColor), main.findViewById<TextView>(R.id.txt_BarDiff).currentTextColor)
    }

    @Test
    fun theTitleShowsTheTimeWithoutLeadingZerosOrNoneWhenTheDateIsUnreadable() {
        // 2026-12-16 09:05:00 shows as 16-12 9:5: day-month, then hour and minute as plain
        // numbers. "16/12/2026" cannot be read, so no time is added.
        assertEquals("ทองคำแท่ง 96.5% (16-12 9:5)", showHeld("2026-12-16 09:05:00", "0").text(R.id.label_BarTitle))
        assertEquals("ทองคำแท่ง 96.5%", showHeld("16/12/2026", "0").text(R.id.label_BarTitle))
    }

    @Test
    fun aFetchThatThrowsEndsTheLoadWithTheTitleWithoutTime() {
        // Requests throw before they are sent and no prices are held, so the load fails and the
        // title has no time.
        breakRequests()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitForLoads()
        assertEquals("ทองคำแท่ง 96.5%", main.text(R.id.label_BarTitle))
    }
}
