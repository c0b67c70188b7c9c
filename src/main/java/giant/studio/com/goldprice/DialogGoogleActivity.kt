/*
 * Shows a title-less, dialog-style screen that invites the user to give the app a +1 and records
 * analytics events when it is shown and when the button is clicked. onCreate loads the layout,
 * applies the shared title typeface and attaches the click logger. onResume points the button at
 * the app's store page. onStop saves a preference flag so the dialog can be suppressed later.
 */
package giant.studio.com.goldprice

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.TextView
import com.google.android.gms.plus.PlusOneButton
import giant.studio.com.goldprice.firebase.Analytics

class DialogGoogleActivity : Activity() {

    private var bodyText: TextView? = null
    private var titleText: TextView? = null

    private var plusOneButton: PlusOneButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_google)
        // Logged on every onCreate, so a recreated activity logs the show event again.
        Analytics.logEvent("dialog_googleplue_show", "")

        bodyText = this.findViewById(R.id.text) as TextView
        titleText = this.findViewById(R.id.txt_head_dilog) as TextView
        bodyText?.typeface = MyApplication.titleTypeface
        titleText?.typeface = MyApplication.titleTypeface


        try {
            this.plusOneButton = findViewById(R.id.plus_one_button) as PlusOneButton
            // Calls on plusOneButton use safe calls, so a null field skips setup without failing.
            this.plusOneButton?.setOnClickListener(RateClickListener)
        } catch (e: NullPointerException) {
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId


        // The settings item is consumed with no action; any other item goes to the default
        // handling.
        return if (id == R.id.action_settings) {
            true
        } else super.onOptionsItemSelected(item)

    }


    override fun onResume() {
        super.onResume()

        try {
            // Runs on every resume, so the button is initialized again each time the screen
            // returns to the foreground; 0 is the activity request code.
            this.plusOneButton?.initialize("https://play.google.com/store/apps/details?id=giant.studio.com.goldprice", 0)
        } catch (e: NullPointerException) {
        }

    }

    override fun onStop() {
        super.onStop()
        // Remember that the dialog was shown so it is not offered again
        val pref = getSharedPreferences("googleplus", Context.MODE_PRIVATE)
        val editor = pref.edit()

        // The flag is set on every stop, whether or not the button was clicked; commit writes
        // synchronously.
        if (editor != null) {
            editor.putBoolean("dontshowagain", true)
            editor.commit()
        }

    }

    /**
     * Only logs the click and holds no reference to the activity, so one shared instance serves
     * every launch.
     */
    internal object RateClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            Analytics.logEvent("dialog_googleplue_click_rate", "")
        }
    }
}
