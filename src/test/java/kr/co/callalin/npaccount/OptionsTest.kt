/*
 * Sets options on the NPOptionManager singleton, then checks that a later NPOptions with nothing
 * set neither overwrites the fields already set nor fires the change listener.
 */
package kr.co.callalin.npaccount

import com.callalin.core.LocalServer
import com.callalin.core.requestpostman.constants.NXToyLoginType
import kr.co.callalin.npaccount.setting.NPOptionManager
import kr.co.callalin.npaccount.setting.NPOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OptionsTest {
    /** Options set the way the app sets them stay; options that set nothing change nothing and tell no one. */
    @Test
    fun setOptionsKeepWhatALaterEmptyOptionsLeavesUnset() {
        LocalServer.configure("http://127.0.0.1:9")
        val manager = NPOptionManager.getInstance()
        val updates = mutableListOf<NPOptions>()
        manager.addOptionChangeListener { updates += it }

        val options = NPOptions(listOf(NXToyLoginType.LoginTypeGuest.value))
        options.ngsmEnabled = true
        manager.setOptions(options)
        // An NPOptions with no login types and NGSM not enabled must leave ngsmEnabled true and
        // the guest-only login list from the first call.
        manager.setOptions(NPOptions())

        assertTrue(manager.options.ngsmEnabled)
        assertEquals(listOf(NXToyLoginType.LoginTypeGuest.value), manager.options.loginTypeList)
        // One update only: the first setOptions notified the listener, the empty one did not.
        assertEquals(1, updates.size)
    }
}
