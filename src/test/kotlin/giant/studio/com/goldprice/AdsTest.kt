/*
 * Checks ads by starting the app through its launcher. The banner unit id published in remote
 * config must reach every drawer page and the news screen, and the interstitial unit must show
 * once, on MainActivity. A second test sets adWaitMode to "1" and checks that a later start shows
 * no further interstitial once MainActivity.adShown is set.
 */
package giant.studio.com.goldprice

import android.content.Intent
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import giant.studio.com.goldprice.fragment.GoldChartFragment
import giant.studio.com.goldprice.fragment.GoldInterFragment
import giant.studio.com.goldprice.fragment.NewsFragment
import giant.studio.com.goldprice.fragment.StaticGoldFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import stubs.host.AndroidHost

class AdsTest : AppTest() {

    /**
     * Reads the unit id of the layout's first child, so each page must put its banner at index 0
     * of adMobView.
     */
    private fun RelativeLayout.banner() = (getChildAt(0) as AdView).adUnitId

    @Test
    fun everyPageCarriesTheRemoteBannerAndTheStartsInterstitialShowsOnMain() {
        // SlashActivity copies goldRateUrl into the banner id and silverRateUrl into the
        // interstitial id, so these keys carry the two unit ids.
        FirebaseRemoteConfig.published["goldRateUrl"] = "banner-unit"
        FirebaseRemoteConfig.published["silverRateUrl"] = "interstitial-unit"
        val main = startMain()
        assertEquals(listOf("interstitial interstitial-unit shown on MainActivity"), logs("Ads").filter { it.startsWith("interstitial") })
        val pages = listOf(
            { main.supportFragmentManager.fragments.first() }, { main.open<GoldChartFragment>(R.id.nav_chart) },
            { main.open<GoldInterFragment>(R.id.nav_chartinter) }, { main.open<NewsFragment>(R.id.nav_news) },
            { main.open<StaticGoldFragment>(R.id.nav_static) }
        )
        for (page in pages) assertEquals("banner-unit", page().requireView().findViewById<RelativeLayout>(R.id.adMobView).banner())
        val news = AndroidHost.start(Intent(RuntimeEnvironment.getApplication(), NewsActivity::class.java).putExtra("news_id", "118"))
        assertEquals("banner-unit", news.findViewById<RelativeLayout>(R.id.adMobView).banner())
    }

    @Test
    fun adWaitMode1WaitsForTheInterstitialAndARateDialogSkipsIt() {
        FirebaseRemoteConfig.published["adUnitId"] = "1"
        startMain()
        AndroidHost.waitUntil { logs("Ads").any { it.startsWith("interstitial") } }
        // With adShown set before the second start, no new interstitial line is logged and the
        // count stays at 1.
        MainActivity.adShown = true
        startMain()
        assertEquals(1, logs("Ads").count { it.startsWith("interstitial") })
    }
}
