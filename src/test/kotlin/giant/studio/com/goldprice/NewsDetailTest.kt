/*
 * Starts NewsActivity with and without a news_id extra. With one, it shows the title, a date with
 * a trailing space, and the detail as justified 16px HTML. Without one, nothing is filled in.
 */
package giant.studio.com.goldprice

import android.content.Intent
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.host.AndroidHost

class NewsDetailTest : AppTest() {

    private fun open(intent: Intent): NewsActivity {
        val news = AndroidHost.start(intent.setClass(RuntimeEnvironment.getApplication(), NewsActivity::class.java)) as NewsActivity
        // Either loaded detail or a filled title shows that the fetch has come back.
        AndroidHost.waitUntil { shadowOf(news.findViewById<WebView>(R.id.txt_detail)).lastLoadDataWithBaseURL != null || news.text(R.id.txt_title).isNotEmpty() }
        return news
    }

    @Test
    fun showsTheTitleDetailAndDateOfOneNewsItem() {
        val news = open(Intent().putExtra("news_id", "117"))
        assertEquals("ทองคำแท่งปรับลง 15/12", news.text(R.id.txt_title))
        assertEquals("วันที่ 2026-12-15 ", news.text(R.id.txt_date))
        val html = shadowOf(news.findViewById<WebView>(R.id.txt_detail)).lastLoadDataWithBaseURL.data
        assertTrue(html, html.startsWith("<div style=\"text-align:justify; font-size:16px;\"><p>ราคาทองคำในประเทศ"))
    }

    @Test
    fun withoutANewsIdNothingIsShown() {
        val news = AndroidHost.start(Intent(RuntimeEnvironment.getApplication(), NewsActivity::class.java)) as NewsActivity
        // Waits a fixed time, because with no id there is no event to wait for, then runs pending
        // work before checking that nothing was filled in.
        Thread.sleep(1500)
        AndroidHost.waitUntil { true }
        assertEquals("", news.text(R.id.txt_title))
        assertNull(shadowOf(news.findViewById<WebView>(R.id.txt_detail)).lastLoadDataWithBaseURL)
    }
}
