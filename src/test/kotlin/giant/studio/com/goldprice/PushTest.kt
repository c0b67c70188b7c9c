/*
 * Feeds FCM data messages of the form text:code to MyFirebaseMessagingService and checks the
 * notification it posts. Code 00 is a price change, 01 and 02 are the high and low targets, 03 is
 * a plain alert and 99 is news. Each is posted only when its preference allows it, and a tap on a
 * price notification opens SlashActivity with a push extra.
 */
package giant.studio.com.goldprice

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import com.google.firebase.messaging.RemoteMessage
import giant.studio.com.goldprice.firebase.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PushTest : AppTest() {

    private val app = RuntimeEnvironment.getApplication()

    /** Hands the message to the service as FCM does and returns what it posted. */
    private fun push(message: String): Notification? {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancelling first means singleOrNull sees only this message's notification, or null when
        // none was posted.
        manager.cancelAll()
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(mapOf("message" to message)))
        return shadowOf(manager).allNotifications.singleOrNull()
    }

    private fun text(n: Notification?) = n?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    @Test
    fun aPriceChangeIsPostedAndItsTapOpensTheStart() {
        val n = push("58,850:00")!!
        assertEquals("ราคาทอง", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // For code 00 the text before the colon is the price, shown as sent: "58,850:00" gives
        // 58,850.
        assertEquals("ราคาทองคำแท่งขายออก 58,850 บาท", text(n))
        val tap = shadowOf(n.contentIntent).savedIntent
        assertEquals(SlashActivity::class.java.name, tap.component!!.className)
        // The push extra carries the message type: 0 for a price change, 1 for the high target.
        assertEquals(0, tap.getIntExtra("push", -1))
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.flags)
    }

    @Test
    fun eachTypeCodeFollowsItsPreference() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // defaults: change on, targets "0" (off)
        assertNull(push("60000:01"))
        assertNull(push("55000:02"))
        assertEquals("ทองขึ้นแรง", text(push("ทองขึ้นแรง:03")))
        prefs.edit().putBoolean("notifications_change_message", false)
            .putString("notifications_targethigh_message", "60000")
            .putString("notifications_targetlow_message", "55000").commit()
        // With change turned off, neither 00 nor 03 messages are posted.
        assertNull(push("58,850:00"))
        assertNull(push("ทองขึ้นแรง:03"))
        // Once the targets are set, codes 01 and 02 post their target texts.
        assertEquals("ราคาทองขึ้นถึงเป้าหมาย 60000", text(push("60000:01")))
        assertEquals(1, shadowOf(push("60000:01")!!.contentIntent).savedIntent.getIntExtra("push", -1))
        assertEquals("ราคาทองลงถึงเป้าหมาย 55000", text(push("55000:02")))
        // An unknown code such as 42 posts nothing.
        assertNull(push("58,850:42"))
    }

    @Test
    fun aNewsMessageHasItsOwnTitleAndNoTap() {
        // Code 99 is news: it has its own title, the message as big text, and no content intent.
        val n = push("เฟดส่งสัญญาณลดดอกเบี้ย:99")!!
        assertEquals("ข่าวราคาทอง", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("เฟดส่งสัญญาณลดดอกเบี้ย", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        assertNull(n.contentIntent)
    }
}
