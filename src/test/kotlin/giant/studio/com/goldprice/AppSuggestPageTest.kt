/*
 * Opens the suggested-apps page from the drawer. It checks the two rows, the downloaded icon and
 * the store link a tap starts, and that a Thai locale switches the row texts.
 */
package giant.studio.com.goldprice

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.ListView
import giant.studio.com.goldprice.fragment.AppSuggestFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.host.AndroidHost

class AppSuggestPageTest : AppTest() {

    private fun suggestions(): ListView {
        val list = startMain().open<AppSuggestFragment>(R.id.nav_app).requireView().findViewById<ListView>(R.id.listView_app)
        // Waits for both the adapter count and the laid-out rows, because getChildAt returns only
        // rows that have been drawn.
        AndroidHost.waitUntil { list.count > 0 && list.childCount > 0 }
        return list
    }

    @Test
    fun listsTheGoldAppsWithTheirIconsAndATapOpensTheStore() {
        val list = suggestions()
        assertEquals(2, list.count)
        assertEquals("Thai Lottery", list.getChildAt(0).text(R.id.txt_title))
        assertEquals("Today's fuel prices", list.getChildAt(1).text(R.id.txt_detail))
        val icon = list.getChildAt(0).findViewById<ImageView>(R.id.img_app)
        // The icon loads in the background; width 48 is the expected bitmap width once the
        // download has been decoded.
        AndroidHost.waitUntil { (icon.drawable as? BitmapDrawable)?.bitmap?.width == 48 }
        list.performItemClick(list.getChildAt(1), 1, 0)
        assertEquals("market://details?id=giant.studio.com.oilprice", shadowOf(list.context as MainActivity).nextStartedActivity.dataString)
    }

    @Test
    @Config(qualifiers = "th-rTH")
    fun thaiDevicesReadTheThaiTexts() {
        val list = suggestions()
        assertEquals("ตรวจหวย", list.getChildAt(0).text(R.id.txt_title))
        assertEquals("ราคาน้ำมันวันนี้", list.getChildAt(1).text(R.id.txt_detail))
    }
}
