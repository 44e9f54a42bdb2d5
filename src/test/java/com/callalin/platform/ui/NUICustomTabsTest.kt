/*
 * Robolectric tests of `NUICustomTabs.showCustomTab`, with a fresh activity and error list per
 * test instance. The first test registers a fake browser in the shadow package manager and checks
 * which intent was started. The second registers nothing and checks the reported error and the
 * dialog shown to the user.
 */
package com.callalin.platform.ui

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.web.NUICustomTabs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUICustomTabsTest {
    /**
     * JUnit creates a new instance per test method, so each test gets its own activity and errors
     * list.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val errors = mutableListOf<NXPError>()

    @Test
    fun opensThePageInTheCustomTabBrowser() {
        val pm = shadowOf(activity.packageManager)
        val browser = ComponentName("org.example.browser", "org.example.browser.Main")
        // The activity with a browsable VIEW filter for http and https makes the package a handler
        // for web URLs.
        pm.addActivityIfNotPresent(browser)
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
        val service = ComponentName("org.example.browser", "org.example.browser.Tabs")
        pm.addServiceIfNotPresent(service)
        // The service filtered on the custom tabs action is what marks the same package as
        // offering custom tabs.
        pm.addIntentFilterForService(service, IntentFilter("android.support.customtabs.action.CustomTabsService"))

        NUICustomTabs.showCustomTab(activity, "localhost/event", { errors.add(it) })

        // The tab is launched with startActivityForResult, so the shadow's
        // `nextStartedActivityForResult` holds it.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("org.example.browser", started.`package`)
        assertEquals("https://localhost/event", started.dataString)
        // On success the error callback is never called.
        assertTrue(errors.isEmpty())
    }

    @Test
    fun withoutSuchABrowserTheUserIsTold() {
        NXToyCommonPreferenceController.getInstance().initialize(activity.applicationContext)
        NUICustomTabs.showCustomTab(activity, "https://localhost/event", { errors.add(it) })
        // Idling the main looper lets any posted work, such as showing the dialog, run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()

        // `single()` fails unless exactly one error was reported.
        assertEquals(NXToyErrorCode.URL_CALL_SETTINGS_CUSTOM_TAB_NOT_SUPPORTED.code, errors.single().errorCode)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
