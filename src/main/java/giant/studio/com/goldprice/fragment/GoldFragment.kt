/*
 * Shows gold bar and ornament prices together with spot and exchange values, all read from two
 * static fields on MainActivity that outlive this fragment. When the view is created, the banner
 * is loaded and the views are bound. If both fields are already set, the views are filled at once.
 * Otherwise a PriceFetchTask fetches a JSON array in the background. On the main thread it parses
 * index 0 into currentGoldPrice and index 1 into currentExchangeRate, then fills the views.
 * updatePriceViews reads only those shared fields, so parsePrices must run before it for new data
 * to appear.
 */
package giant.studio.com.goldprice.fragment

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics

import giant.studio.com.goldprice.MainActivity
import giant.studio.com.goldprice.MyApplication
import giant.studio.com.goldprice.R
import giant.studio.com.goldprice.ads.AdBannerFactory
import giant.studio.com.goldprice.dialog.RateDialog
import giant.studio.com.goldprice.model.ExchangeRate
import giant.studio.com.goldprice.model.GoldPrice
import giant.studio.com.goldprice.network2.GoldApi

import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException

/**
 * All view references start null and are set in bindViews; every later write uses a safe call, so
 * an unbound view is skipped rather than crashing.
 */
class GoldFragment : Fragment() {

    /**
     * Label views in this group only receive the title typeface; the *Text views below also
     * receive price values in updatePriceViews.
     */
    private var barSellLabel: TextView? = null
    private var barBuyLabel: TextView? = null
    private var barDiffLabel: TextView? = null
    private var goldSpotTitle: TextView? = null
    private var goldSpotPriceLabel: TextView? = null
    private var goldSpotUsLabel: TextView? = null
    private var goldSpotThaiLabel: TextView? = null
    private var summaryTitle: TextView? = null
    private var summaryType: TextView? = null
    private var summaryBuySmallLabel: TextView? = null
    private var summaryBuyLabel: TextView? = null
    private var summarySellLabel: TextView? = null
    /**
     * Must be assigned before loadAd runs, because loadAd dereferences it with !!; onCreateView
     * keeps that order.
     */
    private var adContainer: RelativeLayout? = null
    private var barBuyText: TextView? = null
    private var barDiffText: TextView? = null
    private var barSellText: TextView? = null
    private var goldSpotPriceText: TextView? = null
    private var goldSpotExchangeText: TextView? = null
    private var goldSpotThaiText: TextView? = null

    /**
     * These type views only get the typeface here; no text is written to them in this class.
     */
    private var ornament96TypeText: TextView? = null
    private var ornament90TypeText: TextView? = null
    private var ornament80TypeText: TextView? = null
    private var ornament50TypeText: TextView? = null
    private var ornament40TypeText: TextView? = null
    private var ornament99TypeText: TextView? = null

    /**
     * Filled from the *BuyG values of currentGoldPrice.
     */
    private var ornament96BuySmallText: TextView? = null
    private var ornament90BuySmallText: TextView? = null
    private var ornament80BuySmallText: TextView? = null
    private var ornament50BuySmallText: TextView? = null
    private var ornament40BuySmallText: TextView? = null
    private var ornament99BuySmallText: TextView? = null

    private var ornament96BuyText: TextView? = null
    private var ornament90BuyText: TextView? = null
    private var ornament80BuyText: TextView? = null
    private var ornament50BuyText: TextView? = null
    private var ornament40BuyText: TextView? = null
    private var ornament99BuyText: TextView? = null

    /**
     * updatePriceViews writes text only to ornament96SellText; the other five get just the
     * typeface.
     */
    private var ornament96SellText: TextView? = null
    private var ornament90SellText: TextView? = null
    private var ornament80SellText: TextView? = null
    private var ornament50SellText: TextView? = null
    private var ornament40SellText: TextView? = null
    private var ornament99SellText: TextView? = null

    /**
     * barTitle gets the bar title string plus a formatted date suffix when the gold date parses.
     */
    private var barTitle: TextView? = null
    private var barSubTitle: TextView? = null

    /**
     * Parse JSONArray prices to currentGoldPrice & currentExchangeRate
     */
    private fun parsePrices(prices: JSONArray): Unit {
        // ---------------------------
        // Parse dat for gold price
        try {
            // Index 0 must hold the gold rows; if it is missing or not an array, getJSONArray
            // throws, control jumps to the catch, and currentGoldPrice keeps its previous value.
            val goldsArr = prices.getJSONArray(0)
            // Only the last entry of the array is kept
            var goldPrice: GoldPrice? = null
            // With an empty array the loop never runs, goldPrice stays null, and null is written
            // to currentGoldPrice.
            if (goldsArr.length() > 0) {
                for (index in 0 until goldsArr.length()) {
                    val gold = goldsArr.getJSONObject(index)
                    // Every key is read with getString, which throws JSONException on a missing
                    // key. One bad row abandons the whole array, including rows already built,
                    // because the assignment below is skipped.
                    val p: HashMap<String, String> = HashMap()
                    p["id"] = gold.getString("id")
                    p["date"] = gold.getString("date")
                    p["bar99_buy"] = gold.getString("bar99_buy")
                    p["bar99_sell"] = gold.getString("bar99_sell")
                    p["ornament96_buy_g"] = gold.getString("ornament96_buy_g")
                    p["ornament96_buy"] = gold.getString("ornament96_buy")
                    p["ornament96_sell"] = gold.getString("ornament96_sell")
                    p["ornament90_buy_g"] = gold.getString("ornament90_buy_g")
                    p["ornament90_buy"] = gold.getString("ornament90_buy")
                    p["ornament80_buy_g"] = gold.getString("ornament80_buy_g")
                    p["ornament80_buy"] = gold.getString("ornament80_buy")
                    p["ornament50_buy_g"] = gold.getString("ornament50_buy_g")
                    p["ornament50_buy"] = gold.getString("ornament50_buy")
                    p["ornament40_buy_g"] = gold.getString("ornament40_buy_g")
                    p["ornament40_buy"] = gold.getString("ornament40_buy")
                    p["ornament99_buy_g"] = gold.getString("ornament99_buy_g")
                    p["ornament99_buy"] = gold.getString("ornament99_buy")
                    p["diff"] = gold.getString("diff")
                    goldPrice = GoldPrice(p)
                }
            }
            // Stored on MainActivity rather than in this fragment, so a later onCreateView can
            // skip the fetch when this and currentExchangeRate are both non-null.
            MainActivity.currentGoldPrice = goldPrice
        } catch (e: JSONException) {
            Log.e("log_tag", "Error parsing data " + e.toString())
        }

        // ---------------------------
        // Parse dat for exchange rate
        try {
            // If this array is missing or a row lacks a key, the exception skips the assignment
            // below and currentExchangeRate keeps its previous value.
            val sourcesArr = prices.getJSONArray(1)
            // As with the gold rows, an empty array yields null here and that null replaces the
            // previous exchange rate.
            var exchangeRate: ExchangeRate? = null
            if (sourcesArr.length() > 0) {
                for (index in 0 until sourcesArr.length()) {
                    val source = sourcesArr.getJSONObject(index)
                    val p: HashMap<String, String> = HashMap()
                    p["id"] = source.getString("id")
                    p["date"] = source.getString("date")
                    p["us"] = source.getString("us")
                    p["exchange"] = source.getString("exchange")
                    p["thai"] = source.getString("thai")
                    exchangeRate = ExchangeRate(p)
                }
            }
            MainActivity.currentExchangeRate = exchangeRate
        } catch (e: JSONException) {
            Log.e("log_tag", "Error parsing data " + e.toString())
        }
    }

    /**
     * Bind all view fields to XML
     */
    private fun bindViews(view: View): Unit {
        // findViewById returns null when an id is absent from the inflated layout, which the
        // nullable fields and safe calls tolerate.
        barSellLabel = view.findViewById(R.id.label_BarSell)
        barBuyLabel = view.findViewById(R.id.label_BarBuy)
        barDiffLabel = view.findViewById(R.id.label_BarDiff)
        goldSpotTitle = view.findViewById(R.id.label_GoldSpotTitle)
        goldSpotPriceLabel = view.findViewById(R.id.label_GoldSpotPrice)
        goldSpotUsLabel = view.findViewById(R.id.label_GoldSpotUS)
        goldSpotThaiLabel = view.findViewById(R.id.label_GoldSpotThai)
        summaryTitle = view.findViewById(R.id.label_SummaryTitle)
        summaryType = view.findViewById(R.id.label_SummaryType)
        summaryBuySmallLabel = view.findViewById(R.id.label_SummaryBuySmall)
        summaryBuyLabel = view.findViewById(R.id.label_SummaryBuy)
        summarySellLabel = view.findViewById(R.id.label_SummarySell)

        barSellText = view.findViewById(R.id.txt_BarSell)
        barBuyText = view.findViewById(R.id.txt_BarBuy)
        barDiffText = view.findViewById(R.id.txt_BarDiff)
        goldSpotPriceText = view.findViewById(R.id.txt_GoldSpotPrice)
        goldSpotExchangeText = view.findViewById(R.id.txt_GoldSpotExchange)
        goldSpotThaiText = view.findViewById(R.id.txt_GoldSpotThai)

        ornament96TypeText = view.findViewById(R.id.txt_Ornament96Type)
        ornament90TypeText = view.findViewById(R.id.txt_Ornament90Type)
        ornament80TypeText = view.findViewById(R.id.txt_Ornament80Type)
        ornament50TypeText = view.findViewById(R.id.txt_Ornament50Type)
        ornament40TypeText = view.findViewById(R.id.txt_Ornament40Type)
        ornament99TypeText = view.findViewById(R.id.txt_Ornament99Type)

        ornament96BuySmallText = view.findViewById(R.id.txt_Ornament96BuySmall)
        ornament90BuySmallText = view.findViewById(R.id.txt_Ornament90BuySmall)
        ornament80BuySmallText = view.findViewById(R.id.txt_Ornament80BuySmall)
        ornament50BuySmallText = view.findViewById(R.id.txt_Ornament50BuySmall)
        ornament40BuySmallText = view.findViewById(R.id.txt_Ornament40BuySmall)
        ornament99BuySmallText = view.findViewById(R.id.txt_Ornament99BuySmall)

        ornament96BuyText = view.findViewById(R.id.txt_Ornament96Buy)
        ornament90BuyText = view.findViewById(R.id.txt_Ornament90Buy)
        ornament80BuyText = view.findViewById(R.id.txt_Ornament80Buy)
        ornament50BuyText = view.findViewById(R.id.txt_Ornament50Buy)
        ornament40BuyText = view.findViewById(R.id.txt_Ornament40Buy)
        ornament99BuyText = view.findViewById(R.id.txt_Ornament99Buy)

        ornament96SellText = view.findViewById(R.id.txt_Ornament96Sell)
        ornament90SellText = view.findViewById(R.id.txt_Ornament90Sell)
        ornament80SellText = view.findViewById(R.id.txt_Ornament80Sell)
        ornament50SellText = view.findViewById(R.id.txt_Ornament50Sell)
        ornament40SellText = view.findViewById(R.id.txt_Ornament40Sell)
        ornament99SellText = view.findViewById(R.id.txt_Ornament99Sell)

        barTitle = view.findViewById(R.id.label_BarTitle)
        barSubTitle = view.findViewById(R.id.label_BarSubTitle)

        // Apply typeface
        barSellLabel?.typeface = MyApplication.titleTypeface
        barBuyLabel?.typeface = MyApplication.titleTypeface
        barDiffLabel?.typeface = MyApplication.titleTypeface

        summaryTitle?.typeface = MyApplication.titleTypeface
        summaryType?.typeface = MyApplication.titleTypeface
        summaryBuySmallLabel?.typeface = MyApplication.titleTypeface
        summaryBuyLabel?.typeface = MyApplication.titleTypeface
        summarySellLabel?.typeface = MyApplication.titleTypeface

        barSellText?.typeface = MyApplication.titleTypeface
        barBuyText?.typeface = MyApplication.titleTypeface
        barDiffText?.typeface = MyApplication.titleTypeface

        goldSpotTitle?.typeface = MyApplication.titleTypeface
        goldSpotPriceLabel?.typeface = MyApplication.titleTypeface
        goldSpotUsLabel?.typeface = MyApplication.titleTypeface
        goldSpotThaiLabel?.typeface = MyApplication.titleTypeface
        goldSpotPriceText?.typeface = MyApplication.titleTypeface
        goldSpotExchangeText?.typeface = MyApplication.titleTypeface
        goldSpotThaiText?.typeface = MyApplication.titleTypeface

        barTitle?.typeface = MyApplication.titleTypeface
        barSubTitle?.typeface = MyApplication.titleTypeface

        // Every view bound above receives the same MyApplication.titleTypeface, whether it is a
        // label or a value view.
        ornament96TypeText?.typeface = MyApplication.titleTypeface
        ornament90TypeText?.typeface = MyApplication.titleTypeface
        ornament80TypeText?.typeface = MyApplication.titleTypeface
        ornament50TypeText?.typeface = MyApplication.titleTypeface
        ornament40TypeText?.typeface = MyApplication.titleTypeface
        ornament99TypeText?.typeface = MyApplication.titleTypeface

        ornament96BuySmallText?.typeface = MyApplication.titleTypeface
        ornament90BuySmallText?.typeface = MyApplication.titleTypeface
        ornament80BuySmallText?.typeface = MyApplication.titleTypeface
        ornament50BuySmallText?.typeface = MyApplication.titleTypeface
        ornament40BuySmallText?.typeface = MyApplication.titleTypeface
        ornament99BuySmallText?.typeface = MyApplication.titleTypeface

        ornament96BuyText?.typeface = MyApplication.titleTypeface
        ornament90BuyText?.typeface = MyApplication.titleTypeface
        ornament80BuyText?.typeface = MyApplication.titleTypeface
        ornament50BuyText?.typeface = MyApplication.titleTypeface
        ornament40BuyText?.typeface = MyApplication.titleTypeface
        ornament99BuyText?.typeface = MyApplication.titleTypeface

        ornament96SellText?.typeface = MyApplication.titleTypeface
        ornament90SellText?.typeface = MyApplication.titleTypeface
        ornament80SellText?.typeface = MyApplication.titleTypeface
        ornament50SellText?.typeface = MyApplication.titleTypeface
        ornament40SellText?.typeface = MyApplication.titleTypeface
        ornament99SellText?.typeface = MyApplication.titleTypeface
    }

    /**
     * Load AdMob banner
     */
    private fun loadAd(): Unit {
        // The AdView comes from AdBannerFactory using the fragment's context. Any exception,
        // including a null adContainer or requireContext on a detached fragment, is caught below
        // and leaves the container without a banner.
        try {
            val factory = AdBannerFactory(requireContext())
            val adView = factory.createAdView()
            val adRequest = AdRequest.Builder().build()
            adContainer!!.addView(adView)
            adView.loadAd(adRequest)
        } catch (e: Exception) {
        }
    }

    /**
     * Update all gold price information
     */
    private fun updatePriceViews(): Unit {
        // Single H, m and s letters accept one- or two-digit time fields when parsing. On output
        // the hour and minute print without padding, so nine o'clock and five minutes appear as
        // 9:5.
        val inputFormatter = SimpleDateFormat("yyyy-MM-dd H:m:s")
        val outputFormatter = SimpleDateFormat("dd-MM H:m")
        try {
            // A null currentGoldPrice makes !! throw NullPointerException, caught below just like
            // an unparseable date, so the title falls back to the plain string.
            val date = inputFormatter.parse(MainActivity.currentGoldPrice!!.date)
            barTitle?.text = "${resources.getString(R.string.bar_title)} (${outputFormatter.format(date)})"
        } catch (e: ParseException) {
            barTitle?.text = resources.getString(R.string.bar_title)
        } catch (e: NullPointerException) {
            barTitle?.text = resources.getString(R.string.bar_title)
        }

        // Set gold price
        barBuyText?.text = MainActivity.currentGoldPrice?.bar99Buy?.replace(".00", "")
        // replace removes the substring ".00" wherever it occurs: "20150.00" shows as "20150",
        // while "20150.50" is unchanged. When currentGoldPrice is null, the chain yields null and
        // the TextView shows empty text.
        barSellText?.text = MainActivity.currentGoldPrice?.bar99Sell?.replace(".00", "")
        barDiffText?.text = MainActivity.currentGoldPrice?.diff?.replace(".00", "")

        // The BuyG values go to the BuySmall views. Of the sell prices, only the 96 grade is
        // written.
        ornament96BuySmallText?.text = MainActivity.currentGoldPrice?.ornament96BuyG?.replace(".00", "")
        ornament96BuyText?.text = MainActivity.currentGoldPrice?.ornament96Buy?.replace(".00", "")
        ornament96SellText?.text = MainActivity.currentGoldPrice?.ornament96Sell?.replace(".00", "")
        ornament90BuySmallText?.text = MainActivity.currentGoldPrice?.ornament90BuyG?.replace(".00", "")
        ornament90BuyText?.text = MainActivity.currentGoldPrice?.ornament90Buy?.replace(".00", "")

        ornament80BuySmallText?.text = MainActivity.currentGoldPrice?.ornament80BuyG?.replace(".00", "")
        ornament80BuyText?.text = MainActivity.currentGoldPrice?.ornament80Buy?.replace(".00", "")
        ornament50BuySmallText?.text = MainActivity.currentGoldPrice?.ornament50BuyG?.replace(".00", "")
        ornament50BuyText?.text = MainActivity.currentGoldPrice?.ornament50Buy?.replace(".00", "")
        ornament40BuySmallText?.text = MainActivity.currentGoldPrice?.ornament40BuyG?.replace(".00", "")
        ornament40BuyText?.text = MainActivity.currentGoldPrice?.ornament40Buy?.replace(".00", "")
        ornament99BuySmallText?.text = MainActivity.currentGoldPrice?.ornament99BuyG?.replace(".00", "")
        ornament99BuyText?.text = MainActivity.currentGoldPrice?.ornament99Buy?.replace(".00", "")

        try {
            // The pattern groups thousands and keeps at most two decimals, with no trailing zeros:
            // 1234.5 becomes "1,234.5" and 1650.0 becomes "1,650".
            val formatter = DecimalFormat("#,###,###.##")
            // The exchange text is set first, so it still shows if one of the conversions below
            // throws NumberFormatException, or a missing value leaves nothing to format. The two
            // spot views then keep their earlier text.
            goldSpotExchangeText?.text = MainActivity.currentExchangeRate?.exchange
            goldSpotPriceText?.text = formatter.format(MainActivity.currentExchangeRate?.us?.toDouble())
            goldSpotThaiText?.text = formatter.format(MainActivity.currentExchangeRate?.thai?.toDouble())
        } catch (e: IllegalArgumentException) {
        }

        try {
            // A null currentGoldPrice or diff makes !! throw NullPointerException. It is caught
            // below, so the colour and text set earlier stay as they are.
            if (MainActivity.currentGoldPrice?.diff!!.toInt() < 0) {
                // Negative diff is shown in red with its own minus sign, for example "-50".
                barDiffText?.setTextColor(resources.getColor(R.color.red))
            } else if (MainActivity.currentGoldPrice?.diff!!.toInt() > 0) {
                barDiffText?.setTextColor(resources.getColor(R.color.green))
                // The raw diff replaces the text set above with a plus prefix, so "150" shows as
                // "+150".
                barDiffText?.text = "+${MainActivity.currentGoldPrice?.diff}"
            } else {
                // A zero diff uses the normal font colour and keeps the text set above.
                barDiffText?.setTextColor(resources.getColor(R.color.fontColor))
            }
        } catch (npe: NullPointerException) {
        }
    }

    /*
       AsyncTask
    */
    @SuppressLint("StaticFieldLeak")
    inner class PriceFetchTask : AsyncTask<String, Void, String>() {
        /**
         * This stays null when the fetch throws, and onPostExecute uses that null rather than the
         * result string to skip parsing; on "np" it shows the prices already held instead.
         */
        private var prices: JSONArray? = null
        /**
         * Created in onPreExecute and dismissed in onPostExecute. Both run on the main thread, so
         * no synchronisation is needed.
         */
        private var progressDialog: ProgressDialog? = null
        /**
         * Runs off the main thread. The fetched array is kept in the prices field for
         * onPostExecute, and the returned "p" or "np" records whether the fetch threw. The urls
         * argument is not read.
         */
        override fun doInBackground(vararg urls: String): String {
            val result = try {
                prices = GoldApi.fetchMergedGold()
                "p"
            } catch (e: Exception) {
                "np"
            }

            // The fixed 500 ms pause runs on both success and failure, so the progress dialog
            // stays up at least that long after the fetch ends.
            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                // Thread.interrupted() reads and clears the interrupt flag, and the method then
                // returns its result normally.
                Thread.interrupted()
            }
            return result
        }

        override fun onPostExecute(result: String) {
            // Parsing and rendering share one catch. An exception in either one skips the rest of
            // both without any message, and the dialog is still dismissed below.
            if (prices != null) {
                try {
                    parsePrices(prices!!)
                    updatePriceViews()
                } catch (e: Exception) {
                }
            } else if (result == "np") {
                updatePriceViews()
            }
            try {
                // The dialog is null when onPreExecute's show failed. The isShowing check avoids a
                // second dismiss, and the catches absorb dismissal after the window has gone away.
                if (progressDialog != null) {
                    if (progressDialog!!.isShowing)
                        progressDialog?.dismiss()
                }
            } catch (npe: NullPointerException) {
            } catch (ise: IllegalStateException) {
            } catch (iae: IllegalArgumentException) {
            }

        }

        override fun onPreExecute() {
            try {
                // The dialog is indeterminate with an empty title and the load string as its
                // message. If the fragment is not attached, resources throws
                // IllegalStateException; it is caught, no dialog appears, and the fetch still
                // runs.
                progressDialog = ProgressDialog.show(activity, "", resources.getString(R.string.load), true)
            } catch (npe: NullPointerException) {
            } catch (ise: IllegalStateException) {
            } catch (iae: IllegalArgumentException) {
            }
        }
    }

    /**
     * The steps run in a fixed order: adContainer is assigned before loadAd, and bindViews runs
     * before updatePriceViews so values have views to land in.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // inflate UI for this fragment
        val view: View = inflater.inflate(R.layout.fragment_gold, container, false)

        // Prepare AdMob
        adContainer = view.findViewById<View>(R.id.adMobView) as RelativeLayout
        // A failed banner load does not stop view creation, because loadAd catches everything.
        loadAd()

        // Bind all views
        bindViews(view = view)

        // Update all views
        if (MainActivity.currentGoldPrice != null && MainActivity.currentExchangeRate != null) {
            // Cached data is shown without any network call, so it refreshes only after a fetch
            // elsewhere replaces the MainActivity fields.
            updatePriceViews()
        } else {
            // A new task is created each time because an AsyncTask instance can execute only once.
            // Until it finishes, the value views keep their layout defaults.
            PriceFetchTask().execute()
        }

        // Request for App rating
        try {
            // Called on every view creation with the fragment's context.
            RateDialog.shouldShowRateDialog(requireContext())
        } catch (npe: KotlinNullPointerException) {
        }

        // return view instance
        return view

    }

    /**
     * Logs a SCREEN_VIEW event with a fixed screen name and class each time the fragment resumes.
     * When MyApplication.analytics is null, the safe call logs nothing.
     */
    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "GoldLastScreen")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity")
        MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

}
