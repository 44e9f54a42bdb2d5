package io.lorralor.android.util;

/**
 * A LiveData value that is handled once: getContentIfNotHandled gives the content the first time
 * and null afterwards, so a re-subscribing observer does not act on it again; peekContent reads it
 * without handling it.
 */
public class Event<T> {
    private final T content;
    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    public T getContentIfNotHandled() {
        if (hasBeenHandled) return null;
        // The first read marks it handled, whoever the reader is. Every later call returns null.
        hasBeenHandled = true;
        return content;
    }

    public T peekContent() {
        return content;
    }
}
