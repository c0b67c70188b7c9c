/*
 * Runs DialogGoogleActivity on its own. Showing it logs the show event and a +1 click logs the
 * rate event. The dontshowagain flag in the googleplus preferences is written only after the
 * screen is paused and stopped, not when the button is clicked.
 */
package giant.studio.com.goldprice

import android.content.Context
import com.google.android.gms.plus.PlusOneButton
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class DialogGoogleTest : AppTest() {

    @Test
    fun aPlusOneIsLoggedAndLeavingStopsTheOffer() {
        // Set directly because this screen is built without the launcher, which normally fills
        // MainActivity.analytics.
        MainActivity.analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(DialogGoogleActivity::class.java).setup()
        screen.get().findViewById<PlusOneButton>(R.id.plus_one_button).performClick()
        assertEquals(listOf("dialog_googleplue_show {}", "dialog_googleplue_click_rate {}"), logs("FirebaseAnalytics"))
        assertEquals(false, screen.get().getSharedPreferences("googleplus", Context.MODE_PRIVATE).getBoolean("dontshowagain", false))
        screen.pause().stop()
        assertEquals(true, screen.get().getSharedPreferences("googleplus", Context.MODE_PRIVATE).getBoolean("dontshowagain", false))
    }
}
