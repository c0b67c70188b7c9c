// Stand-in for the Google+ +1 button: the service is gone, so it is a plain "+1" label that
// writes initialize() to Logcat.
package com.google.android.gms.plus

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.TextView

class PlusOneButton(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    init {
        text = "+1"
    }

    fun initialize(url: String, activityRequestCode: Int) {
        Log.i("PlusOneButton", "initialize $url $activityRequestCode")
    }
}
