// Stand-in for the Facebook SDK's core types (CallbackManager, FacebookCallback,
// FacebookException): the SDK and its service can't be had here. Called members only.
package com.facebook

import android.content.Intent

interface CallbackManager {

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        // The stand-in's ShareDialog reports at once, so no activity result is ever pending.
        @JvmStatic
        fun create(): CallbackManager = object : CallbackManager {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false
        }
    }
}

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT?)
    fun onCancel()
    fun onError(error: FacebookException)
}

class FacebookException(message: String?) : RuntimeException(message)
