// Stand-in for the Facebook SDK's AppEventsLogger: no Facebook service here, so each call is
// written to Logcat.
package com.facebook.appevents

import android.content.Context
import android.util.Log

object AppEventsLogger {

    @JvmStatic
    fun activateApp(context: Context) {
        Log.i("AppEventsLogger", "activateApp " + context.packageName)
    }

    @JvmStatic
    fun deactivateApp(context: Context) {
        Log.i("AppEventsLogger", "deactivateApp " + context.packageName)
    }
}
