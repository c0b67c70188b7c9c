/*
 * Shows one news item, fetched by the id passed in the launching intent. onCreate fixes the screen
 * orientation from a resource flag and starts NewsLoadTask only when the device already has that
 * orientation. The task shows a progress dialog, fetches the item on a background thread into
 * newsItem, then binds title, HTML body and date on the main thread. The dialog is shared state
 * and is closed after the load, when the WebView finishes rendering, or when the activity is
 * destroyed. A banner ad and a screen-view analytics event are added independently of the load.
 */
package giant.studio.com.goldprice

import android.app.ProgressDialog
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics
import giant.studio.com.goldprice.ads.AdBannerFactory
import giant.studio.com.goldprice.dialog.RateDialog
import giant.studio.com.goldprice.model.News
import giant.studio.com.goldprice.network2.NewsApi

class NewsActivity : AppCompatActivity() {
    private var toolbar: Toolbar? = null
    /**
     * Stays null until onPreExecute creates it, and stays null if creation throws.
     */
    private var progressDialog: ProgressDialog? = null // the legacy framework dialog
    private var adContainer: RelativeLayout? = null
    /**
     * True only when the current orientation already matches the required one; it gates the news
     * load in onCreate.
     */
    private var orientationLocked = false
    /**
     * Written on the background thread in doInBackground and read on the main thread in
     * onPostExecute.
     */
    private var newsItem: News? = null
    private var titleView: TextView? = null
    private var dateView: TextView? = null
    private var detailView: WebView? = null
    private var newsId: String? = null

    /**
     * Runs from onPostExecute rather than onCreate, so the views and the WebView client are set up
     * only once a load has finished.
     */
    private fun initViews() {
        titleView = findViewById<View>(R.id.txt_title) as TextView
        detailView = findViewById<View>(R.id.txt_detail) as WebView
        dateView = findViewById<View>(R.id.txt_date) as TextView
        titleView?.setTypeface(MyApplication.titleTypeface)
        dateView?.setTypeface(MyApplication.titleTypeface)
        detailView?.isVerticalScrollBarEnabled = false
        // Closes the dialog after the HTML has been rendered, because loadDataWithBaseURL returns
        // before rendering is done.
        detailView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                try {
                    if (progressDialog!!.isShowing) {
                        progressDialog?.dismiss()
                    }
                } catch (ignored: KotlinNullPointerException) {
                }
            }
        }
    }

    /**
     * Builds a banner, adds it to the container and requests an ad; any exception is swallowed so
     * an ad failure does not stop the screen.
     */
    private fun loadAd() {
        try {
            val adMobView = AdBannerFactory(baseContext).createAdView()
            adContainer!!.addView(adMobView)
            adMobView.loadAd(AdRequest.Builder().build())
        } catch (e: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val orientation = resources.configuration.orientation
        // Example: portrait_only is true and the device is in landscape, so portrait is requested,
        // orientationLocked stays false, and no load starts in this pass.
        if (resources.getBoolean(R.bool.portrait_only)) {
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                orientationLocked = true
            }
        } else {
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                orientationLocked = true
            }
        }
        setContentView(R.layout.activity_news)
        adContainer = findViewById<View>(R.id.adMobView) as RelativeLayout
        loadAd()
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayShowTitleEnabled(false)
        toolbar?.title = ""
        toolbar?.subtitle = ""
        val toolbarTitle = findViewById<View>(R.id.toolbar_title) as TextView
        toolbarTitle.setTypeface(MyApplication.titleTypeface)
        val data = intent.extras
        // No extras gives a null id; extras without the key give "0". With a null id, newsId!!
        // throws in doInBackground and the result becomes "np".
        newsId = if (data == null) {
            null
        } else {
            try {
                data.getString("news_id", "0")
            } catch (e: NullPointerException) {
                "0"
            }
        }
        val li = LayoutInflater.from(this)
        // Skipped when the orientation had to be changed, so no load runs while the screen is in
        // the wrong orientation.
        if (orientationLocked) {
            val mTask = NewsLoadTask()
            mTask.execute()
        }
        try {
            RateDialog.shouldShowRateDialog(this)
        } catch (ignored: KotlinNullPointerException) {
        }
    }


    override fun onDestroy() {
        // The window goes with the activity: a load still running then finds no dialog showing.
        progressDialog?.dismiss()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "NewsDetailScreen")
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "NewsActivity")
        // Logs a screen view on each resume; nothing is logged while analytics is null.
        MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }

    // Creates the options menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true without adding any items.
        return true
    }

    /**
     * Reports the outcome as a string: "p" when an item was fetched, "np" when the fetch returned
     * null or threw.
     */
    private inner class NewsLoadTask : AsyncTask<String?, Void?, String>() {
        protected override fun onPreExecute() {
            try {
                // Indeterminate dialog with an empty title; if creation throws one of the caught
                // exceptions, progressDialog keeps its previous value and the load still runs.
                progressDialog = ProgressDialog.show(this@NewsActivity, "", resources.getString(R.string.load), true)
            } catch (e: NullPointerException) {
                // Dialog cannot be created
            } catch (ignored: IllegalStateException) {
            } catch (ignored: IllegalArgumentException) {
            }
        }

        protected override fun doInBackground(vararg params: String?): String {
            // Overwritten on every path below, so the initial "p" is never returned as is.
            var mResult = "p"
            try {
                // Any exception, including the one from a null id, is treated the same as a null
                // item.
                newsItem = NewsApi.fetchNews(newsId!!)
                mResult = if (newsItem != null) {
                    "p"
                } else {
                    "np"
                }
            } catch (e: Exception) {
                mResult = "np"
            }
            try {
                // Holds the result for 1000 ms after the fetch, so the dialog stays up at least
                // that long; an interruption only ends the pause early.
                Thread.sleep(1000)
            } catch (ignored: InterruptedException) {
                Thread.interrupted()
            }
            return mResult
        }

        override fun onPostExecute(result: String) {
            // Runs for both results, so the views get their typeface and client even when the load
            // failed.
            initViews()
            // On "np" the views keep their layout contents and only the dialog is closed.
            if (result == "p") {
                try {
                    if (titleView != null) {
                        titleView!!.text = if (newsItem != null) newsItem!!.title else null
                    }
                    if (detailView != null) {
                        // The trim removes spaces and control characters at both ends of the
                        // detail, and the font size comes from a string resource.
                        val html = ("<div style=\"text-align:justify; font-size:"
                                + getString(R.string.news_txt_size)
                                + "px;\">"
                                + (if (newsItem != null) newsItem!!.detail?.trim { it <= ' ' } else null)
                                + "</div>")
                        // Empty base and history URLs; completion of this load triggers
                        // onPageFinished above.
                        detailView!!.loadDataWithBaseURL("", html, "text/html", "UTF-8", "")
                    }
                    if (dateView != null) {
                        // Shows the news_day label, a space, then the first 11 characters of
                        // updatedate.
                        dateView!!.text = resources.getString(R.string.news_day) + ' ' +
                                if (newsItem != null && newsItem!!.updatedate != null) newsItem!!.updatedate!!.substring(0, 11) else null
                    }
                } catch (e: NullPointerException) {
                }
            }
            try {
                // Second dismissal point; whichever of this and onPageFinished runs later finds
                // the dialog already closed.
                if (progressDialog!!.isShowing) {
                    progressDialog?.dismiss()
                }
            } catch (ignored: KotlinNullPointerException) {
            }
        }

    }

    companion object {
        private var emptyText = ""

    }
}
