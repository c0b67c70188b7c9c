/*
 * Holds one app listing built by AppListApi.loadApps from server JSON.
 */
package giant.studio.com.goldprice.model

class AppInfo(private val id: String,
              val name: String,
              val detail: String,
              val icon: String,
              val url: String)
