/*
 * Covers the app's start. A normal launch loads 100 history days newest first, the latest prices,
 * the exchange rate and a review info, then shows the main screen. With no network the launch ends
 * in ErrorActivity with nothing loaded. A remote config value of "1" for currencySymbol leads to
 * EmergencyActivity and its message.
 */
package giant.studio.com.goldprice

import android.content.Context
import android.net.ConnectivityManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import giant.studio.com.goldprice.error.ErrorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    @Test
    fun launcherLoadsThePricesAndOpensMainActivity() {
        val main = startMain()
        val all = MainActivity.historyItems!!
        assertEquals(100, all.size)
        // newest first, each page's list a prefix of it
        assertEquals("2026-12-16", all[0].date)
        assertEquals(all.take(15), MainActivity.last15DaysItems)
        assertEquals(all.take(30), MainActivity.last30DaysItems)
        assertEquals(all.take(90), MainActivity.last90DaysItems)
        // Only 100 days exist, so the 185-day list is the whole list, not a prefix of 185.
        assertEquals(all, MainActivity.last185DaysItems)
        assertEquals("58,850.00", MainActivity.currentGoldPrice!!.bar99Sell)
        assertEquals("32.86", MainActivity.currentExchangeRate!!.exchange)
        assertNotNull(MainActivity.reviewInfo)
        assertEquals("0", MyApplication.emergencyMode)
        // The screen shows the sell price without decimals, unlike the 58,850.00 held in
        // currentGoldPrice.
        assertEquals("58,850", main.text(R.id.txt_BarSell))
    }

    @Test
    fun noNetworkOpensTheErrorScreen() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)
        // With the default network inactive the launch stops before any price is loaded, so
        // historyItems stays null.
        shadowOf(connectivity as ConnectivityManager).setDefaultNetworkActive(false)
        assertTrue(launch() is ErrorActivity)
        assertEquals(null, MainActivity.historyItems)
    }

    @Test
    fun aClosedServiceOpensTheEmergencyScreen() {
        // Publishing "1" under currencySymbol is what switches the start to the emergency screen
        // here.
        FirebaseRemoteConfig.published["currencySymbol"] = "1"
        val screen = launch()
        assertTrue(screen is EmergencyActivity)
        assertEquals(screen.getString(R.string.emergency_message), screen.text(R.id.txt_message))
    }
}
