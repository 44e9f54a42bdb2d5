/*
 * Connects the app to a Janus WebRTC server over OkHttp WebSockets for a camera publish, an
 * optional screen share and a text room. connect copies the builder's values into the shared
 * MTKDataStore, queues creation of the PeerConnectionFactory on the single WebRTC executor, and
 * opens the main video socket. publish, sendSignal, removeScreenSharePublisher and disconnect all
 * read and write that same store, so they depend on connect having filled it. disconnect tears
 * things down in order: the screen share, the keep-alives, the publishers and subscribers, the
 * text room, the main session and socket, and finally the factory on the executor.
 */
package io.lorralor.sdk.mtk_client_rtc;

import android.content.Context;

import io.lorralor.sdk.mtk_client_rtc.Util.Log;
import io.lorralor.sdk.mtk_client_rtc.Util.MTKError;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;

/**
 * The video chat client: one WebSocket to the Janus video server (sessions, video room publishers,
 * streaming subscribers) and one to the text room server for each published stream. Made with
 * Builder; connect() starts it and the listeners hear how it goes.
 */
public class MTKVideoChatClient {

    /**
     * All WebRTC calls run one after another on this thread.
     */
    static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The state type that MTKRTCClientCoreListener.onChangedClientState receives.
     */
    public enum MTKVideoChatClientState {
        connected,
        disconnected
    }

    /**
     * connect checks for a null listener before using it, but the screen-sharing paths in publish
     * and startScreenshareSetup call it directly, so screen sharing expects this listener to be
     * set.
     */
    public interface MTKRTCClientListener {
        void setRtcStatusText(String text);

        void setToMainSubscriber(MTKSubscriber subscriber);

        void onAddedStream(MTKSubscriber subscriber);

        void onReceivedBroadcastSignal(JSONObject data);

        void onRemovedStreamOfSubscriber(MTKSubscriber subscriber);

        /**
         * Asks the app for a room's info; for the screen it answers with MTKUtil.setScaledCallback.
         */
        void getScaledJanusRoomInfo(String roomType, String roomToken, String videoType, String region);

        /**
         * Asks the app to have the server forward a publisher's feed to the mountpoints.
         */
        void updateRTPForward(String region, String id, long publisherId, JSONArray mountpoints, long roomId, String secret);

        void forceStopScreenSharingOnSpecificDeviceIfNeeded();
    }

    /**
     * publish uses onError here to report a screen share that has no capture intent.
     */
    public interface MTKRTCClientCoreListener {
        void onChangedClientState(MTKVideoChatClientState state);

        void onError(MTKError e);
    }

    public MTKRTCClientCoreListener coreListener;
    public MTKRTCClientListener optionalListener;

    /**
     * The main socket to the video server; it carries the main session, the camera's videoroom
     * handle and the screen share's separate session.
     */
    public WebSocket janus;
    /**
     * The camera participant's text room socket, which textroomSocketBuild opens only when
     * textRoomUrl is set.
     */
    public WebSocket janusText;
    /**
     * The screen share's own text room socket, opened in startScreenshareSetup and closed and
     * nulled in removeScreenSharePublisher.
     */
    public WebSocket janusText_SS;

    /**
     * A single OkHttp client serves all three sockets, so they share its connection pool and
     * dispatcher.
     */
    private final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Builder values; connect copies only some of them into MTKDataStore, while socketURL,
     * textRoomUrl, roomType, roomToken and textRoomId are read from these fields directly.
     */
    Context context;
    EglBase eglBase;
    String baseFeature;
    String bucket;
    String secret;
    String userId;
    String sId;
    String userName;
    String profilePicURL;
    String projectId;
    String socketURL;
    long roomId;
    String roomPin;
    long textRoomId;
    String textRoomPin;
    String textRoomUrl;
    String apiToken;
    String stunUri;
    String roomType;
    String roomToken;
    long roomStartDate;
    long roomEndDate;
    String targetServer;
    boolean useExtensionForWebSharing;
    String region;
    String regionServerUrl;
    String mountpoints;

    /**
     * Clients come only from Builder.
     */
    private MTKVideoChatClient() {
    }

    /**
     * Opens the video socket; its listener creates the main session, and the client reports
     * connected once Janus answers.
     */
    public void connect() {
        // The store is reset before anything is written to it; later calls read sessions,
        // publishers and participants from the store, not from this client.
        MTKDataStore.reset();
        MTKDataStore store = MTKDataStore.getInstance();
        store.client = this;
        store.context = context;
        store.eglBase = eglBase;
        store.baseFeature = baseFeature;
        store.userId = userId;
        store.userName = userName;
        store.profilePicURL = profilePicURL;
        store.region = region;
        store.stunUri = stunUri;
        store.roomId = roomId;
        store.roomPin = roomPin;
        store.textRoomId = textRoomId;
        store.textRoomPin = textRoomPin;
        store.mountpoints = mountpoints;

        if (optionalListener != null) {
            optionalListener.setRtcStatusText("connecting");
        }
        // Queued before the socket opens; the executor runs one task at a time in order, so any
        // task queued on it later runs after the factory exists.
        executor.execute(this::createPeerConnectionFactory);
        janus = openSocket(socketURL, "camera_video");
    }

    private void createPeerConnectionFactory() {
        // initialize has to run before the builder is used. The encoder factory takes the shared
        // EGL context, so eglBase must be set on the Builder or this throws on the executor
        // thread; true, true turn on the Intel VP8 encoder and H.264 High Profile.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions());
        MTKDataStore.getInstance().pcFactory = PeerConnectionFactory.builder()
                .setVideoEncoderFactory(new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, true))
                .setVideoDecoderFactory(new DefaultVideoDecoderFactory(eglBase.getEglBaseContext()))
                .createPeerConnectionFactory();
    }

    private WebSocket openSocket(String url, String type) {
        // Janus's WebSocket transport expects the janus-protocol subprotocol; the type string
        // (camera_video, camera_text or screen_text here) goes to that socket's listener.
        Request request = new Request.Builder().url(url).header("Sec-WebSocket-Protocol", "janus-protocol").build();
        // newWebSocket returns at once; the connection and every reply arrive later on OkHttp's
        // threads through the listener.
        return httpClient.newWebSocket(request, new MTKWebSocketListener(type).getListener());
    }

    /**
     * The camera publishes on the main session at once; the screen gets a session of its own and
     * waits for the app's room info (MTKUtil.setScaledCallback).
     */
    public void publish(MTKPublisher publisher) {
        MTKDataStore store = MTKDataStore.getInstance();
        // A camera publisher reuses the main session as it stands at this call and attaches a
        // videoroom handle on the main socket; disconnect later unpublishes it as mainPublisher.
        if (publisher.videoType == MTKPerson.StreamVideoType.camera) {
            store.mainPublisher = publisher;
            publisher.session = store.mainSession;
            MTKTransactionUtil.attachPlugin(janus, store.mainSession, "janus.plugin.videoroom", publisher);
        } else if (publisher.screenData == null) {
            // without the capture consent's intent there is no screen to share
            coreListener.onError(new MTKError(MTKError.ErrorCode.ServiceIntentIsNull));
        } else {
            // removeScreenSharePublisher and disconnect both check this field.
            store.screenSharingPublisher = publisher;
            store.subSession = new MTKVideoChatSession();
            // The random transaction id is stored before the create request goes out, so the reply
            // can be matched to this session and not to the main one.
            store.subSession.tempTansactionId = UUID.randomUUID().toString();
            MTKTransactionUtil.createSession(janus, store.subSession.tempTansactionId);
            optionalListener.getScaledJanusRoomInfo(roomType, roomToken, "screen", region);
        }
    }

    /**
     * Rooms without a text room (no text room URL) have no text socket.
     */
    void textroomSocketBuild() {
        if (textRoomUrl != null) {
            janusText = openSocket(textRoomUrl, "camera_text");
        }
    }

    /**
     * Attaches the textroom plugin for the camera participant on janusText, using the session and
     * participant already in the store, so janusText must be open first.
     */
    void textRoomAttach() {
        MTKDataStore store = MTKDataStore.getInstance();
        MTKTransactionUtil.attachPlugin(janusText, store.textRoomSession, "janus.plugin.textroom", store.textRoomParticipant);
    }

    /**
     * The screen share's counterpart of textRoomAttach, on janusText_SS with the _SS session and
     * participant.
     */
    void textRoomAttach_SS() {
        MTKDataStore store = MTKDataStore.getInstance();
        MTKTransactionUtil.attachPlugin(janusText_SS, store.textRoomSession_SS, "janus.plugin.textroom", store.textRoomParticipant_SS);
    }

    /**
     * Once the screen is flowing it joins the text room too, and the app may stop it on devices
     * that cannot share.
     */
    void startScreenshareSetup() {
        if (textRoomUrl != null) {
            janusText_SS = openSocket(textRoomUrl, "screen_text");
        }
        // Runs whether or not a text socket was opened.
        optionalListener.forceStopScreenSharingOnSpecificDeviceIfNeeded();
    }

    /**
     * Broadcasts data to the text room as a message.
     */
    public void sendSignal(JSONObject data) {
        MTKTextRoomParticipant participant = MTKDataStore.getInstance().textRoomParticipant;
        // Until the participant has a pcClient, signals are logged and dropped rather than queued.
        if (participant == null || participant.pcClient == null) {
            Log.e("text room is not ready; signal dropped: " + data);
            return;
        }
        try {
            // Wraps the data as a Janus textroom message: for example, data {"type":"x"} goes out
            // with that JSON as the text string and room set to textRoomId, and ack false asks the
            // server not to acknowledge it.
            JSONObject json = new JSONObject();
            json.put("textroom", "message");
            json.put("room", textRoomId);
            json.put("text", data.toString());
            json.put("ack", false);
            participant.sendTextroomText(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void stopKeepAlive(String purpose) {
        // Managers are keyed by purpose string, so stopping one that never started does nothing.
        KeepAliveManager manager = MTKDataStore.getInstance().keepAliveManagers.get(purpose);
        if (manager != null) {
            manager.stopKeepAliveTask();
        }
    }

    private static void leaveTextRoom(WebSocket socket, MTKTextRoomParticipant participant, MTKVideoChatSession session, String videoType) {
        // The participant leaves only if it got a pcClient; the session is still destroyed and the
        // socket closed either way.
        if (participant != null && participant.pcClient != null) {
            participant.leaveTextRoom(videoType);
        }
        if (session != null) {
            MTKTransactionUtil.destroySession(socket, session);
        }
        // Closed last with code 1000, normal closure; OkHttp sends messages queued before close
        // first, so the leave and destroy requests above still go out.
        socket.close(1000, "leave");
    }

    /**
     * Ends screen sharing: its keep-alives, text room, session and publisher.
     */
    public void removeScreenSharePublisher(MTKPublisher publisher) {
        MTKDataStore store = MTKDataStore.getInstance();
        // Ignores null and any publisher other than the current screen share, so a second call for
        // the same publisher does nothing once the first call has cleared screenSharingPublisher.
        if (publisher == null || store.screenSharingPublisher != publisher) {
            return;
        }
        // The screen keep-alives stop before the screen sessions are destroyed.
        stopKeepAlive("screen_video");
        stopKeepAlive("screen_text");
        if (janusText_SS != null) {
            leaveTextRoom(janusText_SS, store.textRoomParticipant_SS, store.textRoomSession_SS, "screen");
            janusText_SS = null;
        }
        if (store.subSession != null) {
            // The screen share's own session was created on the main socket in publish, so it is
            // destroyed there and not on janusText_SS.
            MTKTransactionUtil.destroySession(janus, store.subSession);
        }
        // Clearing these makes the guard above reject further calls until publish sets a new
        // screen publisher.
        store.screenSharingPublisher = null;
        store.subSession = null;
        store.textRoomSession_SS = null;
        store.textRoomParticipant_SS = null;
        store.mountpoints_SS = null;
    }

    /**
     * Leaves everything: stops the keep-alives, unpublishes, drops the subscribers, destroys the
     * sessions and closes the sockets.
     */
    public void disconnect() {
        MTKDataStore store = MTKDataStore.getInstance();
        // The screen share goes first: unpublish, then removeScreenSharePublisher, which stops its
        // own keep-alives before stopAllKeepAlive handles the rest.
        if (store.screenSharingPublisher != null) {
            store.screenSharingPublisher.unpublish();
            removeScreenSharePublisher(store.screenSharingPublisher);
        }
        MTKUtil.stopAllKeepAlive();
        if (store.mainPublisher != null) {
            store.mainPublisher.unpublish();
        }
        // Each subscriber unsubscribes before the list is emptied.
        for (MTKSubscriber subscriber : store.subscribers) {
            subscriber.unsubscribe();
        }
        store.subscribers.clear();
        // The camera text room is left before the main session goes; janusText is closed but keeps
        // its reference.
        if (janusText != null) {
            leaveTextRoom(janusText, store.textRoomParticipant, store.textRoomSession, "camera");
        }
        if (janus != null) {
            if (store.mainSession != null) {
                // The destroy request is sent before close, so OkHttp still delivers it.
                MTKTransactionUtil.destroySession(janus, store.mainSession);
            }
            janus.close(1000, "disconnect");
        }
        // Disposal is queued on the WebRTC executor so it runs after every task already queued
        // there; the null check covers a factory that was never made.
        executor.execute(() -> {
            if (store.pcFactory != null) {
                store.pcFactory.dispose();
                store.pcFactory = null;
            }
        });
    }

    public static class Builder {
        /**
         * Each setter writes into this one instance and build returns it without copying or
         * checks, so a second build returns the same client and setters called after build still
         * change it.
         */
        private final MTKVideoChatClient client = new MTKVideoChatClient();

        public Builder context(Context context) { client.context = context; return this; }
        public Builder baseFeature(String baseFeature) { client.baseFeature = baseFeature; return this; }
        public Builder bucket(String bucket) { client.bucket = bucket; return this; }
        public Builder secret(String secret) { client.secret = secret; return this; }
        public Builder userId(String userId) { client.userId = userId; return this; }
        public Builder sId(String sId) { client.sId = sId; return this; }
        public Builder userName(String userName) { client.userName = userName; return this; }
        public Builder profilePicURL(String profilePicURL) { client.profilePicURL = profilePicURL; return this; }
        public Builder projectId(String projectId) { client.projectId = projectId; return this; }
        public Builder socketURL(String socketURL) { client.socketURL = socketURL; return this; }
        public Builder roomId(long roomId) { client.roomId = roomId; return this; }
        public Builder roomPin(String roomPin) { client.roomPin = roomPin; return this; }
        public Builder textRoomId(long textRoomId) { client.textRoomId = textRoomId; return this; }
        public Builder textRoomPin(String textRoomPin) { client.textRoomPin = textRoomPin; return this; }
        public Builder textRoomUrl(String textRoomUrl) { client.textRoomUrl = textRoomUrl; return this; }
        public Builder apiToken(String apiToken) { client.apiToken = apiToken; return this; }
        public Builder stunUri(String stunUri) { client.stunUri = stunUri; return this; }
        public Builder roomType(String roomType) { client.roomType = roomType; return this; }
        public Builder roomToken(String roomToken) { client.roomToken = roomToken; return this; }
        public Builder roomStartDate(long roomStartDate) { client.roomStartDate = roomStartDate; return this; }
        public Builder roomEndDate(long roomEndDate) { client.roomEndDate = roomEndDate; return this; }
        public Builder targetServer(String targetServer) { client.targetServer = targetServer; return this; }
        public Builder eglBase(EglBase eglBase) { client.eglBase = eglBase; return this; }
        public Builder optionalListener(MTKRTCClientListener listener) { client.optionalListener = listener; return this; }
        public Builder coreListener(MTKRTCClientCoreListener listener) { client.coreListener = listener; return this; }
        public Builder useExtensionForWebSharing(boolean use) { client.useExtensionForWebSharing = use; return this; }
        public Builder region(String region) { client.region = region; return this; }
        public Builder regionServerUrl(String regionServerUrl) { client.regionServerUrl = regionServerUrl; return this; }
        public Builder mountpoints(String mountpoints) { client.mountpoints = mountpoints; return this; }

        public MTKVideoChatClient build() {
            return client;
        }
    }
}
