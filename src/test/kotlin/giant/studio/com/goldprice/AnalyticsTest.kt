/*
 * Drives MainActivity through two drawer pages and the settings menu item, then checks the full
 * FirebaseAnalytics log in order: one screen_view per page, starting with the gold page that the
 * start opens, then click_reload for the menu action.
 */
package giant.studio.com.goldprice

import giant.studio.com.goldprice.fragment.AppSuggestFragment
import giant.studio.com.goldprice.fragment.GoldChartFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AnalyticsTest : AppTest() {

    @Test
    fun screensAndActionsReachAnalytics() {
        val main = startMain()
        main.open<GoldChartFragment>(R.id.nav_chart)
        main.open<AppSuggestFragment>(R.id.nav_app)
        shadowOf(main).clickMenuItem(R.id.action_settings)
        assertEquals(
            listOf(
                "screen_view {screen_class=MainActivity, screen_name=GoldLastScreen}",
                "screen_view {screen_class=MainActivity, screen_name=GoldChartScreen}",
                "screen_view {screen_class=MainActivity, screen_name=AppSuggestScreen}",
                "click_reload {}"
            ),
            logs("FirebaseAnalytics")
        )
    }
}
