/*
 * Shows an international gold chart web page under a banner ad. onCreateView adds the ad, turns on
 * JavaScript and automatic window opening, and loads one of two pages chosen by the portrait_only
 * boolean resource. GoldInterWebViewClient keeps link navigation inside the same WebView.
 * reloadWebView lets other code refresh the page; before the view is created webView is null and
 * the call does nothing. onResume logs a screen-view analytics event.
 */
package giant.studio.com.goldprice.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics
import giant.studio.com.goldprice.MyApplication
import giant.studio.com.goldprice.R
import giant.studio.com.goldprice.ads.AdBannerFactory
import giant.studio.com.goldprice.dialog.RateDialog

class GoldInterFragment : Fragment() {

    private var webView: WebView? = null
    private var adContainer: RelativeLayout? = null

    /**
     * Loading each requested URL in the same view and returning true means link taps never hand
     * off to another app.
     */
    class GoldInterWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
        }
    }

    /**
     * Same banner setup as in the chart screen: it needs adContainer to be set first, and any
     * exception simply leaves no ad.
     */
    private fun loadAdBanner() {
        try {
            val factory = AdBannerFactory(requireContext())
            val adView = factory.createAdView()
            adContainer!!.addView(adView)
            val adRequest = AdRequest.Builder()
                    .build()
            adView.loadAd(adRequest)
        } catch (e: Exception) {
        }

    }

    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "GoldInterScreen")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity")
        MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    /**
     * Reloads whatever page the WebView currently shows; callable only after onCreateView has
     * assigned webView.
     */
    fun reloadWebView() {
        webView?.reload()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_gold_inter_chart_section, container, false)

        adContainer = rootView.findViewById<View>(R.id.adMobView) as RelativeLayout
        loadAdBanner()

        webView = rootView.findViewById<View>(R.id.webview) as WebView?
        webView?.setWebChromeClient(WebChromeClient())
        webView?.getSettings()?.javaScriptCanOpenWindowsAutomatically = true
        webView?.getSettings()?.javaScriptEnabled = true
        webView?.getSettings()?.pluginState = WebSettings.PluginState.ON
        webView?.getSettings()?.defaultFontSize = 18

        // A true portrait_only value selects the first page, and any other configuration selects
        // the second.
        if (resources.getBoolean(R.bool.portrait_only)) {
            webView?.loadUrl("http://goldprice.example/api/mysql3/android/gold/interchart.php")
        } else {
            webView?.loadUrl("http://goldprice.example/api/mysql3/android/gold/interchart_ipad.php")
        }

        // From here on, every link the loaded page opens goes through GoldInterWebViewClient and
        // stays in this WebView.
        webView?.setWebViewClient(GoldInterWebViewClient())

        // Show a Rate Dialog
        try {
            // As in the chart screen, RateDialog decides whether to prompt each time this view is
            // created.
            RateDialog.shouldShowRateDialog(requireContext())
        } catch (e: KotlinNullPointerException) {
        }

        return rootView
    }

}
