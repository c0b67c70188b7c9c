/*
 * Turns data pushes into local notifications. onMessageReceived passes the "message" entry to
 * showNotification, which reads its last three characters as a type code, checks that type against
 * the user's notification preferences, and builds a NOTI_GOLD notification whose wording depends
 * on the type. Every type except 99 opens SlashActivity on tap, with the type code in the "push"
 * extra. On Android O and later the channel is created just before posting.
 */
package giant.studio.com.goldprice.firebase

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.preference.PreferenceManager

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import giant.studio.com.goldprice.R
import giant.studio.com.goldprice.SlashActivity

import java.math.BigDecimal

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val data = remoteMessage.data

        showNotification(data["message"])
    }

    private fun showNotification(message: String?) {
        try {
            // The last three characters carry the message type code (":00", ":01", ":02", ":03", ":99")
            var title = message!!.substring(0, message.length - 3)
            var noti = -1

            val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)

            // For "31500:00" the title is "31500", and type 0 is chosen only while
            // notifications_change_message is on, which is the default.
            if (message.substring(message.length - 3).equals(":00") && sharedPref.getBoolean("notifications_change_message", true)) {
                noti = 0
            }

            // Types 1 and 2 need a saved target price; "0", the default, means no target is set.
            if (message.substring(message.length - 3).equals(":01") && sharedPref.getString("notifications_targethigh_message", "0") != "0") {
                noti = 1
            }

            if (message.substring(message.length - 3).equals(":02") && sharedPref.getString("notifications_targetlow_message", "0") != "0") {
                noti = 2
            }

            // Type 3 follows the same switch as type 0, and type 99 is shown regardless of
            // preferences.
            if (message.substring(message.length - 3).equals(":03")) {
                if (sharedPref.getBoolean("notifications_change_message", true)) {
                    noti = 3
                }
            } else {
                if (message.substring(message.length - 3).equals(":99")) {
                    noti = 99
                }
            }

            // The value -1 remains for an unknown code or a switched-off preference, and then
            // nothing is posted.
            if (noti != -1) {
                val builder = NotificationCompat.Builder(this, "NOTI_GOLD")
                    .setContentTitle(resources.getString(R.string.app_name))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

                // Lollipop and later get the trimmed icon tinted with colorPrimaryDark; earlier
                // versions use the plain noti drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(R.drawable.noti_alt_trimmed)
                    builder.setColor(resources.getColor(R.color.colorPrimaryDark))
                } else {
                    builder.setSmallIcon(R.drawable.noti)
                }

                when (noti) {
                    0 -> {
                        builder.setContentText(resources.getText(R.string.title_change_message_notifications).toString() + title + " " + resources.getString(R.string.subfix_change_message_notifications))
                    }
                    1 -> {
                        builder.setContentText(resources.getText(R.string.title_targethigh_message_notifications).toString() + title)
                    }

                    2 -> {
                        builder.setContentText(resources.getText(R.string.title_targetlow_message_notifications).toString() + title)
                    }

                    3 -> {
                        builder.setContentText(title)
                    }
                    // Type 99 replaces the app-name title with noti_title and uses BigTextStyle so
                    // long text can expand.
                    99 -> {
                        builder.setContentTitle(resources.getString(R.string.noti_title))
                        builder.setContentText(title)
                        builder.setStyle(NotificationCompat.BigTextStyle()
                            .bigText(title))
                    }
                }

                // The low 32 bits of the clock serve as the PendingIntent request code, so each
                // notification keeps its own intent and extras instead of FLAG_UPDATE_CURRENT
                // overwriting an earlier one.
                var currentTimestamp: Int = System.currentTimeMillis().toInt()
                // Type 99 gets no content intent, so tapping it does not open SlashActivity.
                if (noti != 99) {
                    val notificationIntent = Intent(applicationContext, SlashActivity::class.java)
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP)

                    notificationIntent.putExtra("push", noti)

                    val resultPendingIntent =
                        PendingIntent.getActivity(
                            this,
                            currentTimestamp,
                            notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )

                    builder.setContentIntent(resultPendingIntent)
                }

                builder.setAutoCancel(true)
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

                // A time-based id keeps each notification separate instead of replacing the
                // previous one, unless two arrive in the same millisecond.
                var notificationId: Int = BigDecimal(System.currentTimeMillis()).toInt()
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val name = getString(R.string.channel_name)
                    val description = getString(R.string.channel_description)
                    val importance = NotificationManager.IMPORTANCE_DEFAULT
                    // The channel id must match the builder's "NOTI_GOLD"; calling
                    // createNotificationChannel again with an existing id does not create a
                    // duplicate.
                    val channel = NotificationChannel("NOTI_GOLD", name, importance)
                    channel.description = description
                    channel.setShowBadge(true)
                    channel.enableVibration(true)
                    notificationManager.createNotificationChannel(channel)
                }

                notificationManager.notify(notificationId, builder.build())
            }
        } catch (e: KotlinNullPointerException) {
        }
    }
}
