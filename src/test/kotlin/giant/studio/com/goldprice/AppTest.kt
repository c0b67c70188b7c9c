package giant.studio.com.goldprice

import android.app.Activity
import android.app.ProgressDialog
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.navigation.NavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubs.host.AndroidHost
import stubs.host.GoldApiServer
import java.io.File

/** Each test starts from a fresh process state, with the API replacement and the host running. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun freshProcess() {
        MainActivity.historyItems = null
        MainActivity.newsItems = null
        MainActivity.goldPriceItems = null
        MainActivity.currentGoldPrice = null
        MainActivity.currentExchangeRate = null
        MainActivity.selectedPage = 0
        MainActivity.adShown = false
        MainActivity.reviewInfo = null
        MainActivity.analytics = null
        MyApplication.analytics = null
        MyApplication.rateInterval = null
        MyApplication.inAppReview = null
        MyApplication.adWaitMode = null
        MyApplication.apiUrl = null
        SlashActivity.interstitialAd = null
        FirebaseRemoteConfig.published.clear()
        GoldApiServer.data = File("stubs/host/data")
        GoldApiServer.registrations.clear()
        GoldApiServer.requests.clear()
        AndroidHost.boot()
    }

    @After
    fun endProcess() = AndroidHost.shutdown()

    /** Starts the app from its launcher and returns the screen the start opens. */
    fun launch(): Activity = AndroidHost.follow(AndroidHost.launch())

    fun startMain() = launch() as MainActivity

    /** Picks a drawer entry as a tap does and returns the page it shows. */
    inline fun <reified T : Fragment> MainActivity.open(item: Int): T {
        findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        AndroidHost.waitUntil { supportFragmentManager.fragments.firstOrNull().let { it is T && it.view != null } }
        return supportFragmentManager.fragments.first() as T
    }

    /** Scrolls to the last row until the list holds [rows], then on a while longer, as a reader does. */
    fun ListView.scrollToEnd(rows: Int) {
        AndroidHost.waitUntil(60) {
            setSelection(count - 1)
            count == rows
        }
        repeat(10) { setSelection(count - 1); AndroidHost.waitUntil { true } }
        Thread.sleep(700)
        AndroidHost.waitUntil { true }
    }

    /** Waits until the loads in flight end and no loading dialog shows. */
    fun waitForLoads() {
        AndroidHost.waitUntil { true }
        AndroidHost.waitUntil { ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } }
    }

    /** Makes the app's requests throw before they are sent: the host name has a space. */
    fun breakRequests() {
        MyApplication.apiUrl = "api appserver.example/"
    }

    /** Opens a list page, scrolls to its end while the requests throw, then once more after they no longer do. */
    inline fun <reified T : Fragment> listAfterAFailedPage(item: Int, page: Int): ListView {
        val list = startMain().open<T>(item).requireView().findViewById<ListView>(R.id.list_news)
        AndroidHost.waitUntil { list.count == page }
        breakRequests()
        list.setSelection(page - 1)
        waitForLoads()
        MyApplication.apiUrl = null
        list.setSelection(page - 1)
        return list
    }

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }
}
