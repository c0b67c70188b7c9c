// Stand-in for Firebase Analytics: no Firebase service here, so each event and its parameters are
// written to Logcat (tag FirebaseAnalytics).
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        val values = params?.keySet()?.sorted()?.joinToString(", ") { it + "=" + params.get(it) }
        Log.i("FirebaseAnalytics", "$name {" + (values ?: "") + "}")
    }

    object Param {
        const val SCREEN_NAME = "screen_name"
        const val SCREEN_CLASS = "screen_class"
    }

    object Event {
        const val SCREEN_VIEW = "screen_view"
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
