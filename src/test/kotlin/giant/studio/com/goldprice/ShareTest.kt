/*
 * Checks that the Facebook menu item logs click_share then click_share_success to analytics and
 * hands the share dialog one content of title, description and link.
 */
package giant.studio.com.goldprice

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ShareTest : AppTest() {

    @Test
    fun sharingOnFacebookReportsItsOutcome() {
        val main = startMain()
        shadowOf(main).clickMenuItem(R.id.action_facebook)
        assertEquals(listOf("click_share {}", "click_share_success {}"), logs("FirebaseAnalytics").filter { it.startsWith("click_share") })
        assertEquals(1, logs("ShareDialog").count { it.contains("ราคาทองวันนี้ | ติดตามราคาทองคำล่าสุดได้ทุกวัน | https://share.example/page/") })
    }
}
