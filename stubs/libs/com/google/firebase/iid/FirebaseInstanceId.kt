// Stand-in for Firebase Instance ID and its token service: no Firebase service here, so the token
// is made on this device once and kept for the process.
package com.google.firebase.iid

import android.app.Service
import android.content.Intent
import android.os.IBinder
import java.util.UUID

class FirebaseInstanceId private constructor() {

    val token: String? = UUID.randomUUID().toString().replace("-", "")

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance() = instance
    }
}

open class FirebaseInstanceIdService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
