// Stand-in for parse-livequery-android's SubscriptionHandling (not served by a registry): one subscription of a
// ParseLiveQueryClient, handing the server's events for its query to the registered callbacks on the main thread.
package com.parse.livequery;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import java.util.ArrayList;
import java.util.List;

public class SubscriptionHandling<T extends ParseObject> {
    public enum Event { CREATE, ENTER, UPDATE, LEAVE, DELETE }

    public interface HandleEventsCallback<T extends ParseObject> {
        void onEvents(ParseQuery<T> query, Event event, T object);
    }

    final ParseQuery<T> query;
    final int requestId;
    private final List<HandleEventsCallback<T>> callbacks = new ArrayList<>();

    SubscriptionHandling(ParseQuery<T> query, int requestId) {
        this.query = query;
        this.requestId = requestId;
    }

    public SubscriptionHandling<T> handleEvents(HandleEventsCallback<T> callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
        return this;
    }

    void dispatch(Event event, T object) {
        List<HandleEventsCallback<T>> copy;
        synchronized (callbacks) {
            copy = new ArrayList<>(callbacks);
        }
        for (HandleEventsCallback<T> callback : copy) callback.onEvents(query, event, object);
    }
}
