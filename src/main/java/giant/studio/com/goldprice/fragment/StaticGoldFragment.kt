/*
 * Displays paged gold price rows in a ListView under four header labels, backed by
 * MainActivity.goldPriceItems so rows survive when the view is recreated. The scroll listener
 * starts a StaticLoadTask when the last row is visible and loading is clear. The task fetches from
 * GoldApi in the background at offset itemCount, appends the page on the main thread and rebuilds
 * or refreshes the adapter. A page of 12 or more keeps loading open, while a shorter page ends it.
 */
package giant.studio.com.goldprice.fragment

import android.app.ProgressDialog
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics

import giant.studio.com.goldprice.MainActivity
import giant.studio.com.goldprice.MyApplication
import giant.studio.com.goldprice.R
import giant.studio.com.goldprice.ads.AdBannerFactory
import giant.studio.com.goldprice.adapter.GoldPriceAdapter
import giant.studio.com.goldprice.network2.GoldApi
import giant.studio.com.goldprice.dialog.RateDialog
import giant.studio.com.goldprice.model.GoldPrice

class StaticGoldFragment : Fragment() {

    private var listView: ListView? = null

    private var dateView: TextView? = null
    private var buyView: TextView? = null
    private var sellView: TextView? = null
    private var diffView: TextView? = null

    /**
     * Offset sent to GoldApi.fetchStaticGold and set to the shared list's size after each page, so
     * with 12 rows held the next request starts at 12. Zero makes the next page rebuild the
     * adapter.
     */
    var itemCount: Int = 0
    /**
     * Set when a page request starts. It is cleared after a page of at least 12 arrives, so a short
     * page stops further loading, or after a request that threw, so the next scroll asks again.
     */
    private var loading: Boolean = false

    private val handler = Handler()
    private var adapter: GoldPriceAdapter? = null
    private var adContainer: RelativeLayout? = null

    /**
     * Places a banner in adMobView and requests an ad. Any exception, including requireContext
     * failing when the fragment is detached, is swallowed so the price list still shows.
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
        bundle.putString("screen_name", "GoldStaticScreen")
        bundle.putString("screen_class", "MainActivity")
        MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_static_lotto, container, false)

        adContainer = view.findViewById(R.id.adMobView)
        loadBannerAd()

        listView = view.findViewById(R.id.list_news)

        // Existing rows are kept, and itemCount takes their count so the next page continues after
        // them.
        if (MainActivity.goldPriceItems == null) {
            MainActivity.goldPriceItems = arrayListOf()
        } else {
            try {
                itemCount = MainActivity.goldPriceItems!!.size
            } catch (e: KotlinNullPointerException) {

            }
        }

        dateView = view.findViewById(R.id.txt_date)
        buyView = view.findViewById(R.id.txt_buy)
        sellView = view.findViewById(R.id.txt_sell)
        diffView = view.findViewById(R.id.txt_diff)

        dateView?.typeface = MyApplication.titleTypeface
        buyView?.typeface = MyApplication.titleTypeface
        sellView?.typeface = MyApplication.titleTypeface
        diffView?.typeface = MyApplication.titleTypeface

        try {
            adapter = GoldPriceAdapter(requireActivity(), R.layout.item_gold_layout, MainActivity.goldPriceItems!!)
            listView?.adapter = adapter
        } catch (e: KotlinNullPointerException) {

        }

        listView?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(absListView: AbsListView, i: Int) {

            }

            override fun onScroll(absListView: AbsListView, i: Int, i1: Int, i2: Int) {
                // Load the next page once the last row becomes visible
                if (i + i1 == i2) {
                    // An empty list satisfies 0 + 0 == 0, so the first scroll callback starts
                    // loading the first page. Setting the flag before posting blocks further
                    // starts until onPostExecute clears it.
                    if (!loading) {
                        loading = true
                        // The post defers the execute call until after the scroll callback
                        // returns.
                        handler.postDelayed({ StaticLoadTask().execute("") }, 0)
                    }
                }
            }
        })

        try {
            val context = requireContext()
            RateDialog.shouldShowRateDialog(context)
        } catch (ignored: KotlinNullPointerException) {

        }

        return view
    }

    inner class StaticLoadTask : AsyncTask<String, Void, String> {
        private var progressDialog: ProgressDialog? = null
        private var staticItems: ArrayList<GoldPrice>? = null

        constructor() : super()

        /**
         * A reset replaces the shared list with a new empty one and zeroes the offset. The next
         * page therefore fetches from 0 and takes the rebuild path, because the current adapter
         * still wraps the old list object.
         */
        constructor(reset: Boolean) : super() {
            if (reset) {
                MainActivity.goldPriceItems = arrayListOf()
                itemCount = 0
            }
        }

        /**
         * Yields "p" when the fetch returned and "np" when it threw, leaving staticItems null. It
         * always waits 500 ms first, and an interrupt during the wait only clears the interrupted
         * status.
         */
        override fun doInBackground(vararg strings: String): String {
            var response = "np"
            try {
                staticItems = GoldApi.fetchStaticGold(this@StaticGoldFragment.itemCount)
                response = "p"
            } catch (ignored: Exception) {

            }

            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }

            return response
        }

        override fun onPostExecute(s: String) {
            if (s == "np") {
                loading = false
            }
            // With no shared list, staticItems becomes empty but the add below is skipped and the
            // size read throws into its catch. A page of 0 is under 12, so after a successful
            // fetch loading stays set and no further loads start.
            if (MainActivity.goldPriceItems == null) {
                staticItems = arrayListOf()
            }

            try {
                if (MainActivity.goldPriceItems != null) {
                    // If the fetch threw, staticItems is null and this throws into the outer
                    // catch. Nothing is added.
                    MainActivity.goldPriceItems!!.addAll(staticItems!!)
                }

                // Zero means this is the first page held, so a new adapter is built over the
                // shared list; later pages only need notifyDataSetChanged on the adapter that
                // already wraps it.
                if (itemCount == 0) {
                    try {
                        if (MainActivity.goldPriceItems != null) {
                            adapter = GoldPriceAdapter(this@StaticGoldFragment.activity!!, R.layout.item_gold_layout, MainActivity.goldPriceItems!!)
                        }
                        if (listView != null) {
                            listView?.adapter = adapter
                        }
                    } catch (e: KotlinNullPointerException) {

                    }

                } else {
                    adapter?.notifyDataSetChanged()
                }

                // The next offset is the total held, for example 12 + 12 = 24 after a second full
                // page.
                try {
                    itemCount = MainActivity.goldPriceItems!!.size
                } catch (ignored: KotlinNullPointerException) {

                }

                // A full page means more items may follow
                try {
                    if (staticItems!!.size >= 12) {
                        loading = false
                    }
                } catch (ignored: KotlinNullPointerException) {

                }

            } catch (e: NullPointerException) {

            }

            try {
                // If onPreExecute failed to show the dialog, it is null and the exception is
                // swallowed, as are errors from a window that is already gone.
                if (progressDialog!!.isShowing) {
                    progressDialog?.dismiss()
                }
            } catch (ignored: NullPointerException) {

            } catch (ignored: IllegalStateException) {

            } catch (ignored: IllegalArgumentException) {

            }

        }

        /**
         * Shows an indeterminate loading dialog. A detached fragment makes this fail silently,
         * leaving progressDialog null for onPostExecute.
         */
        override fun onPreExecute() {
            try {
                progressDialog = ProgressDialog.show(this@StaticGoldFragment.activity, "",
                        this@StaticGoldFragment.resources.getString(R.string.load), true)
            } catch (ignored: NullPointerException) {

            } catch (ignored: IllegalStateException) {

            } catch (ignored: IllegalArgumentException) {

            }

        }
    }
}
