package giant.studio.com.goldprice

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.a_2

import giant.studio.com.goldprice.firebase.Analytics

/**
 * Logs one analytics event per share outcome; the result itself is never read.
 */
class ShareCallback : FacebookCallback<a_2> {
    override fun onSuccess(rawResult: a_2?) {
        Analytics.logEvent("click_share_success", "")
    }

    override fun onCancel() {
        Analytics.logEvent("click_share_cancel", "")
    }

    override fun onError(error: FacebookException) {
        Analytics.logEvent("click_share_error", "")
    }
}
