/*
 * Tests change notification on the Games singleton with an observer that records each `worldID` it
 * is told about. The test registers the same observer twice and then makes four `setWorldID`
 * calls. `tearDown` removes the observer and clears the world id so the shared singleton starts
 * the next test clean.
 */
package com.callalin.platform.ui

import com.callalin.platform.games.GameIdentifiers
import com.callalin.platform.games.GameIdentifiersObserver
import com.callalin.platform.games.Games
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class GamesTest {
    private val seen = mutableListOf<String?>()
    private val observer = object : GameIdentifiersObserver {
        override fun onChange(identifiers: GameIdentifiers) {
            seen.add(identifiers.worldID)
        }
    }

    @After
    fun tearDown() {
        Games.getInstance().removeGameIdentifiersChangeObserver(observer)
        Games.getInstance().setWorldID(null)
    }

    @Test
    fun observersHearRealChangesOnceEach() {
        val games = Games.getInstance()
        // Starting from null makes the first set to "w1" a real change.
        games.setWorldID(null)
        games.addGameIdentifiersChangeObserver(observer)
        games.addGameIdentifiersChangeObserver(observer)

        games.setWorldID("w1")
        // Setting the same value again must not notify.
        games.setWorldID("w1")
        games.setWorldID("")
        games.setWorldID(null)

        // one call per real change (a second registration is ignored); null and "" count as equal
        assertEquals(listOf<String?>("w1", ""), seen)
        // The last call, with null, still stores null even though no one was notified.
        assertEquals(null, games.worldID)
    }
}
