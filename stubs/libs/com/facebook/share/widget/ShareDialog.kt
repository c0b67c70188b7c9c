// Stand-in for the Facebook SDK's ShareDialog: no Facebook app or service here, so show() writes
// the content to Logcat and reports success to the callback registered with it.
package com.facebook.share.widget

import android.app.Activity
import android.util.Log
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent

class ShareDialog(private val activity: Activity) {

    private var callback: FacebookCallback<Sharer.Result>? = null

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<Sharer.Result>) {
        this.callback = callback
    }

    fun show(content: ShareLinkContent) {
        Log.i("ShareDialog", "share from " + activity.localClassName + ": " + content.contentTitle +
                " | " + content.contentDescription + " | " + content.contentUrl)
        callback?.onSuccess(Sharer.Result())
    }

    companion object {
        @JvmStatic
        fun canShow(contentType: Class<out ShareLinkContent>) = true
    }
}
