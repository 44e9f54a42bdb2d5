/*
 * Checks PreferenceManager's shared instance for two things: a per-key cap on recorded application
 * times, and string arrays kept free of duplicates.
 */
package io.lorralor.sdk.common.manager

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferenceManagerTest {
  private val prefs = PreferenceManager.getInstance(RuntimeEnvironment.getApplication())

  @Test
  fun applyingIsLimitedToFiveTimesInHalfAnHour() {
    repeat(5) { assertTrue(prefs.setApplicationTimeIfPossible("gig1")) }
    // The sixth call within the window is refused, while gig2 keeps its own separate count.
    assertFalse(prefs.setApplicationTimeIfPossible("gig1"))
    assertTrue(prefs.setApplicationTimeIfPossible("gig2"))
    // Resetting clears gig1's count, so it is accepted again.
    prefs.resetApplicationTime("gig1")
    assertTrue(prefs.setApplicationTimeIfPossible("gig1"))
  }

  @Test
  fun stringArrayKeepsEachValueOnce() {
    prefs.addStringArrayValue("user", "tags", "a")
    prefs.addStringArrayValue("user", "tags", "b")
    // Adding "a" a second time leaves both the contents and their order unchanged.
    prefs.addStringArrayValue("user", "tags", "a")
    assertEquals(listOf("a", "b"), prefs.getStringArrayValues("user", "tags"))
  }
}
