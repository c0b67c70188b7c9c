/*
 * Shows the notification preferences, loaded from an XML resource into a fragment inside the
 * settings layout. Each time the activity stops, RegisterTask calls GoldRegistrar.register() on a
 * background thread, so that call follows any changes made on this screen. A screen-view analytics
 * event is logged on every resume.
 */
package giant.studio.com.goldprice

import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceFragmentCompat
import com.google.firebase.analytics.FirebaseAnalytics
import giant.studio.com.goldprice.network3.GoldRegistrar

class SettingsActivity : AppCompatActivity() {
    private var toolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        // replace swaps whatever fragment is in the settings container for a new instance, so
        // recreating the activity does not stack copies.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.settings, NotificationPrefsFragment())
                .commit()
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        val toolbarTitle = findViewById<View>(R.id.toolbar_title) as TextView
        toolbarTitle.setTypeface(MyApplication.titleTypeface)
    }

    override fun onResume() {
        super.onResume()
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "SettingsScreen")
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "SettingsActivity")
        MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }

    /**
     * onStop runs whenever the screen leaves view, not only on exit, so register can run several
     * times in one visit.
     */
    override fun onStop() {
        super.onStop()
        try {
            RegisterTask().execute()
        } catch (e: NullPointerException) {
        }
    }

    class NotificationPrefsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // Load the preferences from an XML resource
            setPreferencesFromResource(R.xml.pref_notification, rootKey)
        }
    }

    private inner class RegisterTask : AsyncTask<String?, Void?, String>() {
        protected override fun onPreExecute() {
        }

        /**
         * Its result is always the empty string; a failed registration is only logged, and
         * onPostExecute ignores the result.
         */
        protected override fun doInBackground(vararg params: String?): String {
            var mResult = ""
            try {
                val registrar = GoldRegistrar(baseContext)
                registrar.register()
            } catch (e: Exception) {
                Log.e("LoadError", "Slash")
            }
            try {
                // Keeps the background thread busy for 500 ms after the register call; an
                // interruption only ends the pause early.
                Thread.sleep(500)
            } catch (ignored: InterruptedException) {
                Thread.interrupted()
            }
            return mResult
        }

        override fun onPostExecute(result: String) {}
    }
}
