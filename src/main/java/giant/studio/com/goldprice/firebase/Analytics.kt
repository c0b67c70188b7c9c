/*
 * Logs the named event on MainActivity.analytics when that is set, with an empty parameter bundle,
 * and swallows null-pointer failures.
 */
package giant.studio.com.goldprice.firebase

import android.os.Bundle

import giant.studio.com.goldprice.MainActivity

object Analytics {
	@JvmStatic
	fun logEvent(eventName: String?, eventValue: String?) {
		try {
			val b = Bundle()

			MainActivity.analytics?.logEvent(eventName!!, b)
		} catch (e: NullPointerException){

		}
	}
}
