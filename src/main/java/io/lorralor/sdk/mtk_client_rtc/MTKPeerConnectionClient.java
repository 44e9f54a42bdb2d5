/*
 * Wraps one WebRTC peer connection and forwards its callbacks. The constructor creates the
 * connection with this object as its observer. A data channel that the remote side opens is kept;
 * for a text room, the channel opening triggers the join and the participant listing. The
 * channel's messages are decoded as UTF-8 and passed to MTKRTCDataManager, tagged with videoType.
 * A remote video track on a subscriber is bound to that subscriber's renderer and announced to the
 * app on the main thread, and close shuts the data channel before the connection.
 */
package io.lorralor.sdk.mtk_client_rtc;

import android.os.Handler;
import android.os.Looper;

import io.lorralor.sdk.mtk_client_rtc.Util.Log;

import java.nio.charset.StandardCharsets;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.VideoTrack;

/**
 * The peer connection of one MTKPerson. Local ICE candidates are sent by the subclass each owner
 * makes (onIceCandidate); for a text room the data channel Janus opens carries the room's messages.
 */
public class MTKPeerConnectionClient implements PeerConnection.Observer {

    /**
     * Public, so owners such as MTKPerson.addIceCandidate and receiveAnswer use it directly.
     */
    public PeerConnection peerConnection;
    /**
     * Null until onDataChannel runs, and close checks for that.
     */
    public DataChannel dataChannel;

    protected final MTKVideoChatSession session;
    protected final boolean isTextRoom;
    /**
     * Tags the logs and the text-room data, and is passed to joinTextRoom.
     */
    protected final String videoType;
    protected final MTKPerson person;
    // the publisher and mountpoints that this connection's text room speaks for
    protected final MTKPublisher publisher;
    /**
     * Stored as given; the publisher passes null.
     */
    protected final String mountpoints;

    public MTKPeerConnectionClient(PeerConnectionFactory factory, PeerConnection.RTCConfiguration rtcConfig,
                                   MTKVideoChatSession session, boolean isTextRoom, String videoType,
                                   MTKPerson person, MTKPublisher publisher, String mountpoints) {
        this.session = session;
        this.isTextRoom = isTextRoom;
        this.videoType = videoType;
        this.person = person;
        this.publisher = publisher;
        this.mountpoints = mountpoints;
        // Created last, after every field that a callback may read has been set.
        this.peerConnection = factory.createPeerConnection(rtcConfig, this);
    }

    public void close() {
        if (dataChannel != null) {
            // Unregistering first keeps the closing channel from calling onStateChange or
            // onMessage again.
            dataChannel.unregisterObserver();
            dataChannel.close();
        }
        peerConnection.close();
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        // Only logs here; sending the candidate is left to an overriding subclass, as in
        // MTKPublisher.
        Log.v("local candidate (" + videoType + "): " + iceCandidate.sdp);
    }

    @Override
    public void onDataChannel(DataChannel channel) {
        Log.i("onDataChannel() " + channel.label());
        dataChannel = channel;
        dataChannel.registerObserver(new DataChannel.Observer() {
            @Override
            public void onBufferedAmountChange(long previousAmount) {
            }

            @Override
            public void onStateChange() {
                // Once the channel is open the participant joins the room and asks who is in it.
                if (isTextRoom && dataChannel.state() == DataChannel.State.OPEN) {
                    // In a text room the person must be an MTKTextRoomParticipant, or this cast
                    // throws ClassCastException.
                    MTKTextRoomParticipant participant = (MTKTextRoomParticipant) person;
                    participant.joinTextRoom(session, videoType);
                    participant.listParticipants(session);
                }
            }

            @Override
            public void onMessage(DataChannel.Buffer buffer) {
                // Copies the buffer's remaining bytes, which also moves its position to the end.
                byte[] bytes = new byte[buffer.data.remaining()];
                buffer.data.get(bytes);
                MTKRTCDataManager.onTextRoomData(videoType, new String(bytes, StandardCharsets.UTF_8));
            }
        });
    }

    /**
     * A remote video track is drawn in the person's renderer, and a subscriber's stream is then
     * handed to the app (observers only watch, so they are not shown).
     */
    @Override
    public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        MediaStreamTrack track = receiver.track();
        // Audio tracks, and tracks on connections whose person is not a subscriber, such as the
        // publisher's own, stop here.
        if (!(track instanceof VideoTrack) || !(person instanceof MTKSubscriber)) {
            return;
        }
        MTKSubscriber subscriber = (MTKSubscriber) person;
        subscriber.videoTrack = (VideoTrack) track;
        subscriber.streamState = true;
        // attachRenderer returns at once if the subscriber has no renderer yet.
        subscriber.attachRenderer();
        if (!subscriber.role.equals("observer")) {
            // Posted to the main thread, and the client is read again there because it can be null
            // by then.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (MTKDataStore.getInstance().client != null) {
                    MTKDataStore.getInstance().client.optionalListener.onAddedStream(subscriber);
                }
            });
        }
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Log.i("onIceConnectionChange() (" + videoType + "): " + iceConnectionState);
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
    }

    @Override
    public void onRenegotiationNeeded() {
    }
}
