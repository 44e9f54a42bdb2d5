/*
 * Checks NXToySessionManager and NXToyCommonPreferenceController without a running server. Each
 * test calls LocalServer.configure only to set the application context and config and to
 * initialize the preferences.
 */
package com.callalin.core.session

import com.google.gson.reflect.TypeToken
import com.callalin.core.LocalServer
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.util.NXJsonUtil
import com.callalin.platform.auth.NXPUpdatedUser
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NXToySessionManagerTest {
    @Test
    fun sessionIsStoredObservedAndSignedOut() {
        LocalServer.configure("http://127.0.0.1:9")
        val manager = NXToySessionManager.getInstance()
        val seen = mutableListOf<String?>()
        // Records the user id on each onChange and "token " plus the token on each onUpdate, so
        // the list shows which kind of callback fired, in order.
        val observer = object : NXPToySessionObserver {
            override fun onChange(nxToySession: NXToySession?) { seen += nxToySession?.userId }
            override fun onUpdate(nxToySession: NXToySession) { seen += "token " + nxToySession.nptoken }
        }
        manager.addToySessionObserver(observer)
        manager.onUpdateUser(NXPUpdatedUser.Builder().setUserId("2002").setType(NXToyLoginType.LoginTypeGuest.value).setNpToken("t1").build())
        // A token-only update keeps user 2002 and replaces t1 with t2; the observer hears it as an
        // onUpdate, not a change.
        manager.onUpdateUser(NXPUpdatedUser.Builder().setNpToken("t2").build())

        val stored: List<NXToySession> = NXJsonUtil.fromObject(
            NXToyCommonPreferenceController.getInstance().cachedSessionMessage,
            object : TypeToken<List<NXToySession>>() {}.type,
        )
        assertEquals("2002", stored[0].userId)
        assertEquals("t2", stored[0].nptoken)
        // Exactly one change (the new user) then one update (the new token) were observed.
        assertEquals(listOf("2002", "token t2"), seen)
        assertEquals("t2", manager.validSession?.nptoken)

        // A null user signs out: no valid session remains and the session's type is NotLogined.
        manager.onUpdateUser(null)
        assertNull(manager.validSession)
        assertEquals(NXToyLoginType.LoginTypeNotLogined.value, manager.session.type)
        manager.removeToySessionObserver(observer)
    }

    @Test
    fun preferencesKeepTheDeviceIdAndSeedCountryAndLocale() {
        LocalServer.configure("http://127.0.0.1:9")
        val preferences = NXToyCommonPreferenceController.getInstance()
        val uuid = preferences.uuid
        assertTrue(uuid.isNotEmpty())
        // Initializing again keeps the stored device id rather than creating a new one.
        preferences.initialize(RuntimeEnvironment.getApplication())
        assertEquals(uuid, preferences.uuid)
        assertEquals(Locale.getDefault().country, preferences.country)
        // The seeded locale is "en_US" in this test environment; the country follows the default
        // Locale.
        assertEquals("en_US", preferences.locale)

        preferences.setCachedResponse("UserConsent_1", "abc")
        assertEquals("abc", preferences.getCachedResponse("UserConsent_1"))
        preferences.removeCacheResponse("UserConsent_1")
        // A removed cached response reads back as "", not null.
        assertEquals("", preferences.getCachedResponse("UserConsent_1"))
    }
}
