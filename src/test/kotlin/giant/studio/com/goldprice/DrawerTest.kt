/*
 * Exercises MainActivity's navigation drawer. Each page entry swaps the fragment, sets the Thai
 * toolbar title and stores the page index in MainActivity.selectedPage. Settings and rate start
 * other activities without changing that index, and a device with no store app gets a short toast.
 * On sw600dp screens there is no drawer toggle, yet entries still switch pages and titles.
 */
package giant.studio.com.goldprice

import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.google.android.material.navigation.NavigationView
import giant.studio.com.goldprice.fragment.AppSuggestFragment
import giant.studio.com.goldprice.fragment.GoldChartFragment
import giant.studio.com.goldprice.fragment.GoldFragment
import giant.studio.com.goldprice.fragment.GoldInterFragment
import giant.studio.com.goldprice.fragment.NewsFragment
import giant.studio.com.goldprice.fragment.StaticGoldFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

class DrawerTest : AppTest() {

    @Test
    fun eachEntryShowsItsPageAndTitle() {
        val main = startMain()
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        // On phones the navigation icon is the drawer toggle; the tablet test expects none.
        assertNotNull(toolbar.navigationIcon)
        // The start opens the gold page, with its drawer entry checked.
        assertTrue(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_gold).isChecked)
        main.open<GoldChartFragment>(R.id.nav_chart)
        assertEquals("กราฟราคา" to 1, toolbar.title to MainActivity.selectedPage)
        main.open<GoldInterFragment>(R.id.nav_chartinter)
        assertEquals("กราฟต่างประเทศ" to 2, toolbar.title to MainActivity.selectedPage)
        main.open<NewsFragment>(R.id.nav_news)
        assertEquals("บทวิเคราะห์" to 3, toolbar.title to MainActivity.selectedPage)
        main.open<StaticGoldFragment>(R.id.nav_static)
        assertEquals("สถิติราคา" to 4, toolbar.title to MainActivity.selectedPage)
        main.open<AppSuggestFragment>(R.id.nav_app)
        // The apps page stores 6; no entry in this test stores 5.
        assertEquals("แอพแนะนำ" to 6, toolbar.title to MainActivity.selectedPage)
        main.open<GoldFragment>(R.id.nav_gold)
        // Going back to gold sets selectedPage to 0 again.
        assertEquals("ราคาทอง" to 0, toolbar.title to MainActivity.selectedPage)
    }

    @Test
    fun settingsAndRateOpenTheirScreensAndKeepThePage() {
        val main = startMain()
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        menu.performIdentifierAction(R.id.nav_setting, 0)
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        menu.performIdentifierAction(R.id.nav_rate, 0)
        assertEquals("market://details?id=giant.studio.com.goldprice", shadowOf(main).nextStartedActivity.dataString)
        // Settings and rate start activities but leave selectedPage at the gold page's 0.
        assertEquals(0, MainActivity.selectedPage)
        // without a store app
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        menu.performIdentifierAction(R.id.nav_rate, 0)
        assertEquals("ไม่พบ Google Play", ShadowToast.getTextOfLatestToast())
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().duration)
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletsHaveNoDrawerToggle() {
        val main = startMain()
        assertNull(main.findViewById<Toolbar>(R.id.toolbar).navigationIcon)
        // On a tablet the start still shows GoldFragment first.
        assertTrue(main.supportFragmentManager.fragments.first() is GoldFragment)
        main.open<NewsFragment>(R.id.nav_news)
        assertEquals("บทวิเคราะห์", main.findViewById<Toolbar>(R.id.toolbar).title)
    }
}
