/*
 * Hosts the app's main screen: it picks a drawer or toolbar layout from the portrait_only resource
 * flag, swaps content fragments from navigation menu choices, and reloads the visible page from
 * the action bar. Navigation records a page code in the shared selectedPage, and the reload
 * handler reads it to choose which fragment type to cast to and which load to start. onCreate may
 * also show SlashActivity's interstitial ad, either at once or after AdWaitTask polls for it. The
 * share action builds a Facebook link dialog whose result comes back through onActivityResult and
 * CallbackManager into ShareCallback.
 */
package giant.studio.com.goldprice

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.facebook.CallbackManager
import com.facebook.appevents.AppEventsLogger
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.firebase.analytics.FirebaseAnalytics

import giant.studio.com.goldprice.firebase.Analytics
import giant.studio.com.goldprice.fragment.AppSuggestFragment
import giant.studio.com.goldprice.fragment.GoldChartFragment
import giant.studio.com.goldprice.fragment.GoldFragment
import giant.studio.com.goldprice.fragment.GoldInterFragment
import giant.studio.com.goldprice.fragment.NewsFragment
import giant.studio.com.goldprice.fragment.StaticGoldFragment
import giant.studio.com.goldprice.model.ExchangeRate
import giant.studio.com.goldprice.model.GoldPrice
import giant.studio.com.goldprice.model.News

/**
 * Acts as its own NavigationView listener, and both setup paths register this instance.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created anew by each shareOnFacebook call and null until then, so onActivityResult forwards
     * nothing before the first share.
     */
    private var callbackManager: CallbackManager? = null
    private var shareDialog: ShareDialog? = null
    private var toolbar: Toolbar? = null
    /**
     * Counts AdWaitTask re-runs for this activity instance; onPostExecute stops polling once it
     * passes 8.
     */
    private var retryCount = 0

    /**
     * Process-wide state shared with other screens. appContext keeps the application context once
     * onCreate has run.
     */
    companion object {
        var historyItems: ArrayList<GoldPrice>? = null
        var newsItems: ArrayList<News>? = null

        var preferences: SharedPreferences? = null

        /**
         * Page code of the drawer choice: 0 gold, 1 chart, 2 international chart, 3 news, 4
         * statistics, 6 suggested apps. onOptionsItemSelected reloads only 0, 2, 3 and 4.
         */
        var selectedPage = 0
        /**
         * When true, onCreate skips both ad paths.
         */
        var adShown = false

        var analytics: FirebaseAnalytics? = null
        var appContext: Context? = null

        lateinit var reviewManager: ReviewManager
        var reviewInfo: ReviewInfo? = null

        var currentGoldPrice: GoldPrice? = null
        var currentExchangeRate: ExchangeRate? = null
        var goldPriceItems: ArrayList<GoldPrice>? = null
        var last15DaysItems: ArrayList<GoldPrice>? = null
        var last30DaysItems: ArrayList<GoldPrice>? = null
        var last90DaysItems: ArrayList<GoldPrice>? = null
        var last185DaysItems: ArrayList<GoldPrice>? = null
    }

    /**
     * Landscape setup: installs the toolbar without a drawer toggle, styles only the title
     * TextView, wires the navigation view and shows GoldFragment.
     */
    private fun setupToolbarLayout() {
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar?.setTitleTextColor(Color.BLACK)
        try {
            val childCount = toolbar!!.childCount
            if (childCount > 0) {
                var i = 0
                // Walks the children with i one ahead of the index. For childCount 3 it checks
                // children 0, 1 and 2 and leaves when i reaches 3, or earlier once it finds and
                // styles the TextView whose text equals the toolbar title.
                while (true) {
                    i++
                    val tv = toolbar?.getChildAt(i - 1)
                    if (tv is TextView) {
                        if (tv.getText() == toolbar!!.title) {
                            tv.typeface = MyApplication.titleTypeface
                            tv.textSize = 24.0f
                            // this is a titleTextView
                            break
                        }
                    }
                    if (i >= childCount) {
                        break
                    }
                }
            }
        } catch (e: KotlinNullPointerException) {
        }
        val navigationView = findViewById<View>(R.id.nav_view) as NavigationView

        navigationView.setNavigationItemSelectedListener(this)

        val m = navigationView.menu
        // Checks the first menu entry while GoldFragment is put in place below.
        m.getItem(0).isChecked = true

        var fragment: Fragment? = null
        try {
            // Reflection needs a public no-argument constructor; any failure is printed and leaves
            // fragment null.
            fragment = GoldFragment::class.java.newInstance()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Replaces whatever currently fills flContent; the !! on fragment sits inside this
            // try.
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.flContent, fragment!!)
                .commit()
        } catch (e: KotlinNullPointerException) {
        }
    }

    /**
     * Maps a drawer entry to a page code, a toolbar title and a fragment class, then swaps the
     * fragment and closes the drawer. Settings and rate return early, so they keep the current
     * page, selectedPage and the open drawer.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        val fragmentClass: Class<*>
        when (item.itemId) {
            R.id.nav_gold -> {
                selectedPage = 0
                toolbar?.title = "ราคาทอง"
                fragmentClass = GoldFragment::class.java
            }
            R.id.nav_chart -> {
                selectedPage = 1
                toolbar?.title = "กราฟราคา"
                fragmentClass = GoldChartFragment::class.java
            }
            R.id.nav_chartinter -> {
                selectedPage = 2
                toolbar?.title = "กราฟต่างประเทศ"
                fragmentClass = GoldInterFragment::class.java
            }
            R.id.nav_static -> {
                // Statistics uses code 4 and news uses 3, the same codes onOptionsItemSelected
                // switches on.
                selectedPage = 4
                toolbar?.title = "สถิติราคา"
                fragmentClass = StaticGoldFragment::class.java
            }
            R.id.nav_news -> {
                selectedPage = 3
                toolbar?.title = "บทวิเคราะห์"
                fragmentClass = NewsFragment::class.java
            }
            R.id.nav_setting -> {
                startActivity(Intent(this, SettingsActivity::class.java))
                return true
            }
            R.id.nav_app -> {
                selectedPage = 6
                toolbar?.title = "แอพแนะนำ"
                fragmentClass = AppSuggestFragment::class.java
            }
            R.id.nav_rate -> {
                try {
                    Analytics.logEvent("menu_click_rate", "")
                    // Opens the store page through the market scheme; if no app handles it, the
                    // catch shows a toast instead.
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=giant.studio.com.goldprice")
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    Toast.makeText(this, "ไม่พบ Google Play", Toast.LENGTH_SHORT).show()
                }

                return true
            }
            else -> fragmentClass = GoldFragment::class.java
        }

        var fragment: Fragment? = null
        try {
            // Same reflection path as the setup methods: a failure leaves fragment null.
            fragment = fragmentClass.newInstance() as Fragment
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Insert the fragment
        try {
            supportFragmentManager.beginTransaction().replace(R.id.flContent, fragment!!).commit()
        } catch (e: KotlinNullPointerException) {
        }

        try {
            // The nullable cast and the safe call let this run when the layout has no
            // drawer_layout; the landscape setup never looks one up.
            val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout?
            drawer?.closeDrawer(GravityCompat.START)
        } catch (e: NullPointerException) {
        }

        return true
    }

    /**
     * Portrait setup: the same toolbar and navigation wiring as setupToolbarLayout, plus an
     * ActionBarDrawerToggle that ties the drawer to the toolbar's navigation button.
     * savedInstanceState is not read, so GoldFragment replaces flContent on every call.
     */
    fun setupDrawerLayout(savedInstanceState: Bundle?) {
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar?.setTitleTextColor(Color.BLACK)
        try {
            val childCount = toolbar!!.childCount
            if (childCount > 0) {
                var i = 0
                while (true) {
                    i++
                    val tv = toolbar!!.getChildAt(i - 1)
                    // Unlike the landscape path, this styles every TextView child, not only the
                    // title.
                    if (tv is TextView) {
                        tv.typeface = MyApplication.titleTypeface
                        // Density must exceed 1.5: at 2.0 the size is 24, and at exactly 1.5 it is
                        // 20.
                        if (resources.displayMetrics.density > 1.5)
                            tv.textSize = 24.0f
                        else
                            tv.textSize = 20.0f
                    }
                    if (i >= childCount) {
                        break
                    }
                }
            }
        } catch (e: KotlinNullPointerException) {
        }

        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )

        drawer.setDrawerListener(toggle)
        // syncState aligns the toggle with the drawer's current open or closed state; the
        // setNavigationIcon call after it replaces the toggle's icon with ic_menu_24dp.
        toggle.syncState()
        toolbar?.setNavigationIcon(R.drawable.ic_menu_24dp)

        val navigationView = findViewById<View>(R.id.nav_view) as NavigationView

        navigationView.setNavigationItemSelectedListener(this)

        val m = navigationView.menu
        m.getItem(0).isChecked = true

        var fragment: Fragment? = null
        try {
            fragment = GoldFragment::class.java.newInstance()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.flContent, fragment!!)
                .commit()
        } catch (e: KotlinNullPointerException) {
        }

    }

    /**
     * Forwards activity results to the Facebook CallbackManager so a finished share dialog reaches
     * ShareCallback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            callbackManager?.onActivityResult(requestCode, resultCode, data)
        } catch (e: NullPointerException) {
        }

    }

    /**
     * portrait_only is read twice, once to lock the orientation and once to pick the setup path,
     * so the two always agree.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        requestedOrientation =
            if (resources.getBoolean(R.bool.portrait_only)) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setContentView(R.layout.activity_main)
        appContext = applicationContext
        // Both setup paths below show GoldFragment first.
        selectedPage = 0

        if (resources.getBoolean(R.bool.portrait_only)) {
            //in case of portrait
            setupDrawerLayout(savedInstanceState)
        } else {
            //in case of landscape
            setupToolbarLayout()
        }

        if (!adShown)
            try {
                // adWaitMode "1" takes the polling path through AdWaitTask. Any other value shows
                // SlashActivity's ad at once if it is set.
                if(MyApplication.adWaitMode=="1"){
                    AdWaitTask().execute("")
                } else{
                    val ad: InterstitialAd? = SlashActivity.interstitialAd
                    ad?.show(this)
                }
            } catch (e: NullPointerException) {
            }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Reload runs over every attached fragment and casts each to the type expected for
     * selectedPage. A fragment of another type throws ClassCastException, which shows the error
     * toast instead. Pages 1 and 6 only show the cannot-refresh toast.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        if (item.itemId == R.id.action_settings) {
            Analytics.logEvent("click_reload", "")
            val frags = supportFragmentManager.fragments
            try {
                for (f in frags) {
                    if (f != null) {
                        when (selectedPage) {
                            0 -> (f as GoldFragment).PriceFetchTask().execute("")
                            3 -> (f as NewsFragment).NewsLoadTask(true).execute("")
                            2 -> (f as GoldInterFragment).reloadWebView()
                            4 -> (f as StaticGoldFragment).StaticLoadTask(true).execute("")
                            else -> Toast.makeText(
                                this,
                                "หน้านี้ไม่สามารถรีเฟรชได้",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            } catch (cce: ClassCastException) {
                Log.e("Item Select", cce.message)
                Toast.makeText(
                    this,
                    "พบข้อผิดพลาดไปสามารถรีดเฟรชได้ในตอนนี้",
                    Toast.LENGTH_LONG
                ).show()
            } catch (npe: NullPointerException) {
                Log.e("Item Select", npe.message)
                Toast.makeText(
                    this,
                    "พบข้อผิดพลาดไปสามารถรีดเฟรชได้ในตอนนี้",
                    Toast.LENGTH_LONG
                ).show()
            }

        } else if (item.itemId == R.id.action_facebook) {
            shareOnFacebook()
        }

        // Both handled items still return the superclass result.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Paired with activateApp in onResume to mark the app inactive and active for Facebook
        // app-event logging.
        AppEventsLogger.deactivateApp(this)
    }

    override fun onResume() {
        super.onResume()
        AppEventsLogger.activateApp(this)
    }

    /**
     * Each call replaces callbackManager and shareDialog and registers a fresh ShareCallback. When
     * the dialog cannot show link content, nothing is displayed.
     */
    fun shareOnFacebook() {
        Analytics.logEvent("click_share", "")
        callbackManager = CallbackManager.Factory.create()
        shareDialog = ShareDialog(this)

        shareDialog?.registerCallback(callbackManager, ShareCallback())

        if (ShareDialog.canShow(
                ShareLinkContent::class.java
            )
        ) {
            val linkContent = ShareLinkContent.Builder()
                .setContentTitle(getString(R.string.facebook_share_title))
                .setContentDescription(getString(R.string.facebook_share_detail))
                .setContentUrl(Uri.parse("https://share.example/page/"))
                .build()
            shareDialog?.show(linkContent)
        }
    }

    /**
     * Polls for SlashActivity.interstitialAd. Each run sleeps 500 ms off the main thread, then
     * checks on the main thread and either starts another run or shows the ad.
     */
    private inner class AdWaitTask : AsyncTask<String, Void, String>() {

        override fun onPreExecute() {
        }

        override fun doInBackground(vararg urls: String): String {
            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }

            // onPostExecute does not use this result string.
            return "np"
        }

        override fun onPostExecute(result: String) {
            try {
                // Wait for the interstitial ad to load, retrying a limited number of times
                if (SlashActivity.interstitialAd == null && retryCount <= 8) {
                    // retryCount starts at 0, and re-runs happen while it is 0 through 8. That
                    // allows up to 10 runs of about 500 ms each, roughly 5 s, before falling
                    // through.
                    retryCount++
                    AdWaitTask().execute()
                    return
                }
            } catch (e: KotlinNullPointerException) {
                return
            }

            try {
                val ad: InterstitialAd? = SlashActivity.interstitialAd
                // Reached once the ad exists or the retries are spent; a still-null ad makes this
                // a no-op.
                ad?.show(this@MainActivity)
            } catch (e: NullPointerException) {
            }

        }
    }
}
