/*
 * Fans the postman's token events out to the subscribers in the order they joined. The
 * copy-on-write list lets subscribe and unsubscribe run on any thread, even while an event is
 * being handed out. A subscriber added twice is still called once.
 */
package com.callalin.core_ktx.core.networking

import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the postman's token events (refreshed, refused) on to every subscriber.
 */
object NXPToyTokenEventPublisherImpl : NXPToyTokenUpdateEvent {
    private val subscribers = CopyOnWriteArrayList<NXPToyTokenUpdateEvent>()

    @JvmStatic
    fun subscribe(subscriber: NXPToyTokenUpdateEvent) {
        subscribers.addIfAbsent(subscriber)
    }

    @JvmStatic
    fun unsubscribe(subscriber: NXPToyTokenUpdateEvent) {
        subscribers.remove(subscriber)
    }

    override fun onUpdateToken(guid: String?, npToken: String) {
        subscribers.forEach { it.onUpdateToken(guid, npToken) }
    }

    override fun onDeleteToken(guid: String?, npToken: String) {
        subscribers.forEach { it.onDeleteToken(guid, npToken) }
    }
}
