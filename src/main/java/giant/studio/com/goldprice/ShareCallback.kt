/*
 * Records the outcome of a Facebook share dialog as one of three analytics events (success, cancel
 * or error); MainActivity.shareOnFacebook registers it.
 */
package giant.studio.com.goldprice

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer

import giant.studio.com.goldprice.firebase.Analytics

class ShareCallback : FacebookCallback<Sharer.Result> {
    override fun onSuccess(rawResult: Sharer.Result?) {
        Analytics.logEvent("click_share_success", "")
    }

    override fun onCancel() {
        Analytics.logEvent("click_share_cancel", "")
    }

    override fun onError(error: FacebookException) {
        Analytics.logEvent("click_share_error", "")
    }
}
