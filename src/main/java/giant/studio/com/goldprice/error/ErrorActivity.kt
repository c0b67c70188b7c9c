/*
 * Shows the error screen and, when the loading layout is tapped, reruns the app's data load in the
 * background, then opens MainActivity or EmergencyActivity. The companion's loadData fetches the
 * gold JSON and hands it to parseData, which stores the latest price and exchange rate on
 * MainActivity; loadData then fills the history lists. onCreate starts an interstitial ad load
 * whose callbacks write SlashActivity.interstitialAd. After a successful load, DataLoadTask moves
 * on only once that field is set; otherwise RetryTask checks it every half second until a fixed
 * count runs out. All shared state lives in static fields on MainActivity, SlashActivity and
 * MyApplication.
 */
package giant.studio.com.goldprice.error

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.iid.FirebaseInstanceId
import giant.studio.com.goldprice.EmergencyActivity
import giant.studio.com.goldprice.MainActivity
import giant.studio.com.goldprice.MyApplication
import giant.studio.com.goldprice.R
import giant.studio.com.goldprice.SlashActivity
import giant.studio.com.goldprice.model.ExchangeRate
import giant.studio.com.goldprice.model.GoldPrice
import giant.studio.com.goldprice.network2.GoldApi
import java.util.Collections
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException

class ErrorActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var toolbar: Toolbar
    /**
     * Stays null until onCreate finds the textError view, and both tasks write their status text
     * through it.
     */
    var errorView: TextView? = null
        private set
    /**
     * Counts RetryTask rounds. It starts at 0 and is never reset within one activity instance.
     */
    private var retryCount = 0

    companion object {
        protected var interstitialAd: InterstitialAd? = null
            private set

        /**
         * The load that the start runs and a tap here repeats. It fills MainActivity's prices and
         * lists and gives "p" when every step ran, else "np".
         */
        fun loadData(context: Context): String {
            // The result stays "np" unless every step up to the assignment below finishes without
            // throwing.
            var resultDataLoad = "np"
            try
            {
                // A non-null token selects the config endpoint; otherwise the merged endpoint is
                // used. Both results go through the same parseData.
                val data = if (FirebaseInstanceId.getInstance().token != null) {
                    Log.e("RUN : ","WITH CONFIG")
                    GoldApi.fetchGoldConfig(context)
                }
                else {
                    Log.e("RUN : ","NO CONFIG")
                    GoldApi.fetchMergedGold()
                }

                // parseData catches its own JSON and null errors, so a bad body does not by itself
                // turn the result into "np".
                parseData(data)
                MainActivity.historyItems = GoldApi.fetchGoldPrices()
                // New lists replace the old ones before filling, so entries from an earlier load
                // never carry over.
                MainActivity.last15DaysItems = ArrayList()
                MainActivity.last30DaysItems = ArrayList()
                MainActivity.last90DaysItems = ArrayList()
                MainActivity.last185DaysItems = ArrayList()
                // This reverses the shared list in place, so every other reader of historyItems also
                // sees the reversed order.
                Collections.reverse(MainActivity.historyItems)
                try {
                    // After the reverse, each list keeps the first N entries. With 40 history
                    // items, the 185 and 90 lists get all 40, the 30 list gets 30 and the 15 list
                    // gets 15.
                    for (item in 0 until MainActivity.historyItems!!.size) {
                        if (item < 185)
                            MainActivity.last185DaysItems?.add(MainActivity.historyItems!![item])
                        if (item < 90)
                            MainActivity.last90DaysItems?.add(MainActivity.historyItems!![item])
                        if (item < 30)
                            MainActivity.last30DaysItems?.add(MainActivity.historyItems!![item])
                        if (item < 15)
                            MainActivity.last15DaysItems?.add(MainActivity.historyItems!![item])
                    }
                } catch (e2: KotlinNullPointerException) {

                }
                // This line is reached only if nothing above threw an exception that escaped to
                // the outer catch.
                resultDataLoad = "p"
            }
            catch (e : Exception)
            { }
            return resultDataLoad
        }

        private fun parseData(data: JSONArray?) {
            try {
                // Element 0 of the array holds the gold rows and element 1 holds the exchange rate
                // rows.
                val goldRows = data!!.getJSONArray(0)
                val goldCount = goldRows.length()
                var gold: GoldPrice? = null
                // Each row overwrites gold, so only the last row is kept. An empty array stores
                // null as the current price.
                for (i in 0 until goldCount) {
                    val row = goldRows.getJSONObject(i)
                    var map = HashMap<String, String>()
                    map["id"] = row.getString("id")
                    map["date"] = row.getString("date")
                    map["bar99_buy"] = row.getString("bar99_buy")
                    map["bar99_sell"] = row.getString("bar99_sell")
                    map["ornament96_buy_g"] = row.getString("ornament96_buy_g")
                    map["ornament96_buy"] = row.getString("ornament96_buy")
                    map["ornament96_sell"] = row.getString("ornament96_sell")
                    map["ornament90_buy_g"] = row.getString("ornament90_buy_g")
                    map["ornament90_buy"] = row.getString("ornament90_buy")
                    map["ornament80_buy_g"] = row.getString("ornament80_buy_g")
                    map["ornament80_buy"] = row.getString("ornament80_buy")
                    map["ornament50_buy_g"] = row.getString("ornament50_buy_g")
                    map["ornament50_buy"] = row.getString("ornament50_buy")
                    map["ornament40_buy_g"] = row.getString("ornament40_buy_g")
                    map["ornament40_buy"] = row.getString("ornament40_buy")
                    map["ornament99_buy_g"] = row.getString("ornament99_buy_g")
                    map["ornament99_buy"] = row.getString("ornament99_buy")
                    map["diff"] = row.getString("diff")
                    gold = GoldPrice(map)
                }
                // This runs only if every row parsed. A missing key throws first and leaves the
                // previous currentGoldPrice in place.
                MainActivity.currentGoldPrice = gold
            } catch (exej: JSONException) {
            } catch (l: KotlinNullPointerException) {
            }
            //EXCHANGE RATE
            try {
                // A null data throws here and is caught, leaving currentExchangeRate unchanged.
                val rateRows = data!!.getJSONArray(1)
                val rateCount = rateRows.length()
                var rate: ExchangeRate? = null
                // As with gold, each row replaces rate, so the last row wins and an empty array
                // stores null.
                for (i in 0 until rateCount) {
                    val row = rateRows.getJSONObject(i)
                    var map = HashMap<String, String>()
                    map["id"] = row.getString("id")
                    map["date"] = row.getString("date")
                    map["us"] = row.getString("us")
                    map["exchange"] = row.getString("exchange")
                    map["thai"] = row.getString("thai")
                    rate = ExchangeRate(map)
                }
                MainActivity.currentExchangeRate = rate
            } catch (e1: JSONException) {
                Log.e("log_tag", "Error parsing data $e1")
            } catch (r: KotlinNullPointerException) {
            }

        }

        /**
         * The callbacks run later, on ad events. A loaded ad goes into
         * SlashActivity.interstitialAd and a failed load sets it to null; the tasks below check
         * that field.
         */
        fun loadInterstitialAd(context: Context) {
            val request = AdRequest.Builder().build()
            try {
                // The fallback below runs only if this call throws right away, not when the ad
                // later fails to load.
                InterstitialAd.load(context, MyApplication.interstitialAdUnitId, request, object : InterstitialAdLoadCallback() {

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {

                        SlashActivity.interstitialAd = interstitialAd

                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        SlashActivity.interstitialAd = null

                    }
                })
            } catch (e: Exception) {
                // Fall back to the fixed ad unit
                InterstitialAd.load(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request, object : InterstitialAdLoadCallback() {

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {

                        SlashActivity.interstitialAd = interstitialAd

                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        SlashActivity.interstitialAd = null

                    }
                })
            }

        }
    }

    /**
     * Runs loadData off the main thread after a tap, then picks the next screen from the result.
     */
    private inner class DataLoadTask : AsyncTask<String, Void, String>() {

        override fun doInBackground(vararg urls: String?): String {

            val resultDataLoad = loadData(this@ErrorActivity)

            try {
                // This half-second pause delays the result even when the load finished quickly.
                Thread.sleep(500L)
            } catch (ex: InterruptedException) {
                Thread.interrupted()
            }

            return resultDataLoad
        }

        override fun onPreExecute() {
            errorView?.text = resources.getString(R.string.load)
        }

        override fun onPostExecute(result: String) {
            // Any value other than "0" ignores the result and opens EmergencyActivity, even when
            // the load failed.
            if (MyApplication.emergencyMode == "0") {
                if (result == "p") {
                    try {
                        // When the load succeeds but no ad is ready yet, the task hands off to
                        // RetryTask instead of opening MainActivity.
                        if (SlashActivity.interstitialAd != null) {
                            val intent = Intent(this@ErrorActivity, MainActivity::class.java)
                            startActivity(intent)
                            finish()
                        } else {
                            RetryTask().execute("")
                        }
                    } catch (k: NullPointerException) {
                        errorView?.text = resources.getString(R.string.error_massage)
                        // Re-enabling the layout is what allows another tap. The success branches
                        // leave it disabled and finish the activity.
                        findViewById<View>(R.id.layout_loading).isEnabled = true
                    }

                } else {
                    errorView?.text = resources.getString(R.string.error_massage)
                    findViewById<View>(R.id.layout_loading).isEnabled = true
                }
            } else {
                val intent = Intent(this@ErrorActivity, EmergencyActivity::class.java)
                startActivity(intent)
                finish()
            }

        }

    }


    /**
     * Waits for the interstitial ad without loading any data, checking once per half-second run.
     */
    private inner class RetryTask : AsyncTask<String, Void, String>() {

        override fun onPreExecute() {

        }

        override fun doInBackground(vararg urls: String?): String {

            try {
                Thread.sleep(500L)
            } catch (ex: InterruptedException) {
                Thread.interrupted()
            }

            return "np"
        }

        override fun onPostExecute(result: String) {
            try {
                // The check passes while retryCount is 0 through 7, so at most nine RetryTask runs
                // happen, about 4.5 seconds in total. After that, MainActivity opens with or
                // without an ad.
                if (SlashActivity.interstitialAd == null && retryCount <= 7) {
                    retryCount++
                    RetryTask().execute()
                } else {
                    val intent = Intent(this@ErrorActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            } catch (e2: NullPointerException) {
                val intent = Intent(this@ErrorActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error)
        // Initialize and assign variable
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle.typeface = MyApplication.titleTypeface
        // The ad load starts here, before any tap, so it can finish while the data load is
        // running.
        loadInterstitialAd(this)
        findViewById<LinearLayout>(R.id.layout_loading).setOnClickListener(this)
        errorView = findViewById(R.id.textError)
        errorView?.typeface = MyApplication.titleTypeface
        val text1 = findViewById<TextView>(R.id.txt_loading)
        text1.typeface = MyApplication.titleTypeface
    }

    override fun onResume() {
        super.onResume()
        var bundle = Bundle()
        bundle.putString("screen_name", "ErrorScreen")
        bundle.putString("screen_class", "ErrorActivity")
        // Nothing is logged when analytics is null.
        MyApplication.analytics?.logEvent("screen_view", bundle)
    }
    override fun onClick(v: View) {
        if (v.id == R.id.layout_loading) {
            // A tap starts a load; the next tap counts only after a load that failed.
            v.isEnabled = false
            DataLoadTask().execute()
        }
    }

}
