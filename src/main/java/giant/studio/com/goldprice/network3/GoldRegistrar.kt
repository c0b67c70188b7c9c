/*
 * Reports this device's push registration and notification settings to the server. register()
 * collects the Firebase token, ANDROID_ID, the app versionCode and four notification preferences,
 * joins them into one GET URL as query parameters, and sends it through an OkHttp call timed by
 * Firebase Performance. The call runs synchronously, so register() must not be called on the main
 * thread.
 */
package giant.studio.com.goldprice.network3

import android.content.Context
import android.content.pm.PackageManager
import android.preference.PreferenceManager
import android.provider.Settings

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.IOException

class GoldRegistrar(private val context: Context) {

	fun register() {
		val token = FirebaseInstanceId.getInstance().token
		val androidId = Settings.Secure.getString(context.contentResolver,
				Settings.Secure.ANDROID_ID)

		val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)

		// Stays 0 if the package lookup fails.
		var versionCode = 0
		try {
			versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode

		} catch (e: PackageManager.NameNotFoundException) {
		}

		val change_message_notifications = sharedPref.getBoolean("notifications_change_message", true)
		val news_message_notifications = sharedPref.getBoolean("notifications_news_message", false)
		// These "0" defaults match the value that MyFirebaseMessagingService treats as no target.
		val targetHigh = sharedPref.getString("notifications_targethigh_message", "0")
		val targetLow = sharedPref.getString("notifications_targetlow_message", "0")

		// Values are joined without URL encoding; with default settings the tail reads
		// "&change=true&news=false&high=0&low=0".
		val url = "https://service.example/api/gcm3/registergold.php?regId=" + token + "&device_id=" + androidId + "&change=" + change_message_notifications + "&news=" + news_message_notifications + "&high=" + targetHigh + "&low=" + targetLow+"&appversion="+versionCode

		val client = OkHttpClient()


		val request = Request.Builder()
				.url(url)
				.build()

		// The response is closed unread, and a failed request is only printed, not retried.
		try {
			val call = client.newCall(request)
			FirebasePerfOkHttpClient.execute(call).close()
		} catch (e: IOException) {
			e.printStackTrace()
		}
	}
}
