/*
 * Displays a paged list of news items in a ListView, backed by MainActivity.newsItems so that rows
 * survive when the view is recreated. onCreateView builds the adapter over that shared list and
 * adds a scroll listener. When the last row is visible and no request is pending, the listener
 * starts a NewsLoadTask. The task fetches a page from NewsApi in the background, using itemCount
 * as the offset, then appends it on the main thread and rebuilds or refreshes the adapter.
 */
package giant.studio.com.goldprice.fragment

import android.app.ProgressDialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics

import giant.studio.com.goldprice.MainActivity
import giant.studio.com.goldprice.MyApplication
import giant.studio.com.goldprice.NewsActivity
import giant.studio.com.goldprice.R
import giant.studio.com.goldprice.ads.AdBannerFactory
import giant.studio.com.goldprice.adapter.NewsAdapter
import giant.studio.com.goldprice.network2.NewsApi
import giant.studio.com.goldprice.dialog.RateDialog
import giant.studio.com.goldprice.model.News

/**
 * Shows news rows from the shared MainActivity.newsItems list and pages through it using the
 * number of rows already held as the offset.
 */
class NewsFragment : Fragment(), AdapterView.OnItemClickListener {

    private var listView: ListView? = null
    /**
     * Offset passed to NewsApi.fetchNewsList, reset to the shared list's size after each page, so
     * with 8 rows held the next request starts at 8. Zero makes the next arriving page rebuild the
     * adapter instead of refreshing it.
     */
    var itemCount: Int = 0
    /**
     * Set when a page request starts. It is cleared after a page of at least 8 arrives, so a short
     * page stops further loading, or after a request that threw, so the next scroll asks again.
     */
    private var loading: Boolean = false
    private var adapter: NewsAdapter? = null
    private var adContainer: RelativeLayout? = null
    private val handler = Handler()

    /**
     * Adds a new banner to adMobView and requests an ad. Any exception, such as requireContext
     * failing when detached or a missing container, is swallowed, so the list still shows without
     * an ad.
     */
    private fun loadBannerAd() {
        try {
            val context = requireContext()
            val factory = AdBannerFactory(context)
            val adView = factory.createAdView()
            adContainer!!.apply {
                addView(adView)
            }
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        } catch (e: Exception) {

        }
    }

    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString("screen_name", "NewsScreen")
        bundle.putString("screen_class", "MainActivity")
        MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        try {
            val intent = Intent(activity, NewsActivity::class.java)
            // position indexes the shared list directly, which lines up with the rows because the
            // adapter wraps that same list. A null list raises the caught exception and nothing
            // opens.
            intent.putExtra("news_id", MainActivity.newsItems!![position].id.toString())
            startActivity(intent)
        } catch (e: KotlinNullPointerException) {

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_news_lotto, container, false)

        adContainer = view.findViewById(R.id.adMobView)
        loadBannerAd()

        listView = view.findViewById(R.id.list_news)

        // When rows are already held, itemCount takes their count, so paging resumes after them
        // instead of refetching from zero.
        if (MainActivity.newsItems == null) {
            MainActivity.newsItems = arrayListOf()
        } else {
            try {
                itemCount = MainActivity.newsItems!!.size
            } catch (e: KotlinNullPointerException) {

            }
        }

        try {
            adapter = NewsAdapter(requireActivity(), R.layout.item_gold_layout, MainActivity.newsItems!!)
            listView?.adapter = adapter
        } catch (e: KotlinNullPointerException) {

        }

        listView?.onItemClickListener = this
        listView?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(absListView: AbsListView, i: Int) {

            }

            override fun onScroll(absListView: AbsListView, i: Int, i1: Int, i2: Int) {
                // Load the next page once the last row becomes visible
                if (i + i1 == i2) {
                    // With an empty list, 0 + 0 == 0 also holds, so the first scroll callback
                    // starts loading the first page. Setting the flag before posting means later
                    // callbacks start nothing until the task clears it.
                    if (!loading) {
                        loading = true
                        // Posting moves the execute call out of the scroll callback to a later
                        // message on the handler's thread.
                        handler.postDelayed({ NewsLoadTask().execute("") }, 0)
                    }
                }
            }
        })

        try {
            val context = requireContext()
            RateDialog.shouldShowRateDialog(context)
        } catch (ed: KotlinNullPointerException) {

        }

        return view
    }

    inner class NewsLoadTask : AsyncTask<String, Void, String> {

        private var progressDialog: ProgressDialog? = null

        private var newsItems: ArrayList<News>? = null

        constructor() : super()

        /**
         * A reset swaps in a new empty shared list and zeroes the offset. The next page then takes
         * the itemCount == 0 path, which rebuilds the adapter over the new list object; the old
         * adapter still wraps the old list.
         */
        constructor(reset: Boolean) : super() {
            if (reset) {
                MainActivity.newsItems = arrayListOf()
                itemCount = 0
            }
        }

        /**
         * Returns "p" when the fetch succeeded and "np" when it threw, leaving newsItems null.
         * Either way it first waits 500 ms, and an interrupt during that wait only clears the
         * thread's interrupted status.
         */
        override fun doInBackground(vararg strings: String): String? {
            var response = "np"
            try {
                newsItems = NewsApi.fetchNewsList(this@NewsFragment.itemCount)
                response = "p"
            } catch (e: Exception) {

            }

            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }

            return response
        }

        /**
         * Trace: with 8 rows held, a page of 8 makes the list 16 rows, itemCount becomes 16 and
         * loading clears. A page of 5 leaves loading set, so later scrolls request nothing.
         */
        override fun onPostExecute(s: String) {
            if (s == "np") {
                loading = false
            }
            try {
                if (MainActivity.newsItems != null) {
                    // If the fetch threw, newsItems is null and this throws into the outer catch.
                    // Nothing is added.
                    MainActivity.newsItems!!.addAll(newsItems!!)
                }

                // Zero means no rows were held before this page, so a new adapter is built;
                // otherwise the existing adapter already wraps the shared list and only needs a
                // refresh.
                if (itemCount == 0) {
                    try {
                        if (MainActivity.newsItems != null) {
                            adapter = NewsAdapter(this@NewsFragment.activity!!, R.layout.item_gold_layout, MainActivity.newsItems!!)
                        }
                        if (listView != null) {
                            listView?.adapter = adapter
                        }
                    } catch (e: KotlinNullPointerException) {

                    }

                } else {
                    adapter?.notifyDataSetChanged()
                }

                try {
                    itemCount = MainActivity.newsItems!!.size
                } catch (ignored: KotlinNullPointerException) {

                }

                // A full page means more items may follow
                try {
                    if (newsItems!!.size >= 8) {
                        loading = false
                    }
                } catch (e: KotlinNullPointerException) {

                }

            } catch (e: NullPointerException) {

            }

            try {
                if (progressDialog != null) {
                    if (progressDialog!!.isShowing) {
                        progressDialog?.dismiss()
                    }
                }
            } catch (ignored: NullPointerException) {

            } catch (ignored: IllegalStateException) {

            } catch (ignored: IllegalArgumentException) {

            }

        }

        /**
         * Shows an indeterminate progress dialog. If the fragment is detached, the failure is
         * swallowed and the task runs without a dialog.
         */
        override fun onPreExecute() {
            try {
                progressDialog = ProgressDialog.show(this@NewsFragment.activity, "",
                        this@NewsFragment.resources.getString(R.string.load), true)
            } catch (ignored: NullPointerException) {

            } catch (ignored: IllegalStateException) {

            } catch (ignored: IllegalArgumentException) {

            }

        }
    }
}
