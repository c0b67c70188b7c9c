/*
 * Charts gold bar sell prices over a period chosen in a spinner, under a banner ad, and may prompt
 * for a rating. onCreateView wires the views, fills the spinner from the listhistory string array
 * and draws the 15-day series from MainActivity's static lists straight away. Picking another
 * spinner item rebuilds the chart from the matching list: 15, 30, 90 or 185 days, or full history.
 * buildChartData reverses each list and turns its dates into dd/MM labels. selectedIndex starts at
 * 0 to match the first chart, so a selection of index 0 never redraws.
 */
package giant.studio.com.goldprice.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics
import giant.studio.com.goldprice.MainActivity
import giant.studio.com.goldprice.MyApplication
import giant.studio.com.goldprice.R
import giant.studio.com.goldprice.ads.AdBannerFactory
import giant.studio.com.goldprice.adapter.SpinnerAdapter
import giant.studio.com.goldprice.dialog.RateDialog
import giant.studio.com.goldprice.model.GoldPrice
import java.text.ParseException
import java.text.SimpleDateFormat

class GoldChartFragment : Fragment() {

    private var titleView: TextView? = null
    private var subTitleView: TextView? = null

    private var adContainer: RelativeLayout? = null

    /**
     * Index of the period now on the chart; compared with each spinner selection so that choosing
     * the same item again is ignored.
     */
    private var selectedIndex = 0

    private var historySpinner: Spinner? = null

    /**
     * Builds line chart data from a list of GoldPrice objects, oldest first.
     *
     * @param information list of GoldPrice objects
     * @return chart data of the sell prices
     */
    private fun buildChartData(information: ArrayList<GoldPrice>): LineData {
        // Each GoldPrice.date must parse as yyyy-MM-dd; rows that fail to parse are skipped by the
        // ParseException catch.
        val yearMonthFormatter = SimpleDateFormat("yyyy-MM-dd")
        val monthShortFormatter = SimpleDateFormat("dd/MM")
        val xAxisValues = ArrayList<String>()
        val yAxisValues = ArrayList<Entry>()
        // j counts only the rows that were accepted, so x indices stay contiguous. Example: for
        // three rows where the middle price is null, the other two get x 0 and 1 and exactly two
        // labels.
        var j = 0
        // Iterating from the last element reverses the input order, so a newest-first list comes
        // out oldest first, as the doc comment states.
        for (i in information.size - 1 downTo 0) {
            try {
                val date = yearMonthFormatter.parse(information[i].date)
                // Thousands separators are removed before parsing, so "25,650.00" becomes 25650.0;
                // a null bar99Sell makes sellPrice null, and the `!!` below then throws and the
                // row is skipped.
                val sellPrice = information[i].bar99Sell?.replace(",", "")?.toDouble()
                // The entry takes the price as its value and j as its x index, pairing it with the
                // label added next at the same position in xAxisValues.
                yAxisValues.add(Entry(sellPrice!!.toFloat(), j))
                // The label is added only after the entry succeeds, so the two lists always have
                // the same length.
                xAxisValues.add(monthShortFormatter.format(date))
                j++
            } catch (e: ParseException) {
            } catch (e: NullPointerException) {
            } catch (e: NumberFormatException) {
            }

        }
        val legendName = getString(R.string.gold_chart_label)
        val lineDataSet = LineDataSet(yAxisValues, legendName)
        lineDataSet.setColor(R.color.backgroundColor)
        lineDataSet.setHighLightColor(R.color.hilightColor)
        lineDataSet.setLineWidth(3f)
        lineDataSet.setCircleColor(R.color.hilightColor)
        lineDataSet.setCircleSize(2f)
        lineDataSet.setDrawValues(false)
        lineDataSet.setDrawFilled(false)
        // LineData matches each label in xAxisValues to the entry that has the same x index.
        return LineData(xAxisValues, lineDataSet)
    }

    /**
     * Creates a banner through AdBannerFactory, adds it to adContainer and then requests an ad.
     * Any exception, including a null adContainer, leaves the screen without a banner, so this
     * must run after adContainer is assigned.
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
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "GoldChartScreen")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity")
        MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_gold_chart, container, false)

        adContainer = rootView.findViewById<View>(R.id.adMobView) as RelativeLayout
        loadAdBanner()

        titleView = rootView.findViewById<View>(R.id.label_BarTitle) as TextView
        subTitleView = rootView.findViewById<View>(R.id.label_BarSubTitle) as TextView
        titleView?.setTypeface(MyApplication.titleTypeface)
        subTitleView?.setTypeface(MyApplication.titleTypeface)

        historySpinner = rootView.findViewById<View>(R.id.spin_history) as Spinner
        val lineChart = rootView.findViewById<View>(R.id.chart) as LineChart

        // Spinner Template
        val listhistory = ArrayList<String>()
        val arr = resources.getStringArray(R.array.listhistory)
        for (str in arr) {
            listhistory.add(str)
        }

        // The subtitle starts with the first period's name, matching the 15-day chart drawn below
        // and selectedIndex 0; the string array must not be empty.
        subTitleView?.text = listhistory[0]

        try {
            val spinnerAdapter = SpinnerAdapter(requireActivity(), R.layout.custom_spinner_item, listhistory)
            historySpinner?.setAdapter(spinnerAdapter)
        } catch (e: KotlinNullPointerException) {
        }

        historySpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // Selections equal to selectedIndex are ignored, including the spinner reporting
                // position 0 when it first attaches.
                if (selectedIndex != i) {
                    selectedIndex = i
                    subTitleView?.text = listhistory[i]
                    // Clearing first means the chart shows nothing if the matching list is null or
                    // fails to build.
                    lineChart.clear()
                    var data: LineData? = null
                    try {
                        // Positions follow the listhistory array order; a position with no case
                        // here, or a null list, leaves data null, and that null is passed to
                        // setData.
                        when (i) {
                            0 -> {
                                if (MainActivity.last15DaysItems != null) {
                                    data = buildChartData(MainActivity.last15DaysItems!!)
                                }
                            }
                            1 -> {
                                if (MainActivity.last30DaysItems != null) {
                                    data = buildChartData(MainActivity.last30DaysItems!!)
                                }
                            }
                            2 -> {
                                if (MainActivity.last90DaysItems != null) {
                                    data = buildChartData(MainActivity.last90DaysItems!!)
                                }
                            }
                            3 -> {
                                if (MainActivity.last185DaysItems != null) {
                                    data = buildChartData(MainActivity.last185DaysItems!!)
                                }
                            }
                            4 -> {
                                if (MainActivity.historyItems != null) {
                                    data = buildChartData(MainActivity.historyItems!!)
                                }
                            }
                        }
                        lineChart.setData(data)
                        lineChart.setDescription("")
                        // The right axis is disabled again after each rebuild, the same as in the
                        // first setup.
                        val rightAxis = lineChart.axisRight
                        rightAxis.setEnabled(false)
                    } catch (e: KotlinNullPointerException) {
                    }

                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

        // The first chart is drawn only if MainActivity already holds the 15-day list; if it is
        // null here, choosing index 0 later does not draw it, because selectedIndex is already 0.
        if (MainActivity.last15DaysItems != null) {
            val lineData = buildChartData(MainActivity.last15DaysItems!!)
            lineChart.setData(lineData)
        }
        lineChart.setDescription("")
        val rightAxis = lineChart.axisRight
        rightAxis.setEnabled(false)

        // Show a Rate Dialog
        try {
            // RateDialog decides whether to show the prompt; it is asked each time this view is
            // created.
            RateDialog.shouldShowRateDialog(requireContext())
        } catch (e: KotlinNullPointerException) {
        }

        return rootView
    }
}
