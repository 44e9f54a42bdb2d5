/*
 * Exercises MTKVideoChatClient against a Janus server that a script starts once before the class
 * runs, reached over WebSocket on the local port. A single Listener implements both client
 * listener interfaces and records the callbacks of interest as strings in events. await polls that
 * list while idling the Robolectric main looper, and prints it on timeout. Each test builds,
 * connects and publishes through connectAndPublish. It then watches shared state in the
 * MTKDataStore singleton: sessions, subscribers, the text-room participant, and keep-alive
 * managers keyed by video type and socket. Text-room traffic is injected directly through
 * MTKRTCDataManager.onTextRoomData. The client is disconnected after each test.
 */
package io.lorralor.sdk.mtk_client_rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.lorralor.sdk.mtk_client_rtc.Util.MTKError;

import android.app.Application;
import android.content.Intent;
import android.media.projection.MediaProjection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The client against a real Janus (stubs/janus: video room 1234, text room 1234, mountpoint 7001).
 * WebRTC's native library is not on the JVM, so each job runs up to the point where a peer
 * connection would be made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MTKVideoChatClientTest {

    /**
     * A copy-on-write list lets the test thread iterate it, in conditions and failure messages,
     * while callbacks append to it, whatever thread those callbacks run on.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private MTKVideoChatClient client;

    /**
     * The same object is passed as both the optional and the core listener.
     */
    private final Listener listener = new Listener();

    /**
     * Only the callbacks the tests assert on are recorded. Each is a prefixed string, such as
     * "error:" followed by the code and the message. The rest are empty.
     */
    private class Listener implements MTKVideoChatClient.MTKRTCClientListener, MTKVideoChatClient.MTKRTCClientCoreListener {
        @Override public void onChangedClientState(MTKVideoChatClient.MTKVideoChatClientState state) { events.add("state:" + state); }
        @Override public void onError(MTKError e) { events.add("error:" + e.getErrorCode() + ":" + e.getMessage()); }
        @Override public void setRtcStatusText(String text) { }
        @Override public void setToMainSubscriber(MTKSubscriber subscriber) { }
        @Override public void onAddedStream(MTKSubscriber subscriber) { }
        @Override public void onReceivedBroadcastSignal(JSONObject data) { events.add("signal:" + data.optString("type")); }
        @Override public void onRemovedStreamOfSubscriber(MTKSubscriber subscriber) { events.add("removed:" + subscriber.userId); }
        /**
         * The client asks the app for room info here. The test records only the video type and
         * supplies the answer later through MTKUtil.setScaledCallback.
         */
        @Override public void getScaledJanusRoomInfo(String roomType, String roomToken, String videoType, String region) { events.add("roominfo:" + videoType); }
        /**
         * The mountpoint count shows how many regions were forwarded: 1 for the camera's US entry,
         * and 2 for the screen's US and EU entries.
         */
        @Override public void updateRTPForward(String region, String id, long publisherId, JSONArray mountpoints, long roomId, String secret) {
            events.add("forward:" + publisherId + ":" + mountpoints.length());
        }
        @Override public void forceStopScreenSharingOnSpecificDeviceIfNeeded() { }
    }

    @BeforeClass
    public static void startJanus() throws Exception {
        // Runs once for the whole class and fails unless the script exits with 0. inheritIO sends
        // the script's output to the test log.
        assertEquals(0, new ProcessBuilder("bash", "stubs/janus/start.sh").inheritIO().start().waitFor());
    }

    @After
    public void disconnect() {
        // The field is null when the test has already disconnected the client itself.
        if (client != null) {
            client.disconnect();
        }
    }

    /**
     * Polls for up to 10 seconds. Each round idles the main looper so that posted callbacks run,
     * then sleeps 20 ms. A condition that is already true returns at once without idling.
     */
    private void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + "; events " + events, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private MTKPublisher connectAndPublish(long roomId) throws InterruptedException {
        // Every endpoint points at the local Janus. The mountpoints JSON gives the camera one US
        // mountpoint, 7001, which later produces "forward:<feed>:1".
        client = new MTKVideoChatClient.Builder()
                .context(RuntimeEnvironment.getApplication())
                .baseFeature("thinker_app")
                .userId("user-1")
                .userName("Tester")
                .socketURL("ws://127.0.0.1:8188")
                .roomId(roomId)
                .textRoomId(1234)
                .textRoomUrl("ws://127.0.0.1:8188")
                .stunUri("stun:127.0.0.1:3478")
                .region("US")
                .mountpoints("{\"US\":{\"id\":7001}}")
                .roomType("interview")
                .roomToken("request-1")
                .optionalListener(listener)
                .coreListener(listener)
                .build();
        // connect returns before the connection exists, so readiness is awaited next.
        client.connect();
        // Both the connected state and a non-zero main session id are required, so publish runs on
        // a created session.
        await("connected", () -> events.contains("state:connected") && MTKDataStore.getInstance().mainSession.sessionId != 0);
        MTKPublisher publisher = MTKPublisher.makeCameraPublisher();
        client.publish(publisher);
        return publisher;
    }

    @Test
    public void connectsAndJoinsTheRoomAsPublisher() throws Exception {
        MTKPublisher publisher = connectAndPublish(1234);
        // The camera's video keep-alive is present straight after publish, without waiting for the
        // join.
        assertTrue(MTKDataStore.getInstance().keepAliveManagers.containsKey("camera_video"));

        // A non-zero feed id shows the publisher has joined the video room.
        await("joined", () -> publisher.feedId != 0);
        // Expects an RTP forward for the joined feed with one mountpoint, the US entry given to
        // the builder.
        await("rtp forward", () -> events.contains("forward:" + publisher.feedId + ":1"));
        // after the join the text room socket gets its own session and text room handle
        await("text room attached", () -> MTKDataStore.getInstance().textRoomParticipant != null
                && MTKDataStore.getInstance().textRoomParticipant.handleId != 0);
        // The keep-alive key joins the video type and socket, so the text-room socket gets its own
        // key beside camera_video.
        assertTrue(MTKDataStore.getInstance().keepAliveManagers.containsKey("camera_text"));
    }

    /**
     * Builds the display JSON the text room carries for a user, including a per-region mountpoint
     * id. A subscriber's feed id is taken from that mountpoint id.
     */
    private static String participant(String userId, String role, long mountpointId) throws Exception {
        return new JSONObject().put("user_id", userId).put("name", userId).put("role", role).put("video_type", "camera")
                .put("mountpointInfo", new JSONObject().put("US", new JSONObject().put("id", mountpointId))).toString();
    }

    @Test
    public void subscribesToParticipantsOfTheTextRoomOnceAndDropsThemOnLeave() throws Exception {
        MTKPublisher publisher = connectAndPublish(1234);
        await("joined", () -> publisher.feedId != 0);

        // The username is the user id and the video type joined by "@".
        MTKRTCDataManager.onTextRoomData("camera", new JSONObject()
                .put("textroom", "join").put("username", "user-2@camera").put("display", participant("user-2", "business", 7001)).toString());
        // The subscriber is counted only once it has a handle on the server.
        await("subscriber attached", () -> !MTKDataStore.getInstance().subscribers.isEmpty()
                && MTKDataStore.getInstance().subscribers.get(0).handleId != 0);
        MTKSubscriber subscriber = MTKDataStore.getInstance().subscribers.get(0);
        assertEquals("user-2", subscriber.userId);
        // The feed id is the US mountpoint id from the display, 7001, not a publisher id.
        assertEquals(7001, subscriber.feedId);

        // the room's participant list names user-2 again and an observer: only the observer is new
        MTKRTCDataManager.onTextRoomData("camera", new JSONObject().put("textroom", "success").put("participants", new JSONArray()
                .put(new JSONObject().put("username", "user-2@camera").put("display", participant("user-2", "business", 7001)))
                .put(new JSONObject().put("username", "user-3@camera").put("display", participant("user-3", "observer", 7002)))).toString());
        // After the list arrives, only the observer is added, which gives two subscribers, not
        // three.
        await("observer subscribed", () -> MTKDataStore.getInstance().subscribers.size() == 2);
        // One more idle lets any late duplicate be added before the count is checked again.
        ShadowLooper.idleMainLooper();
        assertEquals(2, MTKDataStore.getInstance().subscribers.size());

        // observers leave without the app being told
        MTKRTCDataManager.onTextRoomData("camera", new JSONObject().put("textroom", "leave").put("username", "user-3@camera").toString());
        // user-2 leaves after the observer, and the list must empty for both.
        MTKRTCDataManager.onTextRoomData("camera", new JSONObject().put("textroom", "leave").put("username", "user-2@camera").toString());
        await("removed", () -> MTKDataStore.getInstance().subscribers.isEmpty());
        // Only the removal of user-2, the business participant, reaches the app.
        assertTrue(events.contains("removed:user-2"));
        assertFalse(events.contains("removed:user-3"));
    }

    @Test
    public void screenSharingJoinsOnItsOwnSessionOnceTheAppGivesItsMountpoints() throws Exception {
        MTKPublisher camera = connectAndPublish(1234);
        await("joined", () -> camera.feedId != 0);

        // A screen publisher without a service intent is refused with the ServiceIntentIsNull
        // error.
        client.publish(MTKPublisher.makeScreenPublisher(null, new MediaProjection.Callback() { }));
        await("no intent", () -> events.contains("error:ServiceIntentIsNull:ServiceIntentIsNull"));

        // An empty Intent is enough to get past that check.
        MTKPublisher screen = MTKPublisher.makeScreenPublisher(new Intent(), new MediaProjection.Callback() { });
        client.publish(screen);
        // A screen publish asks the app for screen room info and opens the sub session.
        await("sub session", () -> events.contains("roominfo:screen") && MTKDataStore.getInstance().subSession.sessionId != 0);
        // The screen's video keep-alive is added beside the camera's.
        assertTrue(MTKDataStore.getInstance().keepAliveManagers.containsKey("screen_video"));
        // The app's answer has two regions, so the screen's forward is expected with a count of 2.
        MTKUtil.setScaledCallback("{\"US\":{\"id\":7002},\"EU\":{\"id\":7003}}");
        await("screen joined", () -> screen.feedId != 0 && events.contains("forward:" + screen.feedId + ":2"));
        // The screen publisher runs on the sub session, not on the main session.
        assertEquals(MTKDataStore.getInstance().subSession, screen.session);

        // Removing the screen share drops only its own keep-alive, and the camera's stays.
        client.removeScreenSharePublisher(screen);
        assertFalse(MTKDataStore.getInstance().keepAliveManagers.containsKey("screen_video"));
        assertTrue(MTKDataStore.getInstance().keepAliveManagers.containsKey("camera_video"));
    }

    @Test
    public void screenSharingJoinsWhenTheAppGivesItsMountpointsBeforeTheSubSessionIsCreated() throws Exception {
        MTKPublisher camera = connectAndPublish(1234);
        await("joined", () -> camera.feedId != 0);

        MTKPublisher screen = MTKPublisher.makeScreenPublisher(new Intent(), new MediaProjection.Callback() { });
        client.publish(screen);
        // The answer arrives right after publish, before the sub session can exist, so the client
        // must keep it and use it once the session is created.
        MTKUtil.setScaledCallback("{\"US\":{\"id\":7002}}");
        await("screen joined", () -> screen.feedId != 0);
        // Session ids are compared because the screen must end up on the sub session that was
        // created later.
        assertEquals(MTKDataStore.getInstance().subSession.sessionId, screen.session.sessionId);
    }

    @Test
    public void textRoomMessagesFromOthersReachTheAppAndOwnEchoesDoNot() throws Exception {
        // The join is not awaited here, only the text-room handle.
        connectAndPublish(1234);
        // the text room plugin answers "setup" with the data channel's offer on the participant's handle
        await("text room attached", () -> MTKDataStore.getInstance().textRoomParticipant != null
                && MTKDataStore.getInstance().textRoomParticipant.handleId != 0);

        // This message comes from the client's own user id and must not be delivered.
        MTKRTCDataManager.onTextRoomData("camera", new JSONObject().put("textroom", "message").put("room", 1234)
                .put("from", "user-1@camera").put("text", "{\"type\":\"audio\"}").toString());
        MTKRTCDataManager.onTextRoomData("camera", new JSONObject().put("textroom", "message").put("room", 1234)
                .put("from", "user-2@camera").put("text", "{\"type\":\"chat\"}").toString());
        // A message from another user is delivered as a broadcast signal carrying its text's type.
        await("message", () -> events.contains("signal:chat"));
        // The own echo was injected before the awaited message, so its absence at this point shows
        // it was dropped.
        assertFalse(events.contains("signal:audio"));
    }

    @Test
    public void disconnectStopsKeepAliveAndClosesTheSocket() throws Exception {
        MTKPublisher publisher = connectAndPublish(1234);
        await("joined", () -> publisher.feedId != 0);

        // Keep-alives are cleared within the disconnect call itself. The disconnected state
        // arrives later and is awaited.
        client.disconnect();
        assertTrue(MTKDataStore.getInstance().keepAliveManagers.isEmpty());
        await("disconnected", () -> events.contains("state:disconnected"));
        // After disconnect, sending on the socket reports failure.
        assertFalse(client.janus.send("{}"));
        // Setting the field to null stops @After from disconnecting a second time.
        client = null;
    }

    @Test
    public void joiningARoomThatDoesNotExistReportsThePublisherError() throws Exception {
        // Room 999999 is not configured on the server. The join error is reported with Janus's
        // message, and the feed id stays 0.
        MTKPublisher publisher = connectAndPublish(999999);
        await("error", () -> events.stream().anyMatch(e -> e.startsWith("error:PublisherUnableToPublish:No such room")));
        assertEquals(0, publisher.feedId);
    }
}
