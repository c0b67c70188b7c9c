/*
 * Checks when the rating prompt appears. It covers page changes on the main screen, every Nth call
 * as set by MyApplication.rateInterval, and how each of the dialog's three buttons decides whether
 * it comes back. It also covers a missing or non-numeric interval, which shows nothing, and an
 * inAppReview of "1", which goes through the review manager instead. Each test counts prompts
 * among Robolectric's shown dialogs and reads the launch count from the shared preferences the
 * dialog uses.
 */
package giant.studio.com.goldprice

import android.app.Activity
import android.content.Context
import android.view.View
import com.google.android.play.core.review.ReviewManagerFactory
import giant.studio.com.goldprice.dialog.RateDialog
import giant.studio.com.goldprice.fragment.GoldChartFragment
import giant.studio.com.goldprice.fragment.GoldInterFragment
import giant.studio.com.goldprice.fragment.NewsFragment
import giant.studio.com.goldprice.fragment.StaticGoldFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class RateDialogTest : AppTest() {

    /**
     * A shown dialog counts as a rating dialog only when it holds a share_button view, so other
     * dialogs shown during a test are left out of the count.
     */
    private fun rateDialogs() = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.share_button) != null }

    private fun screen(): Activity = Robolectric.buildActivity(EmergencyActivity::class.java).setup().get()

    private fun Context.prefs() = getSharedPreferences("appratergold_jdoe", 0)

    @Test
    fun theFifthPageOpenedAsksForARating() {
        val main = startMain()
        main.open<GoldChartFragment>(R.id.nav_chart)
        main.open<GoldInterFragment>(R.id.nav_chartinter)
        main.open<NewsFragment>(R.id.nav_news)
        assertEquals(0, rateDialogs().size)
        main.open<StaticGoldFragment>(R.id.nav_static)
        assertEquals(1, rateDialogs().size)
        assertTrue(MainActivity.adShown)
    }

    @Test
    fun onlyEveryNthLaunchShowsIt() {
        MyApplication.rateInterval = "3"
        val screen = screen()
        // With an interval of 3, only calls 3 and 6 of six return true, and each true call also
        // shows a dialog, which gives the count of two checked next.
        assertEquals(listOf(false, false, true, false, false, true), (1..6).map { RateDialog.shouldShowRateDialog(screen) })
        assertEquals(2, rateDialogs().size)
    }

    @Test
    fun rateAndNoStopItForGoodLaterDoesNot() {
        MyApplication.rateInterval = "1"
        val screen = screen()
        // Each pair is a button and whether the next call must still return true: next_button
        // keeps the prompt coming, while share_button and cancle_button stop it.
        for ((button, again) in listOf(R.id.next_button to true, R.id.share_button to false, R.id.cancle_button to false)) {
            // Clearing the preferences before each button resets the launch count and any stop
            // flag, so every button starts from the same state.
            screen.prefs().edit().clear().commit()
            RateDialog.shouldShowRateDialog(screen)
            rateDialogs().last().findViewById<View>(button).performClick()
            assertEquals(again, RateDialog.shouldShowRateDialog(screen))
        }
        // Only the share button starts an activity: the Play Store page of this package.
        assertEquals("market://details?id=giant.studio.com.goldprice", shadowOf(screen).nextStartedActivity.dataString)
        // After the last clear two calls ran, yet the count is 1: once cancel has stopped the
        // prompt, a further call does not count a launch.
        assertEquals(1L, screen.prefs().getLong("launch_count", 0))
    }

    @Test
    fun noIntervalOrANonNumericOneShowsNothingButCountsTheLaunch() {
        val screen = screen()
        for (interval in listOf(null, "five")) {
            MyApplication.rateInterval = interval
            // Both the null and the non-numeric interval return false but still count the launch,
            // so two calls leave a count of 2.
            assertEquals(false, RateDialog.shouldShowRateDialog(screen))
        }
        assertEquals(0, rateDialogs().size)
        assertEquals(2L, screen.prefs().getLong("launch_count", 0))
    }

    @Test
    fun inAppReview1AsksThroughTheInAppReview() {
        MyApplication.rateInterval = "1"
        MyApplication.inAppReview = "1"
        val screen = screen()
        MainActivity.reviewManager = ReviewManagerFactory.create(screen)
        // The review flow is requested first so reviewInfo is set before the check; the true
        // result then goes to launchReviewFlow, logged under ReviewManager, and no rating dialog
        // is shown.
        MainActivity.reviewInfo = MainActivity.reviewManager.requestReviewFlow().result
        assertEquals(true, RateDialog.shouldShowRateDialog(screen))
        assertEquals(listOf("launchReviewFlow on EmergencyActivity"), logs("ReviewManager"))
        assertEquals(0, rateDialogs().size)
    }
}
