/*
 * Checks that NXPDefaultApplicationConfig takes its server URLs, service id and flags from the
 * app's manifest meta-data. The meta-data is seeded through Robolectric's package manager shadow
 * before the application context and config are created.
 */
package com.callalin.core.android

import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigInterface.ServerType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NXPDefaultApplicationConfigTest {
    @Test
    fun serverUrlsComeFromTheManifestSettings() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData = Bundle().apply {
            putString("com.callalin.server", "http://127.0.0.1:8080/")
            putString("com.callalin.server.push", "http://127.0.0.1:9090/p")
            putInt("com.callalin.serviceId", 1234)
            putBoolean("com.callalin.firebaseEnabled", true)
        }
        NXPApplicationManager.getInstance().setApplicationContext(app)
        val config = NXPDefaultApplicationConfig(NXPApplicationManager.getInstance())

        // The Toy URL is the configured base, which ends in "/", with "toy" appended; the push URL
        // comes back exactly as given.
        assertEquals("http://127.0.0.1:8080/toy", config.getServerURL(ServerType.Toy))
        assertEquals("http://127.0.0.1:9090/p", config.getServerURL(ServerType.Push))
        // The int meta-data 1234 is read back as the string "1234".
        assertEquals("1234", config.serviceId)
        assertEquals(true, config.firebaseEnabled)
        // No company name was set, so it reads as "".
        assertEquals("", config.companyName)
    }
}
