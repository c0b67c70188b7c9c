/*
 * Checks the statistics page's list, which loads pages of 12 rows from apigoldstatic.php as it is
 * scrolled, newest day first, and stops once a page comes back short. Each day's change is
 * coloured and signed by its sign, and a failed page is asked for again on the next scroll.
 * offsets() reads the start values the page sent, in order.
 */
package giant.studio.com.goldprice

import android.widget.ListView
import android.widget.TextView
import giant.studio.com.goldprice.fragment.StaticGoldFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.host.AndroidHost
import stubs.host.GoldApiServer

class StatisticsPageTest : AppTest() {

    private fun offsets() = GoldApiServer.requests.filter { "apigoldstatic.php" in it }.map { it.substringAfter("start=") }

    @Test
    fun pagesOfTwelveLoadOnScrollUntilAShortPage() {
        val main = startMain()
        val page = main.open<StaticGoldFragment>(R.id.nav_static)
        val list = page.requireView().findViewById<ListView>(R.id.list_news)
        AndroidHost.waitUntil { list.count >= 12 }
        // The first row is the newest day, with its buy price without decimals and its change
        // carrying a plus sign.
        assertEquals("2026-12-16", list.getChildAt(0).text(R.id.txt_date))
        assertEquals("58,750", list.getChildAt(0).text(R.id.txt_buy))
        assertEquals("+50", list.getChildAt(0).text(R.id.txt_diff))
        // the page at 96 holds 4: no request for offset 100 follows
        list.scrollToEnd(100)
        // Nine requests at offsets 0, 12, … 96: eight full pages give 96 rows and the last page
        // adds 4, making 100.
        assertEquals((0..96 step 12).map { it.toString() }, offsets())
        // Row 99, the last of the 100 days, holds the oldest date.
        assertEquals("2026-09-08", (list.adapter.getView(99, null, list).findViewById<TextView>(R.id.txt_date)).text)
    }

    @Test
    fun eachRowColoursItsChangeBySign() {
        val main = startMain()
        val list = main.open<StaticGoldFragment>(R.id.nav_static).requireView().findViewById<ListView>(R.id.list_news)
        AndroidHost.waitUntil { list.count >= 12 }
        // The first 12 rows must include a fall, a rise and no change, so all three colour
        // branches get checked.
        val seen = HashSet<Int>()
        for (i in 0 until 12) {
            val diff = MainActivity.goldPriceItems!![i].diff!!.toInt()
            val row = list.adapter.getView(i, null, list).findViewById<TextView>(R.id.txt_diff)
            val colour = when {
                diff < 0 -> R.color.red
                diff > 0 -> R.color.green
                else -> R.color.backgroundColor
            }
            assertEquals(main.getColor(colour), row.currentTextColor)
            // Positive changes get a plus sign, negative ones keep their minus and zero shows as
            // 0.
            assertEquals(if (diff > 0) "+$diff" else "$diff", row.text.toString())
            seen.add(Integer.signum(diff))
        }
        assertEquals(setOf(-1, 0, 1), seen)
    }

    @Test
    fun aPageThatFailedIsAskedForAgainOnTheNextScroll() {
        val list = listAfterAFailedPage<StaticGoldFragment>(R.id.nav_static, 12)
        AndroidHost.waitUntil { list.count == 24 }
        // The server log then holds offsets 0 and 12 once each, in that order.
        assertEquals(listOf("0", "12"), offsets())
    }
}
