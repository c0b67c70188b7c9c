/*
 * Tests the news list page. A tap on a row opens NewsActivity with that row's id. More rows load
 * eight at a time as the end is reached, until a page comes back short. Row previews are cut by
 * length, and a page that failed is requested again.
 */
package giant.studio.com.goldprice

import android.widget.ListView
import giant.studio.com.goldprice.fragment.NewsFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.host.AndroidHost
import stubs.host.GoldApiServer

class NewsPageTest : AppTest() {

    private fun newsPage(): ListView {
        val list = startMain().open<NewsFragment>(R.id.nav_news).requireView().findViewById<ListView>(R.id.list_news)
        AndroidHost.waitUntil { list.count >= 8 }
        return list
    }

    @Test
    fun aTapOpensTheNewsDetail() {
        val list = newsPage()
        assertEquals("ทองคำแท่งปรับขึ้น 16/12", list.getChildAt(0).text(R.id.txt_title))
        list.performItemClick(list.getChildAt(1), 1, 0)
        val intent = shadowOf(list.context as MainActivity).nextStartedActivity
        assertEquals(NewsActivity::class.java.name, intent.component!!.className)
        assertEquals("117", intent.getStringExtra("news_id"))
    }

    @Test
    fun pagesOfEightLoadOnScrollUntilAShortPage() {
        val list = newsPage()
        list.scrollToEnd(18)
        val offsets = GoldApiServer.requests.filter { "apigoldnew.php" in it }.map { it.substringAfter("start=").substringBefore("&") }
        // Offsets 0, 8 and 16: the third page brings only 2 rows (18 in all), fewer than 8, so no
        // request at 24 follows.
        assertEquals(listOf("0", "8", "16"), offsets)
    }

    @Test
    fun rowsCutTheDetailAt160CharactersOrShortTextsAt120() {
        val list = newsPage()
        val long = MainActivity.newsItems!![0].detail!!
        val short = MainActivity.newsItems!![1].detail!!
        // A detail longer than 160 characters is cut to exactly 160. A shorter one goes through
        // take(120), so a text under 120 stays whole. Each is followed by " ...".
        assertEquals(long.substring(0, 160) + " ...", list.getChildAt(0).text(R.id.txt_detail))
        assertEquals(short.take(120) + " ...", list.getChildAt(1).text(R.id.txt_detail))
        assertEquals(true, long.length > 160 && short.length < 160)
    }

    @Test
    fun aPageThatFailedIsAskedForAgainOnTheNextScroll() {
        // The first 8 rows load, then a scroll while requests throw fails. After apiUrl is
        // restored, the next scroll must fetch that same page, giving 16 rows.
        val list = listAfterAFailedPage<NewsFragment>(R.id.nav_news, 8)
        AndroidHost.waitUntil { list.count == 16 }
    }
}
