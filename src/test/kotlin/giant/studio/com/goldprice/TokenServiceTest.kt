/*
 * Checks that the manifest declares MyFirebaseInstanceIDService as the only service of this
 * package for the INSTANCE_ID_EVENT action. It also checks that the service can be created and
 * returns null from onBind.
 */
package giant.studio.com.goldprice

import android.content.Intent
import giant.studio.com.goldprice.firebase.MyFirebaseInstanceIDService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class TokenServiceTest : AppTest() {

    @Test
    fun theTokenServiceIsDeclaredAndRuns() {
        val app = RuntimeEnvironment.getApplication()
        val found = app.packageManager.queryIntentServices(Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.packageName), 0)
        assertEquals(listOf(MyFirebaseInstanceIDService::class.java.name), found.map { it.serviceInfo.name })
        assertNull(Robolectric.setupService(MyFirebaseInstanceIDService::class.java).onBind(Intent()))
    }
}
