// Stand-in for Google Mobile Ads (AdRequest, AdSize, AdView, LoadAdError): no ad service here, so a
// banner is an empty slot of its size and each load is written to Logcat.
package com.google.android.gms.ads

import android.content.Context
import android.util.Log
import android.view.View

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}

class AdView(context: Context) : View(context) {

    var adUnitId: String? = null
    private var adSize: AdSize? = null

    fun setAdSize(adSize: AdSize) {
        this.adSize = adSize
    }

    /** The banner's slot keeps its size, empty. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        setMeasuredDimension(((adSize?.width ?: 0) * density).toInt(), ((adSize?.height ?: 0) * density).toInt())
    }

    fun loadAd(request: AdRequest) {
        Log.i("Ads", "banner " + adUnitId + " " + adSize?.width + "x" + adSize?.height + ": no ad shown")
    }
}

class LoadAdError(val message: String)
