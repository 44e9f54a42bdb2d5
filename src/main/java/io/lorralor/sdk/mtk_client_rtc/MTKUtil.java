package io.lorralor.sdk.mtk_client_rtc;

import java.util.Collections;

import org.webrtc.PeerConnection;

/**
 * Lookups over the data store's peers, and the calls the app makes on all of them at once.
 */
public class MTKUtil {

    static boolean isPublisherTransaction(String transactionId) {
        MTKDataStore store = MTKDataStore.getInstance();
        return (store.mainPublisher != null && store.mainPublisher.tempTransactionId.equals(transactionId))
                || (store.screenSharingPublisher != null && store.screenSharingPublisher.tempTransactionId.equals(transactionId));
    }

    static boolean isPublisherFromHandleId(Long handleId) {
        return getPublisherFromHandleId(handleId) != null;
    }

    static MTKPublisher getPublisherFromHandleId(Long handleId) {
        MTKDataStore store = MTKDataStore.getInstance();
        if (store.mainPublisher != null && store.mainPublisher.handleId == handleId) {
            return store.mainPublisher;
        }
        if (store.screenSharingPublisher != null && store.screenSharingPublisher.handleId == handleId) {
            return store.screenSharingPublisher;
        }
        return null;
    }

    static MTKSubscriber getSubscriberFromHandleId(Long handleId) {
        for (MTKSubscriber subscriber : MTKDataStore.getInstance().subscribers) {
            if (subscriber.handleId == handleId) {
                return subscriber;
            }
        }
        return null;
    }

    static MTKSubscriber getSubscriberFromTransactionId(String transactionId) {
        for (MTKSubscriber subscriber : MTKDataStore.getInstance().subscribers) {
            if (subscriber.tempTransactionId.equals(transactionId)) {
                return subscriber;
            }
        }
        return null;
    }

    static MTKTextRoomParticipant getTextPublisherFromHandleId(Long handleId) {
        MTKTextRoomParticipant participant = MTKDataStore.getInstance().textRoomParticipant;
        return participant != null && participant.handleId == handleId ? participant : null;
    }

    static MTKTextRoomParticipant getTextPublisherFromHandleId_SS(Long handleId) {
        MTKTextRoomParticipant participant = MTKDataStore.getInstance().textRoomParticipant_SS;
        return participant != null && participant.handleId == handleId ? participant : null;
    }

    /**
     * True when every subscriber left is an observer, so no one but watchers is in the room.
     */
    static boolean equalObserverCountAndSubscriberCount() {
        int observers = 0;
        for (MTKSubscriber subscriber : MTKDataStore.getInstance().subscribers) {
            if (subscriber.role.equals("observer")) {
                observers++;
            }
        }
        return observers == MTKDataStore.getInstance().subscribers.size();
    }

    static PeerConnection.RTCConfiguration rtcConfiguration() {
        PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(Collections.singletonList(
                PeerConnection.IceServer.builder(MTKDataStore.getInstance().stunUri).createIceServer()));
        config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        return config;
    }

    public static void stopAllKeepAlive() {
        for (KeepAliveManager manager : MTKDataStore.getInstance().keepAliveManagers.values()) {
            manager.stopTimer();
        }
        MTKDataStore.getInstance().keepAliveManagers.clear();
    }

    /**
     * Stops drawing every subscriber's stream (restoreStreamFromUserId brings one back).
     */
    public static void releaseAllRenderers() {
        for (MTKSubscriber subscriber : MTKDataStore.getInstance().subscribers) {
            if (subscriber.streamState) {
                subscriber.releaseRenderer();
                subscriber.streamState = false;
            }
        }
    }

    public static void restoreStreamFromUserId(String userId) {
        for (MTKSubscriber subscriber : MTKDataStore.getInstance().subscribers) {
            if (subscriber.userId.equals(userId) && !subscriber.streamState) {
                subscriber.attachRenderer();
                subscriber.streamState = true;
            }
        }
    }

    /**
     * The app's answer to getScaledJanusRoomInfo for the screen: with its mountpoints the screen
     * publisher attaches to the video room on the sub session once that session has its id.
     */
    public static synchronized void setScaledCallback(String mountpoints) {
        MTKDataStore store = MTKDataStore.getInstance();
        store.mountpoints_SS = mountpoints;
        MTKPublisher publisher = store.screenSharingPublisher;
        if (publisher == null || store.client == null) {
            return;
        }
        publisher.session = store.subSession;
        attachScreenSharingPublisher();
    }

    /**
     * Attaches the screen publisher once both the app's room info (setScaledCallback gives it its
     * session) and the sub session's id are there; whichever arrives last calls this.
     */
    static synchronized void attachScreenSharingPublisher() {
        MTKPublisher publisher = MTKDataStore.getInstance().screenSharingPublisher;
        if (publisher != null && publisher.session != null && publisher.session.sessionId != 0 && publisher.tempTransactionId.isEmpty()) {
            MTKTransactionUtil.attachPlugin(MTKDataStore.getInstance().client.janus, publisher.session, "janus.plugin.videoroom", publisher);
        }
    }
}
