/*
 * Builds ErrorActivity directly and taps its loading layout. The text changes to the load string,
 * and the screen that follows is MainActivity with loaded data when emergencyMode is "0", or
 * EmergencyActivity when it is "1".
 */
package giant.studio.com.goldprice

import android.view.View
import giant.studio.com.goldprice.error.ErrorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import stubs.host.AndroidHost

class ErrorScreenTest : AppTest() {

    private fun tapToReload(): android.app.Activity {
        val error = Robolectric.buildActivity(ErrorActivity::class.java).setup().get()
        error.findViewById<View>(R.id.layout_loading).performClick()
        assertEquals(error.getString(R.string.load), error.text(R.id.textError))
        return AndroidHost.follow(error)
    }

    @Test
    fun aTapLoadsThePricesAndOpensMainActivity() {
        // Set directly because this path skips the launcher, which copies it from remote config.
        MyApplication.emergencyMode = "0"
        assertTrue(tapToReload() is MainActivity)
        // A reload fills the same static holders as the start: 100 history rows and the latest bar
        // sell price.
        assertEquals(100, MainActivity.historyItems!!.size)
        assertEquals("58,850.00", MainActivity.currentGoldPrice!!.bar99Sell)
    }

    @Test
    fun aClosedServiceOpensTheEmergencyScreen() {
        MyApplication.emergencyMode = "1"
        assertTrue(tapToReload() is EmergencyActivity)
    }
}
