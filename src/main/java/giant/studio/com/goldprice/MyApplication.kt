package giant.studio.com.goldprice

import android.app.Application
import android.graphics.Typeface
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class MyApplication : Application() {

    /**
     * Process-wide values shared by every screen. Each starts null, so any reader has to cope with
     * null until something assigns it.
     */
    companion object {
        var remoteConfig: FirebaseRemoteConfig? = null
        var currencyCode: String? = null
        var goldRateUrl: String? = null
        var silverRateUrl: String? = null
        var currencySymbol: String? = null
        var lastUpdated: String? = null
        var sourceName: String? = null
        var apiKey: String? = null
        var titleTypeface: Typeface? = null
        var analytics: FirebaseAnalytics? = null
        var newsUrl: String? = null
        var adUnitId: String? = null
        var shareText: String? = null
    }
}
