/*
 * Fetches gold price data from a server over OkHttp, with each call building its own client and
 * running synchronously on the caller's thread. Every request carries md5Hex of a fixed seed as
 * secret_key. All methods choose their base URL from MyApplication.apiUrl in the same way.
 * fetchGoldPrices and fetchStaticGold turn the JSON array into GoldPrice objects, while
 * fetchMergedGold and fetchGoldConfig return the raw array. Failures are swallowed or logged, so
 * callers get an empty list or null instead of an exception, except where a non-null assertion
 * fails outside a try.
 */
package giant.studio.com.goldprice.network2

import android.content.Context
import android.content.pm.PackageManager
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Log
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import giant.studio.com.goldprice.MyApplication
import giant.studio.com.goldprice.model.GoldPrice
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONException
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object GoldApi {

    /**
     * Returns one GoldPrice per array element, each holding only id, date and bar99_sell, with the
     * other properties left null.
     */
    @JvmStatic
    fun fetchGoldPrices(): ArrayList<GoldPrice> {

        val prices = ArrayList<GoldPrice>()

        var result = ""

        var apiURL = MyApplication.apiUrl
        var url = "https://api.appserver.example/api/mysql3/android/gold/"
        if (apiURL != null && apiURL !== "") {
            url = "https://$apiURL"
        }

        val httpClient = OkHttpClient()
        // secret_key is the unpadded hex digest from md5Hex, recomputed on every call.
        val request = Request.Builder()
            .url(url+"apigold365.php?secret_key="+ md5Hex("SECRET_KEY_SEED"))
            .build()

        try {
            val response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request))
            // A null body makes !! throw NullPointerException, which is caught silently below, so
            // result stays empty.
            result = response.body()!!.string()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
        }

        try {
            // Parsing an empty or non-array result throws JSONException, which is logged and
            // yields an empty list.
            val jArray = JSONArray(result)
            var i = 0
            val length = jArray.length()
            if (length > 0) {
                do {
                    // getString throws on a missing key and ends the loop early, but prices added
                    // so far are kept.
                    val json_data = jArray.getJSONObject(i)
                    val price = HashMap<String, String>()
                    price["id"] = json_data.getString("id")
                    price["date"] = json_data.getString("date")
                    price["bar99_sell"] = json_data.getString("bar99_sell")

                    prices.add(GoldPrice(price))
                    i++

                } while (i < length)
            }

        } catch (e: JSONException) {
            Log.e("log_tag", "Error parsing data " + e)
        }

        return prices
    }

    /**
     * Returns the merged latest-price response as an unparsed JSONArray, or null when the download
     * or the parse fails.
     */
    @JvmStatic
    fun fetchMergedGold(): JSONArray? {
        var result = ""

        var apiURL = MyApplication.apiUrl
        var url = "https://api.appserver.example/api/mysql3/android/gold/"
        if (apiURL != null && apiURL !== "") {
            url = "https://$apiURL"
        }

        val httpClient = OkHttpClient()
        val request = Request.Builder()
            .url(url+"merge_apigoldlastest.php?secret_key="+ md5Hex("SECRET_KEY_SEED"))
            .build()

        try {
            val response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request))
            result = response.body()!!.string()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
        }

        // Stays null unless the body parses as a JSON array.
        var jArray: JSONArray? = null
        try {
            jArray = JSONArray(result)

        } catch (e: JSONException) {
            Log.e("log_tag", "Error parsing data " + e)
        }

        return jArray
    }

    /**
     * Posts this device's push token, ANDROID_ID, notification preferences and app version to the
     * config endpoint. Returns the JSON array the server answers with, or null on failure.
     */
    @JvmStatic
    fun fetchGoldConfig(mContext: Context): JSONArray? {
        var result = ""

        // The token may be null, and the !! in the form below then throws NullPointerException
        // outside any try. That exception reaches the caller before any request is sent.
        val instanceID = FirebaseInstanceId.getInstance().token
        val deviceId = Settings.Secure.getString(mContext.getContentResolver(),
            Settings.Secure.ANDROID_ID)

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext)
        // Defaults apply when the user never set these preferences: change on, news off, and both
        // price targets "0".
        val notifications_change_message = sharedPref.getBoolean("notifications_change_message", true)
        val notifications_news_message = sharedPref.getBoolean("notifications_news_message", false)
        val notifications_targethigh_message = sharedPref.getString("notifications_targethigh_message", "0")
        val notifications_targetlow_message = sharedPref.getString("notifications_targetlow_message", "0")

        // Stays 0 if the package lookup fails.
        var versionCode = 0
        try {
            val pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {

        }


        var jArray:JSONArray? = null
        // Values are sent as strings, so booleans become true or false and a version code such as
        // 42 becomes "42".
        val formBody = FormBody.Builder()
            .add("secret_key", md5Hex("SECRET_KEY_SEED"))
            .add("regId", instanceID!!)
            .add("device_id", deviceId)
            .add("change", ""+notifications_change_message)
            .add("news", ""+notifications_news_message)
            .add("high", ""+notifications_targethigh_message)
            .add("low", ""+notifications_targetlow_message)
            .add("appversion", ""+versionCode)
            .build()

        var apiURL = MyApplication.apiUrl
        var url = "https://api.appserver.example/api/mysql3/android/gold/"
        if (apiURL != null && apiURL !== "") {
            url = "https://$apiURL"
        }

        val httpClient = OkHttpClient()
        val request = Request.Builder()
            .url(url + "merge_apigoldlastest_config.php")
            .post(formBody)
            .build()

        try {
            val response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request))
            result = response.body()!!.string()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
        }

        try {
            jArray = JSONArray(result)

        } catch (e: JSONException) {
            Log.e("log_tag", "Error parsing data " + e)
        }

        return jArray
    }

    /**
     * Passes start to the server as the start query parameter and keeps id, date, bar99_buy,
     * bar99_sell and diff for each row.
     */
    fun fetchStaticGold(start: Int): ArrayList<GoldPrice> {

        val prices = ArrayList<GoldPrice>()

        var result = ""

        var apiURL = MyApplication.apiUrl
        var url = "https://api.appserver.example/api/mysql3/android/gold/"
        if (apiURL != null && apiURL !== "") {
            url = "https://$apiURL"
        }

        val httpClient = OkHttpClient()
        val request = Request.Builder()
            .url(url+"apigoldstatic.php?secret_key="+ md5Hex("SECRET_KEY_SEED") +"&start=$start")
            .build()

        try {
            val response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request))
            result = response.body()!!.string()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
        }


        try {
            val jArray = JSONArray(result)
            var i = 0
            val length = jArray.length()
            if (length > 0) {
                do {
                    // As in fetchGoldPrices, a missing key stops parsing but keeps the rows added
                    // before it.
                    val json_data = jArray.getJSONObject(i)
                    val price = HashMap<String, String>()
                    price["id"] = json_data.getString("id")
                    price["date"] = json_data.getString("date")
                    price["bar99_buy"] = json_data.getString("bar99_buy")
                    price["bar99_sell"] = json_data.getString("bar99_sell")
                    price["diff"] = json_data.getString("diff")

                    prices.add(GoldPrice(price))
                    i++

                } while (i < length)
            }

        } catch (e: JSONException) {
            Log.e("log_tag", "Error parsing data " + e)
        }

        return prices
    }

    // Hex of the MD5 digest, bytes written without zero padding
    internal fun md5Hex(s: String): String {
        // Every secret_key comes from here. On NoSuchAlgorithmException the trace is printed and
        // an empty string is returned, which callers put into the request unchanged.
        try {
            val md = MessageDigest.getInstance("MD5")
            md.update(s.toByteArray())
            val messageDigest = md.digest()
            val hexString = StringBuffer()
            for (i in messageDigest.indices) {
                // and 0xff turns a signed byte such as -1 into 255, giving ff instead of ffffffff.
                // Because bytes are not zero-padded, the digest can be shorter than 32 characters.
                hexString.append(Integer.toHexString(messageDigest[i].toInt() and 0xff))
            }
            return hexString.toString()

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return ""
    }
}
