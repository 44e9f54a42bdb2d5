/*
 * Pins down small rules of the utility classes: NXCharUtil's JSON escaping and its inverse, the
 * day rollover and failure value of NXDateUtil.changeHour, and how NXJsonUtil parses sessions,
 * renames fields and reads numbers.
 */
package com.callalin.core.util

import com.callalin.core.session.NXToySession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NXUtilRulesTest {
    @Test
    fun escapedPasswordStaysValidInsideJson() {
        val password = "a\"b\\c/\n".toCharArray()
        val escaped = NXCharUtil.escape(password)
        // Quote, backslash, slash and newline are each escaped, and unescape restores the original
        // characters.
        assertEquals("a\\\"b\\\\c\\/\\n", String(escaped))
        assertArrayEquals(password, NXCharUtil.unescape(escaped))
    }

    @Test
    fun changeHourRollsOverTheDay() {
        // 23:00 plus three hours moves to 02:00 on the next day; input that does not parse yields
        // an empty string.
        assertEquals("2024.01.02 02:00", NXDateUtil.changeHour("2024.01.01 23:00", "yyyy.MM.dd HH:mm", 3))
        assertEquals("", NXDateUtil.changeHour("not a date", "yyyy.MM.dd HH:mm", 3))
    }

    @Test
    fun storedSessionWithOnlyAnNpsnGetsItAsUserId() {
        // An npsn with no userId fills userId, as text.
        assertEquals("77", NXJsonUtil.fromObject("""{"npsn":77,"nptoken":"t"}""", NXToySession::class.java).userId)
        val boara = NXJsonUtil.fromJsonString("""{"code":3,"message":"m"}""")
        NXJsonUtil.changeFieldName(boara, "code", "errorCode")
        assertEquals(3, NXJsonUtil.getIntFromJsonObject(boara, "errorCode"))
    }

    @Test
    fun jsonNumbersKeepTheirValueAndANullNumberReadsAsMissing() {
        assertEquals("""{"id":9007199254740993}""", NXJsonUtil.toJsonString(JSONObject("""{"id":9007199254740993}""")))
        // A null value reads as -1, the same as a missing key.
        assertEquals(-1, NXJsonUtil.getIntFromJsonObject(NXJsonUtil.fromJsonString("""{"code":null}"""), "code"))
    }
}
