package io.lorralor.sharedmodule

import io.lorralor.sharedmodule.manager.KmmFraudDetector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The password screen's login throttle: five attempts in the window pass, the sixth is refused; fraudData names the device. */
@RunWith(RobolectricTestRunner::class)
class KmmFraudDetectorTest {
    @Test
    fun loginAttemptsAreThrottled() {
        val context = RuntimeEnvironment.getApplication()
        val detector = KmmFraudDetector()
        // Within one window, the first five attempts pass.
        repeat(5) { assertTrue(detector.shouldAllowLoginAttempts(context, false)) }
        assertFalse(detector.shouldAllowLoginAttempts(context, false))
        // Once over the limit, attempts are refused whichever value the second argument takes.
        assertFalse(detector.shouldAllowLoginAttempts(context, true))
        // The fraud data holds exactly these three keys.
        assertEquals(setOf("isEmulator", "telephoneCountryCode", "simInfo"), detector.getFraudDetectionInfo(context)!!.keys)
    }
}
