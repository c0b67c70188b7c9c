/*
 * Fetches news from the same server base as GoldApi, either a page of items or a single item by
 * id. Each fetch makes a synchronous OkHttp call signed with md5Hex of a fixed seed. Network
 * errors are ignored silently and JSON errors are only logged, so callers get an empty list or a
 * blank News instead of an exception.
 */
package giant.studio.com.goldprice.network2

import android.util.Log
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import giant.studio.com.goldprice.MyApplication
import giant.studio.com.goldprice.model.News
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONException
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object NewsApi {

    /**
     * Returns the news page selected by start, with each element becoming a News holding id,
     * title, detail and updatedate.
     */
    fun fetchNewsList(start: Int): ArrayList<News> {

        val news_list = ArrayList<News>()

        var result = ""

        var apiURL = MyApplication.apiUrl
        var url = "https://api.appserver.example/api/mysql3/android/gold/"
        // Uses the same base-URL rule as GoldApi: an apiUrl that passes the check replaces the
        // default and must end with a slash.
        if (apiURL != null && apiURL !== "") {
            url = "https://$apiURL"
        }

        val httpClient = OkHttpClient()
        val request = Request.Builder()
            .url(url+"apigoldnew.php?start=$start&secret_key="+ md5Hex("SECRET_KEY_SEED"))
            .build()

        // Network errors and a missing body are not logged. result stays empty, so the parse
        // below fails and the list is returned empty.
        try {
            val response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request))
            result = response.body()!!.string()
        } catch (e1: IOException) {

        } catch (e: NullPointerException) {
        }

        try {
            val jArray = JSONArray(result)
            var i = 0
            val length = jArray.length()
            if (length > 0) {
                do {
                    val json_data = jArray.getJSONObject(i)
                    val news = News()
                    // parseInt throws NumberFormatException on a non-numeric id. Only
                    // JSONException is caught here, so that exception propagates to the caller.
                    news.id = Integer.parseInt(json_data.getString("id"))
                    news.title = json_data.getString("title")

                    news.detail = json_data.getString("detail")

                    news.updatedate = json_data.getString("updatedate")

                    news_list.add(news)
                    i++

                } while (i < length)
            }

        } catch (e: JSONException) {
            Log.e("log_tag", "Error parsing data " + e)
        }

        return news_list
    }

    /**
     * Returns a single News for news_id. If the array is empty or the request fails, the result
     * keeps id 0 and null text fields.
     */
    @JvmStatic
    fun fetchNews(news_id: String): News {

        val news = News()

        var result = ""

        var apiURL = MyApplication.apiUrl
        var url = "https://api.appserver.example/api/mysql3/android/gold/"
        if (apiURL != null && apiURL !== "") {
            url = "https://$apiURL"
        }

        val httpClient = OkHttpClient()
        val request = Request.Builder()
            .url(url+"apigoldnew.php?news_id=$news_id&secret_key="+ md5Hex("SECRET_KEY_SEED"))
            .build()

        // Failures are dropped silently as in fetchNewsList, leaving result empty.
        try {
            val response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request))
            result = response.body()!!.string()
        } catch (e1: IOException) {

        } catch (e: NullPointerException) {
        }

        try {
            val jArray = JSONArray(result)
            var i = 0
            val length = jArray.length()
            if (length > 0) {
                // Every element overwrites the same News, so when several rows arrive the last one
                // wins.
                do {
                    val json_data = jArray.getJSONObject(i)
                    // As in fetchNewsList, a non-numeric id throws a NumberFormatException that is
                    // not caught.
                    news.id = Integer.parseInt(json_data.getString("id"))
                    news.title = json_data.getString("title")

                    news.detail = json_data.getString("detail")

                    news.updatedate = json_data.getString("updatedate")

                    i++

                } while (i < length)
            }

        } catch (e: JSONException) {
            Log.e("log_tag", "Error parsing data " + e)
        }

        return news
    }

    // Hex of the MD5 digest, bytes written without zero padding
    internal fun md5Hex(s: String): String {
        // Computed the same way as GoldApi.md5Hex, so an unavailable MD5 gives an empty
        // secret_key.
        try {
            val md = MessageDigest.getInstance("MD5")
            md.update(s.toByteArray())
            val messageDigest = md.digest()
            val hexString = StringBuffer()
            for (i in messageDigest.indices) {
                hexString.append(Integer.toHexString(messageDigest[i].toInt() and 0xff))
            }
            return hexString.toString()

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return ""
    }
}
