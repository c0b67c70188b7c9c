/*
 * Starts the app. On create it puts analytics and a review manager into MainActivity's static
 * fields, asks for a review flow and sets remote config defaults. When fetchAndActivate completes,
 * it copies each config value into MyApplication and starts the interstitial load. If the network
 * is up, a background price load runs, and its result together with MyApplication.emergencyMode
 * picks the next screen; with no network it goes straight to ErrorActivity. Every path starts one
 * activity and finishes this one, so back does not return here.
 */
package giant.studio.com.goldprice

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import giant.studio.com.goldprice.error.ErrorActivity
import giant.studio.com.goldprice.network.NetworkChecker

/**
 * The launcher. It sets up the shared services, reads remote config, loads the interstitial and
 * the prices, then opens MainActivity, EmergencyActivity or, when it cannot load, ErrorActivity.
 */
class SlashActivity : AppCompatActivity() {

    /**
     * Kept in the companion so it lives past this activity, which finishes as soon as it opens the
     * next screen; the tests set it back to null before each run.
     */
    companion object {
        var interstitialAd: InterstitialAd? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_slash)

        MyApplication.analytics = FirebaseAnalytics.getInstance(this)
        MainActivity.analytics = MyApplication.analytics
        MainActivity.reviewManager = ReviewManagerFactory.create(this)
        // The review info arrives later. If the request fails, MainActivity.reviewInfo keeps its
        // earlier value, which is null on a fresh start.
        MainActivity.reviewManager.requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                MainActivity.reviewInfo = task.result
            }
        }

        val remoteConfig = FirebaseRemoteConfig.getInstance()
        MyApplication.remoteConfig = remoteConfig
        // apiKey empty keeps the built-in API URL; the ad unit ids are the app's own.
        remoteConfig.setDefaultsAsync(
            mapOf(
                "apiKey" to "",
                "currencySymbol" to "0",
                "shareText" to "5",
                "newsUrl" to "0",
                "adUnitId" to "0",
                "silverRateUrl" to "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                "goldRateUrl" to "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
            )
        )
        // This listener runs on both success and failure. On failure, getString returns the last
        // activated values or the defaults above, so currencySymbol "0" keeps emergency mode off.
        remoteConfig.fetchAndActivate().addOnCompleteListener {
            MyApplication.apiUrl = remoteConfig.getString("apiKey")
            MyApplication.emergencyMode = remoteConfig.getString("currencySymbol")
            MyApplication.rateInterval = remoteConfig.getString("shareText")
            MyApplication.inAppReview = remoteConfig.getString("newsUrl")
            MyApplication.adWaitMode = remoteConfig.getString("adUnitId")
            MyApplication.interstitialAdUnitId = remoteConfig.getString("silverRateUrl")
            MyApplication.bannerAdUnitId = remoteConfig.getString("goldRateUrl")

            // Called on both branches below, so the interstitial load starts even when the
            // no-network path goes to ErrorActivity.
            ErrorActivity.loadInterstitialAd(this)
            if (NetworkChecker(this).isNetworkAvailable()) {
                StartLoadTask().execute()
            } else {
                open(ErrorActivity::class.java)
            }
        }
    }

    private fun open(next: Class<*>) {
        startActivity(Intent(this, next))
        finish()
    }

    private inner class StartLoadTask : AsyncTask<String, Void, String>() {

        /**
         * Runs off the main thread; the string it returns is the only thing onPostExecute reads
         * from the load.
         */
        override fun doInBackground(vararg urls: String?): String = ErrorActivity.loadData(this@SlashActivity)

        override fun onPostExecute(result: String) {
            when {
                // Emergency mode comes first: any value other than "0", e.g. "1", opens
                // EmergencyActivity even when the load returned "p".
                MyApplication.emergencyMode != "0" -> open(EmergencyActivity::class.java)
                result == "p" -> open(MainActivity::class.java)
                else -> open(ErrorActivity::class.java)
            }
        }
    }
}
