// Stand-in for Firebase Performance Monitoring's OkHttp wrapper: runs the call, measuring nothing.
package com.google.firebase.perf.network

import okhttp3.Call
import okhttp3.Response

object FirebasePerfOkHttpClient {

    @JvmStatic
    fun execute(call: Call): Response = call.execute()
}
