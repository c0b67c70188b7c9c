package giant.studio.com.goldprice.ads

import android.content.Context
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import giant.studio.com.goldprice.MyApplication

/**
 * Builds the banner that each screen adds to its adMobView; the unit id comes from remote config.
 */
class AdBannerFactory(private val context: Context) {

    fun createAdView(): AdView {
        val adView = AdView(context)
        adView.setAdSize(AdSize.BANNER)
        adView.adUnitId = MyApplication.bannerAdUnitId
        return adView
    }
}
