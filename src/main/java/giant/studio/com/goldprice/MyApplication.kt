/*
 * Holds process-wide values in companion fields that start as null, so any screen can read them
 * without a reference to the application object; both activities read titleTypeface and analytics
 * from here.
 */
package giant.studio.com.goldprice

import android.app.Application
import android.graphics.Typeface
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class MyApplication : Application() {

    companion object {
        var remoteConfig: FirebaseRemoteConfig? = null
        var currencyCode: String? = null
        var bannerAdUnitId: String? = null
        var interstitialAdUnitId: String? = null
        var emergencyMode: String? = null
        var lastUpdated: String? = null
        var sourceName: String? = null
        var apiUrl: String? = null
        /**
         * Passed straight to setTypeface, so a null value leaves the default typeface in place.
         */
        var titleTypeface: Typeface? = null
        var analytics: FirebaseAnalytics? = null
        var inAppReview: String? = null
        var adWaitMode: String? = null
        var rateInterval: String? = null
    }
}
