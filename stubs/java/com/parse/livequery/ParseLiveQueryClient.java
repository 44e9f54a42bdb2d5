// Stand-in for parse-livequery-android's ParseLiveQueryClient (not served by a registry): speaks the Parse LiveQuery
// WebSocket protocol (connect, subscribe, unsubscribe; create/enter/update/leave/delete events) over OkHttp.
package com.parse.livequery;

import android.os.Handler;
import android.os.Looper;
import com.parse.LiveQueryAccess;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the library, this stub ignores "subscribed", "unsubscribed" and "error" messages because
 * they carry no object, and it registers no handler for socket failure or close, so nothing
 * reconnects and the app hears of neither. The library reports these through its subscription and
 * client callbacks.
 */
public class ParseLiveQueryClient {
    public static class Factory {
        public static ParseLiveQueryClient getClient(URI uri) {
            return new ParseLiveQueryClient(uri);
        }
    }

    private final URI uri;
    private final OkHttpClient http = new OkHttpClient();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<SubscriptionHandling<?>> subscriptions = new ArrayList<>();
    private WebSocket socket;
    private boolean connected;
    private int nextRequestId = 1;

    ParseLiveQueryClient(URI uri) {
        this.uri = uri;
    }

    public synchronized <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query) {
        SubscriptionHandling<T> subscription = new SubscriptionHandling<>(query, nextRequestId++);
        subscriptions.add(subscription);
        if (socket == null) connect();
        else if (connected) send(subscribeOp(subscription));
        return subscription;
    }

    public synchronized <T extends ParseObject> void unsubscribe(ParseQuery<T> query) {
        for (SubscriptionHandling<?> subscription : new ArrayList<>(subscriptions)) {
            if (subscription.query != query) continue;
            subscriptions.remove(subscription);
            if (connected) send(op("unsubscribe", subscription.requestId));
        }
    }

    public synchronized void disconnect() {
        if (socket != null) socket.close(1000, null);
        socket = null;
        connected = false;
    }

    private void connect() {
        Request request = new Request.Builder().url(uri.toString().replaceFirst("^ws", "http")).build();
        socket = http.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                try {
                    JSONObject connect = new JSONObject().put("op", "connect")
                            .put("applicationId", LiveQueryAccess.applicationId());
                    if (LiveQueryAccess.clientKey() != null) connect.put("clientKey", LiveQueryAccess.clientKey());
                    putSessionToken(connect);
                    webSocket.send(connect.toString());
                } catch (JSONException e) {
                    webSocket.close(1002, e.getMessage());
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                handle(webSocket, text);
            }
        });
    }

    private synchronized void handle(WebSocket webSocket, String text) {
        if (webSocket != socket) return;
        try {
            JSONObject message = new JSONObject(text);
            String op = message.optString("op");
            if (op.equals("connected")) {
                connected = true;
                for (SubscriptionHandling<?> subscription : subscriptions) send(subscribeOp(subscription));
                return;
            }
            JSONObject object = message.optJSONObject("object");
            if (object == null) return;
            SubscriptionHandling.Event event;
            try {
                event = SubscriptionHandling.Event.valueOf(op.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                return;
            }
            for (SubscriptionHandling<?> subscription : subscriptions) {
                if (subscription.requestId == message.optInt("requestId")) dispatch(subscription, event, object);
            }
        } catch (JSONException ignored) {
        }
    }

    private <T extends ParseObject> void dispatch(SubscriptionHandling<T> subscription, SubscriptionHandling.Event event, JSONObject object) {
        T parseObject = LiveQueryAccess.decodeObject(object, subscription.query.getClassName());
        mainThread.post(() -> subscription.dispatch(event, parseObject));
    }

    private String subscribeOp(SubscriptionHandling<?> subscription) {
        try {
            JSONObject json = op("subscribe", subscription.requestId);
            json.put("query", LiveQueryAccess.queryJSON(subscription.query));
            putSessionToken(json);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject op(String op, int requestId) {
        try {
            return new JSONObject().put("op", op).put("requestId", requestId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(Object message) {
        if (socket != null) socket.send(message.toString());
    }

    private static void putSessionToken(JSONObject json) throws JSONException {
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null && user.getSessionToken() != null) json.put("sessionToken", user.getSessionToken());
    }
}
