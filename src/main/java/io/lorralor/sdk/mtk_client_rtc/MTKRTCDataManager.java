/*
 * Turns the JSON messages of the camera text room's data channel into changes to the data store's
 * subscriber list and into broadcast callbacks. onTextRoomData dispatches on the "textroom" field:
 * "join" and "success" go to addParticipant, "leave" goes to removeParticipant, and "message" goes
 * straight to the app's listener. Subscriber creation, removal and listener calls are all posted
 * to the main looper, so subscriber views are made and dropped on the main thread. The recording
 * path is separate static state, kept only for whoever reads it back.
 */
package io.lorralor.sdk.mtk_client_rtc;

import android.os.Handler;
import android.os.Looper;

import io.lorralor.sdk.mtk_client_rtc.Util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles what arrives on the camera text room's data channel: participants joining or leaving
 * (their streams are subscribed to or dropped) and the messages others broadcast. It also keeps the
 * recording path the room info gave.
 */
public class MTKRTCDataManager {

    /**
     * Static, so it is shared by the whole process; it stays null until setRecordingPath is
     * called.
     */
    private static String recordingPath;

    public static void setRecordingPath(String path) {
        recordingPath = path;
    }

    public static String getRecordingPath() {
        return recordingPath;
    }

    /**
     * The screen sharing text room only announces the shared screen, so only the camera one is
     * read.
     */
    static void onTextRoomData(String videoType, String text) {
        Log.d("[" + videoType + "_text] data channel receive : " + text);
        // Text from any other room is still logged above, but it is ignored here.
        if (!videoType.equals("camera")) {
            return;
        }
        try {
            JSONObject json = new JSONObject(text);
            // optString gives "" when the field is absent, which matches no case, so unknown or
            // untyped messages are dropped silently.
            switch (json.optString("textroom")) {
                case "join":
                    // A missing username throws and ends up in the catch below; a missing display
                    // becomes "", which addParticipant treats as nothing to subscribe to.
                    addParticipant(json.getString("username"), json.optString("display"));
                    break;
                case "success":
                    // The success reply may list the participants already in the room; when it has
                    // no list, the loop does nothing.
                    JSONArray participants = json.optJSONArray("participants");
                    for (int i = 0; participants != null && i < participants.length(); i++) {
                        JSONObject participant = participants.getJSONObject(i);
                        // One malformed entry throws out of the loop, so the entries after it are
                        // not added.
                        addParticipant(participant.getString("username"), participant.optString("display"));
                    }
                    break;
                case "leave":
                    removeParticipant(json.getString("username"));
                    break;
                case "message":
                    // The room echoes this client's own broadcasts back to it; those are dropped.
                    if (isMe(json.getString("from"))) {
                        break;
                    }
                    // The "text" field is itself JSON text. It is parsed before the post, so a
                    // malformed payload is caught here and never reaches the listener.
                    JSONObject data = new JSONObject(json.getString("text"));
                    // The client is checked when the task runs, not when the message arrives,
                    // because it may be gone by then.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (MTKDataStore.getInstance().client != null) {
                            MTKDataStore.getInstance().client.optionalListener.onReceivedBroadcastSignal(data);
                        }
                    });
                    break;
                case "error":
                    // optInt gives 0 when there is no error_code.
                    Log.e("textroom error " + json.optInt("error_code") + ": " + json.optString("error"));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static boolean isMe(String username) {
        // Usernames take the form userId@videoType (see removeParticipant), so userId "4" matches
        // "4@camera" but not "42@camera".
        return username.startsWith(MTKDataStore.getInstance().userId + "@");
    }

    /**
     * Subscribes to a participant's stream once; its views are made on the main thread.
     */
    private static void addParticipant(String username, String display) throws JSONException {
        // An empty display carries no mountpoint information, so there is nothing to watch.
        if (isMe(username) || display.isEmpty()) {
            return;
        }
        // The display is parsed on the calling thread, so malformed text throws back into
        // onTextRoomData rather than inside the posted task.
        JSONObject displayObject = new JSONObject(display);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // The constructor makes views, which is why it runs on the main thread. A
                // duplicate is detected only after construction, so its views are built and then
                // discarded.
                MTKSubscriber subscriber = new MTKSubscriber(displayObject);
                for (MTKSubscriber known : MTKDataStore.getInstance().subscribers) {
                    // feedId is the mountpoint id, so a participant who joins twice with the same
                    // mountpoint is subscribed only once.
                    if (known.feedId == subscriber.feedId) {
                        return;
                    }
                }
                // subscribe adds the new subscriber to the store's list, so later joins see it in
                // the check above.
                subscriber.subscribe();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private static void removeParticipant(String username) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MTKDataStore.getInstance().client == null) {
                return;
            }
            for (MTKSubscriber subscriber : MTKDataStore.getInstance().subscribers) {
                // The camera and the screen of the same user give different usernames, so only the
                // stream that left is dropped.
                if (username.equals(subscriber.userId + "@" + subscriber.videoType.name())) {
                    // Observers are removed without telling the app.
                    if (!subscriber.role.equals("observer")) {
                        MTKDataStore.getInstance().client.optionalListener.onRemovedStreamOfSubscriber(subscriber);
                    }
                    subscriber.unsubscribe();
                    MTKDataStore.getInstance().subscribers.remove(subscriber);
                }
            }
        });
    }
}
