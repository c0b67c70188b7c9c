/*
 * Downloads the app list as a JSON array and, for each entry, picks Thai or default text based on
 * the device locale. It keeps only entries flagged for GOLD. The request and the parsing run on
 * the calling thread. A network, missing-body or JSON failure ends the call with the apps gathered
 * so far, which may be none.
 */
package giant.studio.com.goldprice.network2

import android.util.Log
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import giant.studio.com.goldprice.model.AppInfo
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONException
import java.io.IOException
import java.util.Locale

object AppListApi {

    fun loadApps(): ArrayList<AppInfo> {
        var result = ""
        val results = ArrayList<AppInfo>()
        val httpClient = OkHttpClient()
        val url = "https://api.appserver.example/api/mysql3/api_app.php"
        val request = Request.Builder()
            .url(url)
            .build()

        try {
            // execute blocks until the response arrives. A null body makes !! throw, and the empty
            // catch below swallows it, leaving result empty.
            val response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request))
            val responseBody = response.body()
            result = responseBody!!.string()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
        }

        try {
            // An empty result throws JSONException here, so a failed download returns an empty
            // list.
            val jArray = JSONArray(result)
            var i = 0
            val length = jArray.length()
            if (length > 0) {
                do {
                    val json_data = jArray.getJSONObject(i)
                    val app: AppInfo
                    // The country is read once per entry. Any exception falls back to a code other
                    // than TH, which selects the default-language fields.
                    val select_country = try {
                        Locale.getDefault().country
                    } catch (e: Exception) {
                        "MA"
                    }

                    if (select_country != "TH") {
                        val id = json_data.getString("app_id")
                        val name = json_data.getString("app_name")
                        val detail = json_data.getString("app_detail")
                        val icon = json_data.getString("app_icon")
                        val url = json_data.getString("app_url")

                        app = AppInfo(id, name, detail, icon, url)
                    }  else {
                        val id = json_data.getString("app_id")
                        val name = json_data.getString("app_name_th")
                        val detail = json_data.getString("app_detail_th")
                        val icon = json_data.getString("app_icon")
                        val url = json_data.getString("app_url")

                        app = AppInfo(id, name, detail, icon, url)
                    }
                    // A missing app_show_android key throws and stops the loop, but apps added
                    // before it are still returned.
                    val app_show_android = json_data.getString("app_show_android")
                    // check category
                    if (app_show_android.contains("GOLD")) {
                        results.add(app)
                    }

                    i++

                } while (i < length)
            }

        } catch (e: JSONException) {
            Log.e("log_tag", "Error parsing data " + e)
        }

        return results
    }
}
