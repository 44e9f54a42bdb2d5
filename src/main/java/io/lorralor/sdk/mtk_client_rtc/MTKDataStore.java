package io.lorralor.sdk.mtk_client_rtc;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;

/**
 * The state of the one running client, shared by its sockets, sessions and peers. connect() clears
 * it before a new call.
 */
public class MTKDataStore {

    /**
     * A single store, made eagerly. reset puts a new object here, so anything keeping an older
     * getInstance() result still sees the old state.
     */
    private static MTKDataStore instance = new MTKDataStore();

    public static MTKDataStore getInstance() {
        return instance;
    }

    /**
     * Package-private, so only this package can clear the state.
     */
    static void reset() {
        instance = new MTKDataStore();
    }

    public MTKVideoChatClient client;
    public Context context;
    public EglBase eglBase;
    public PeerConnectionFactory pcFactory;

    // settings given to the client's builder
    public String baseFeature = "";
    public String userId;
    public String userName;
    public String profilePicURL;
    public String role = "customer";
    public String region;
    public String stunUri;
    public long roomId;
    public String roomPin;
    public long textRoomId;
    public String textRoomPin;
    public String mountpoints;
    public String mountpoints_SS;

    // sessions: main (camera) and sub (screen sharing) on the video socket, one on each text socket
    public MTKVideoChatSession mainSession;
    public MTKVideoChatSession subSession;
    public MTKVideoChatSession textRoomSession;
    public MTKVideoChatSession textRoomSession_SS;

    public MTKPublisher mainPublisher;
    public MTKPublisher screenSharingPublisher;
    public MTKTextRoomParticipant textRoomParticipant;
    public MTKTextRoomParticipant textRoomParticipant_SS;
    /**
     * Iteration sees a snapshot, so an add or remove from another thread cannot break a loop that
     * is already running.
     */
    public final List<MTKSubscriber> subscribers = new CopyOnWriteArrayList<>();

    /**
     * Safe to read and change from several threads at once.
     */
    public final Map<String, KeepAliveManager> keepAliveManagers = new ConcurrentHashMap<>();
}
