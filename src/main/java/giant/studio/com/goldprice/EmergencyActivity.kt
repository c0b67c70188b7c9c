package giant.studio.com.goldprice

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * Shown instead of the prices while remote config's currencySymbol is not "0": the service is
 * closed for now.
 */
class EmergencyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emergency)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        val toolbarTitle = findViewById<View>(R.id.toolbar_title) as TextView
        toolbarTitle.typeface = MyApplication.titleTypeface
    }
}
