/*
 * Drives the toolbar's action_settings item, which acts as reload, on each page. On the gold page
 * it fetches the latest prices again, and on the statistics and news pages it asks its API for
 * offset 0 again. On the international chart it reloads the WebView; elsewhere it shows a toast
 * that the page can't be refreshed. Requests are checked through GoldApiServer's log.
 */
package giant.studio.com.goldprice

import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import giant.studio.com.goldprice.fragment.GoldChartFragment
import giant.studio.com.goldprice.fragment.GoldInterFragment
import giant.studio.com.goldprice.fragment.NewsFragment
import giant.studio.com.goldprice.fragment.StaticGoldFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.host.AndroidHost
import stubs.host.GoldApiServer

class ReloadTest : AppTest() {

    @Test
    fun reloadFetchesTheGoldPricesAgain() {
        val main = startMain()
        // Emptying the sell price first makes the wait below prove that a fresh load filled it in.
        main.findViewById<TextView>(R.id.txt_BarSell).text = ""
        shadowOf(main).clickMenuItem(R.id.action_settings)
        AndroidHost.waitUntil { main.text(R.id.txt_BarSell) == "58,850" }
        // The substring does not match merge_apigoldlastest_config.php, so only plain latest-price
        // requests are counted, and exactly one is expected.
        assertEquals(1, GoldApiServer.requests.count { "merge_apigoldlastest.php" in it })
    }

    @Test
    fun reloadRestartsStatisticsAndNewsFromTheFirstPage() {
        val main = startMain()
        // Each entry holds the selectedPage value the page sets, the API it pages through and how
        // to open it.
        for ((page, api, open) in listOf(
            Triple(4, "apigoldstatic.php", { main.open<StaticGoldFragment>(R.id.nav_static) }),
            Triple(3, "apigoldnew.php", { main.open<NewsFragment>(R.id.nav_news) })
        )) {
            val list = open().requireView().findViewById<ListView>(R.id.list_news)
            AndroidHost.waitUntil { list.count > 0 }
            val firstPage = list.count
            // Selecting the last row scrolls to the end, which asks for the second page.
            list.setSelection(list.count - 1)
            // A reload while a page is in flight races that page's offset, so the second page lands first.
            AndroidHost.waitUntil { list.count == 2 * firstPage }
            // Clearing the log makes the first request seen after the reload the reload's own.
            GoldApiServer.requests.clear()
            assertEquals(page, MainActivity.selectedPage)
            shadowOf(main).clickMenuItem(R.id.action_settings)
            AndroidHost.waitUntil { GoldApiServer.requests.isNotEmpty() }
            // Picks the start parameter out of that first request's query; the API name serves as
            // the failure message.
            assertEquals(api, "start=0", GoldApiServer.requests.first().substringAfter("?").split("&").first { it.startsWith("start=") })
        }
    }

    @Test
    fun theInterchartPageReloadsItsWebViewAndOtherPagesCannotReload() {
        val main = startMain()
        val web = main.open<GoldInterFragment>(R.id.nav_chartinter).requireView().findViewById<WebView>(R.id.webview)
        shadowOf(main).clickMenuItem(R.id.action_settings)
        assertEquals(1, shadowOf(web).reloadInvocations)
        main.open<GoldChartFragment>(R.id.nav_chart)
        shadowOf(main).clickMenuItem(R.id.action_settings)
        // The chart page has no reload, so the toast saying the page can't be refreshed is shown
        // instead.
        assertEquals("หน้านี้ไม่สามารถรีเฟรชได้", ShadowToast.getTextOfLatestToast())
    }
}
