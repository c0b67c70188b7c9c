/*
 * Reports whether any network listed by the connectivity service is in the CONNECTED state.
 */
package giant.studio.com.goldprice.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

class NetworkChecker(private val context: Context) {

    fun isNetworkAvailable(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null array, or no connected entry, gives false; the first connected entry returns true
        // at once.
        val networkInfos = connectivityManager.allNetworkInfo
        if (networkInfos != null) {
            for (networkInfo in networkInfos) {
                if (networkInfo.state == NetworkInfo.State.CONNECTED) {
                    return true
                }
            }
        }
        return false
    }
}
