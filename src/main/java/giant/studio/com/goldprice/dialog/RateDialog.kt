/*
 * Decides at launch whether to ask for a store rating, then shows either the in-app review flow or
 * a custom three-button dialog. shouldShowRateDialog keeps a launch counter and a first-launch
 * time in the private "appratergold_jdoe" preferences and calls showRateDialog on launches whose
 * count is a multiple of MyApplication.rateInterval. The same editor is passed on to the button
 * handlers, so Rate and No can write "dontshowagain" into the file that the next check reads.
 */
package giant.studio.com.goldprice.dialog

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import giant.studio.com.goldprice.MainActivity
import giant.studio.com.goldprice.MyApplication
import giant.studio.com.goldprice.R
import giant.studio.com.goldprice.firebase.Analytics

object RateDialog {

    private fun onReviewFailed(e: Exception) {
    }

    private fun onReviewSuccess(v: Void?) {

    }

    private fun onReviewCompleted() {
    }
    fun shouldShowRateDialog(mContext: Context): Boolean {
        var date_firstlaunch: Long
        val shared = mContext.getSharedPreferences("appratergold_jdoe", Context.MODE_PRIVATE)
        var showDialog = false
        // Once "dontshowagain" is set, this block is skipped, so the counter and the first-launch
        // time stop changing and false is returned.
        if (!shared.getBoolean("dontshowagain", false)) {
            val editor = shared.edit()
            var launch_count = shared.getLong("launch_count", 0)
            date_firstlaunch = shared.getLong("date_firstlaunch", 0)
            // The counter is incremented and committed before the interval check, so every launch
            // is counted.
            launch_count++

            editor.putLong("launch_count", launch_count)
            // Zero is the getLong default, so the first-launch time is stored only once, on the
            // first counted launch.
            if (date_firstlaunch == 0L) {
                date_firstlaunch = System.currentTimeMillis()
                editor.putLong("date_firstlaunch", date_firstlaunch)
            }
            editor.commit()
            // Example: with rateInterval "5", launches 5, 10 and 15 show the dialog. A null or
            // non-numeric rateInterval is swallowed, so no dialog appears but the count still grows.
            try {
                // show on every n-th launch
                if (launch_count.toInt() % MyApplication.rateInterval!!.toInt() == 0) {
                    // The added offset is zero, so this holds unless the clock is now earlier than
                    // the stored first-launch time.
                    if (System.currentTimeMillis() >= date_firstlaunch + 0) {
                        showRateDialog(mContext, editor)
                        showDialog = true
                    }
                }


            } catch (e: NullPointerException) {
                // swallow
            } catch (e: NumberFormatException) {
                // swallow
            }
        }
        return showDialog
    }

    fun showRateDialog(mContext: Context, editor: SharedPreferences.Editor?) {
        // Only the string "1" selects the in-app review; any other value, including null, gets the
        // custom dialog.
        if(MyApplication.inAppReview=="1") {
            // Without a loaded reviewInfo nothing appears, yet shouldShowRateDialog still returns
            // true.
            if (MainActivity.reviewInfo != null) {

                Analytics.logEvent("dialog_rate_inapp_show", "")
                // The cast throws ClassCastException unless mContext is an Activity. This path
                // never sets "dontshowagain", so the prompt can come back at the next multiple of
                // the interval.
                MainActivity.reviewManager
                    .launchReviewFlow(mContext as Activity, MainActivity.reviewInfo!!)
                    .addOnFailureListener { e -> onReviewFailed(e) }
                    .addOnCompleteListener { _ -> // Called regardless of success or failure.
                        onReviewCompleted()
                    }
                    .addOnSuccessListener { v -> onReviewSuccess(v) }
            }
        }else {
            val dialog = Dialog(mContext)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_rateing)
            Analytics.logEvent("dialog_rate_show", "")
            MainActivity.adShown = true
            val txt_head: TextView =
                dialog.findViewById<View>(R.id.txt_head_dilog) as TextView
            txt_head.typeface = MyApplication.titleTypeface
            val txt_show: TextView =
                dialog.findViewById<View>(R.id.text) as TextView
            txt_show.typeface = MyApplication.titleTypeface

            // Rate and No both persist "dontshowagain"; Later only dismisses, so the dialog
            // returns at the next multiple of the interval.
            val yesBtn = dialog.findViewById<View>(R.id.share_button) as Button
            yesBtn.typeface = MyApplication.titleTypeface
            yesBtn.setOnClickListener { view: View ->
                onRateClicked(
                    mContext,
                    editor,
                    dialog,
                    view
                )
            }

            val laterButton = dialog.findViewById<View>(R.id.next_button) as Button
            laterButton.typeface = MyApplication.titleTypeface
            laterButton.setOnClickListener { view: View -> onLaterClicked(dialog, view) }

            val noBtn = dialog.findViewById<View>(R.id.cancle_button) as Button
            noBtn.typeface = MyApplication.titleTypeface
            noBtn.setOnClickListener { view: View -> onNoClicked(editor, dialog, view) }
            dialog.show()
        }
    }

    private fun onRateClicked(
        mContext: Context,
        editor: SharedPreferences.Editor?,
        dialog: Dialog,
        @Suppress("UNUSED_PARAMETER")
        view: View
    ) {
        Analytics.logEvent("dialog_rate_click_rate", "")
        try {
            // If no app handles the market: URI, the ActivityNotFoundException becomes a short
            // toast instead of a crash.
            mContext.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=giant.studio.com.goldprice")
                )
            )
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(mContext, "ไม่พบ Google Play", Toast.LENGTH_SHORT)
                .show()
        }
        // The flag is saved even when the store could not be opened; a null editor skips the
        // write.
        editor?.run {
            putBoolean("dontshowagain", true)
            commit()
        }
        dialog.dismiss()
    }

    private fun onLaterClicked(dialog: Dialog,  @Suppress("UNUSED_PARAMETER")
    view: View) {
        Analytics.logEvent("dialog_rate_click_later","")
        dialog.dismiss()
    }

    private fun onNoClicked(
        editor: SharedPreferences.Editor?,
        dialog: Dialog,
        @Suppress("UNUSED_PARAMETER")
        view: View
    ) {
        Analytics.logEvent("dialog_rate_click_no","")
        editor?.run {
            putBoolean("dontshowagain", true)
            commit()
        }
        dialog.dismiss()
    }
}
