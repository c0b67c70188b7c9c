/*
 * Checks that pausing and stopping the settings screen sends its values to registergold.php. The
 * payload holds the news switch, the high target and defaults for the rest, together with the
 * Firebase token, the device id that AndroidHost.boot sets and the app version.
 */
package giant.studio.com.goldprice

import androidx.preference.EditTextPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import stubs.host.AndroidHost
import stubs.host.GoldApiServer

class SettingsTest : AppTest() {

    @Test
    fun leavingTheScreenRegistersTheSettings() {
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val prefs = screen.get().supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat
        prefs.findPreference<SwitchPreferenceCompat>("notifications_news_message")!!.isChecked = true
        prefs.findPreference<EditTextPreference>("notifications_targethigh_message")!!.text = "60000"
        screen.pause().stop()
        AndroidHost.waitUntil { GoldApiServer.registrations.isNotEmpty() }
        val expected = mapOf(
            "regId" to FirebaseInstanceId.getInstance().token, "device_id" to "9774d56d682e549c",
            "change" to "true", "news" to "true", "high" to "60000", "low" to "0", "appversion" to "1"
        )
        // Exactly one entry: leaving the screen once gives one registration.
        assertEquals(listOf(expected), GoldApiServer.registrations)
    }
}
