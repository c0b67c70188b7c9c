/*
 * Opens the international chart page and checks the URL its WebView loads: interchart.php on
 * phones and interchart_ipad.php on sw600dp screens, both under the default API path.
 */
package giant.studio.com.goldprice

import android.webkit.WebView
import giant.studio.com.goldprice.fragment.GoldInterFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

class InterChartPageTest : AppTest() {

    private fun loadedUrl(): String? {
        val page = startMain().open<GoldInterFragment>(R.id.nav_chartinter)
        return shadowOf(page.requireView().findViewById<WebView>(R.id.webview)).lastLoadedUrl
    }

    @Test
    fun phonesShowTheInterchartPage() {
        assertEquals("http://goldprice.example/api/mysql3/android/gold/interchart.php", loadedUrl())
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletsShowTheTabletPage() {
        assertEquals("http://goldprice.example/api/mysql3/android/gold/interchart_ipad.php", loadedUrl())
    }
}
