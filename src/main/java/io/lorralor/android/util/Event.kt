package io.lorralor.android.util

/**
 * A LiveData value that is handled once: contentIfNotHandled gives the content the first time and
 * null afterwards, so a re-subscribing observer does not act on it again; peekContent reads it
 * without handling it.
 */
class Event<out T>(private val content: T) {
    private var hasBeenHandled = false

    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) null else {
            hasBeenHandled = true
            content
        }

    fun peekContent(): T = content
}
