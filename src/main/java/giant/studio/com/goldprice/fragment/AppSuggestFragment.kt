/*
 * Shows a list of suggested apps fetched over the network and opens a tapped entry's store page.
 * onCreateView inflates the layout, makes the fragment the list's click listener and starts
 * SuggestLoadTask. The task shows a progress dialog, fills the shared suggestions field in the
 * background, then binds it to the list through AppListAdapter and dismisses the dialog.
 * onItemClick reads that same field by row position, so taps only work once a load has filled it.
 * onResume logs a screen-view analytics event each time the fragment resumes.
 */
package giant.studio.com.goldprice.fragment

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import giant.studio.com.goldprice.MyApplication
import giant.studio.com.goldprice.R
import giant.studio.com.goldprice.firebase.Analytics
import giant.studio.com.goldprice.adapter.AppListAdapter
import giant.studio.com.goldprice.model.AppInfo
import giant.studio.com.goldprice.network2.AppListApi

class AppSuggestFragment : Fragment(), AdapterView.OnItemClickListener {

    private var listView: ListView? = null
    /**
     * Written by SuggestLoadTask.doInBackground and read by onPostExecute and onItemClick; it
     * stays null if loadApps throws, and the later `!!` reads then fail inside their catch blocks.
     */
    private var suggestions: ArrayList<AppInfo>? = null

    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "AppSuggestScreen")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity")
        MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        try {
            try {
                // The item's url field is used as the store package id in a market: URI, and the
                // view intent goes to whatever app handles that scheme.
                val uri = Uri.parse("market://details?id=" + suggestions!![position].url)
                startActivity(Intent(Intent.ACTION_VIEW, uri))
                Analytics.logEvent("click_suggestion", "")
            } catch (anf: ActivityNotFoundException) {
                // When no app handles the market URI a short toast is shown and no click event is
                // logged, because logEvent only runs after startActivity returns.
                Toast.makeText(activity, "ไม่พบ Google Play", Toast.LENGTH_SHORT).show()
            }

        } catch (e: KotlinNullPointerException) {
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_app_suggess, container, false)

        listView = view.findViewById<View>(R.id.listView_app) as ListView

        // Row positions from taps index straight into suggestions, so the list must be bound to
        // that same list.
        listView?.onItemClickListener = this

        // Start Download App List
        SuggestLoadTask().execute()

        return view
    }

    /**
     * Inner class so it can write the fragment's suggestions field and reach listView, activity
     * and resources; onPreExecute and onPostExecute run on the UI thread, doInBackground off it.
     */
    inner class SuggestLoadTask : AsyncTask<String, Void, String>() {

        private var progressDialog: ProgressDialog? = null

        override fun doInBackground(vararg params: String): String {
            // Becomes "p" only when loadApps returns without throwing; otherwise "np" is returned.
            var result = "np"
            try {
                // Download
                suggestions = AppListApi.loadApps()
                result = "p"
            } catch (e: Exception) {
            }

            try {
                // The pause runs whether or not the download succeeded, so the progress dialog
                // stays up at least this long.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }

            return result
        }

        override fun onPostExecute(result: String) {
            // Update Adapter
            try {
                listView?.setAdapter(AppListAdapter(activity!!,
                        R.layout.item_app_layout, suggestions!!))
            } catch (e: NullPointerException) {
            }

            // Dismiss Dialog
            try {
                // progressDialog is null when ProgressDialog.show failed in onPreExecute;
                // dismissal is then skipped, and the isShowing check avoids dismissing a dialog
                // that is already closed.
                if (progressDialog != null) {
                    if (progressDialog!!.isShowing) {
                        progressDialog?.dismiss()
                    }
                }
            } catch (e: NullPointerException) {
            } catch (e: IllegalStateException) {
            } catch (e: IllegalArgumentException) {
            }

        }

        override fun onPreExecute() {
            // Show Dialog
            try {
                // An indeterminate dialog with an empty title and the load string; failures from
                // show, such as when no activity is attached, are caught and leave progressDialog
                // null.
                progressDialog = ProgressDialog.show(activity, "", resources.getString(R.string.load), true)
            } catch (e: NullPointerException) {
            } catch (e: IllegalStateException) {
            } catch (e: IllegalArgumentException) {
            }

        }
    }

}
