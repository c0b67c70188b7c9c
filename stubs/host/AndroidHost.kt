// Stand-in for the Android host around the app, on Robolectric: what Android does and Robolectric
// leaves to the caller (the API replacement, content providers, launching the manifest's launcher
// activity, starting the activities the app asks for) and waiting for the app's AsyncTasks.
package stubs.host

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

object AndroidHost {

    private val started = ArrayList<ActivityController<out Activity>>()

    /** Starts the API replacement, gives the device its id and creates the manifest's content provider, as Android does. */
    fun boot() {
        GoldApiServer.start()
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /** Starts the activity of the manifest's launcher intent, as a tap on the app's icon does. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().also { started.add(it) }.get()
    }

    /** Ends the activities started here, as Android does when the app's process ends, so no list of theirs pages on. */
    fun shutdown() {
        for (activity in started) runCatching { activity.pause().stop().destroy() }
        started.clear()
    }

    /** Waits for [from] to ask for an activity, then starts it. */
    fun follow(from: Activity): Activity {
        var next: Intent? = null
        waitUntil { shadowOf(from).nextStartedActivity.also { next = it } != null }
        return start(next!!)
    }

    /** Runs the main looper and its clock while background work goes on, until [done] holds; fails after [seconds]. */
    fun waitUntil(seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out after $seconds s" }
            Thread.sleep(20)
        }
    }
}
