/*
 * Tests NUILocaleManager's stored locale and country, and the colorSystem parameter that
 * NUIThemeUtils puts on page URLs. The locale test sets the JVM default to Japan before
 * preferences are initialized, then overrides both values and checks a localized context and
 * string lookups. The color tests run once with Robolectric's night qualifier and once with the
 * default configuration.
 */
package com.callalin.platform.ui

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIThemeUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUILocaleAndColorTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun localeFollowsTheDeviceUntilOneIsSet() {
        // This must precede `initialize`, which seeds the stored values from the default locale.
        Locale.setDefault(Locale.JAPAN)
        // the SDK's start seeds the stored locale and country from the device
        NXToyCommonPreferenceController.getInstance().initialize(context)
        assertEquals(NXPLocale.LOCALE.JA_JP, NUILocaleManager.getLocale())
        assertEquals(NXPLocale.COUNTRY.Japan, NUILocaleManager.getCountry())

        NUILocaleManager.setLocale(NXPLocale.LOCALE.KO_KR)
        NUILocaleManager.setCountry(NXPLocale.COUNTRY.Korea)

        assertEquals(NXPLocale.LOCALE.KO_KR, NUILocaleManager.getLocale())
        assertEquals(NXPLocale.COUNTRY.Korea, NUILocaleManager.getCountry())
        // `localizedContext` returns a context whose first configured locale is the stored one,
        // ko_KR.
        assertEquals(Locale("ko", "KR"), NUILocaleManager.localizedContext(context).resources.configuration.locales[0])
        // a missing (0 or negative) string id reads as empty text
        assertEquals("", NUILocaleManager.getString(context, -1))
        // An explicit locale code overrides the stored Korean one, so the English text is
        // returned.
        assertEquals("Start", NUILocaleManager.getString(context, R.string.npterms_start_btn, "en_US"))
    }

    @Test
    @Config(qualifiers = "night")
    fun pageUrlsCarryTheDarkColorSystemAtNight() {
        val url = NUIThemeUtils.toCurrentColorSystemUrl("http://localhost/notice?a=1&colorSystem=light", context)
        // An existing colorSystem value is replaced in place, and the other parameters stay as
        // they are.
        assertEquals("http://localhost/notice?a=1&colorSystem=dark", url)
    }

    @Test
    fun pageUrlsCarryTheLightColorSystemByDay() {
        // A URL without a query gets `?colorSystem=light` appended.
        assertEquals("http://localhost/t?colorSystem=light", NUIThemeUtils.toCurrentColorSystemUrl("http://localhost/t", context))
    }
}
