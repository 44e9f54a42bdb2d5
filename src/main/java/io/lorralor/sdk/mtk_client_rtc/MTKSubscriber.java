/*
 * A remote participant's stream, watched through the Janus streaming plugin. The constructor reads
 * the participant's text room display JSON and makes views. subscribe registers the subscriber in
 * the data store and attaches a streaming handle on the main session. When the mountpoint's offer
 * arrives, receiveOffer builds a peer connection on the shared executor and goes offer, then
 * answer, then local description, and only then sends "start"; local ICE candidates are trickled
 * to Janus as they appear. Audio detection polls stats on a timer to frame the view, and
 * unsubscribe stops the timer, sends "stop", and releases the renderer and the connection on the
 * executor.
 */
package io.lorralor.sdk.mtk_client_rtc;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import io.lorralor.sdk.mtk_client_rtc.Util.Log;
import io.lorralor.sdk.mtk_client_rtc.Util.MTKError;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.RTCStats;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * A remote participant's stream, watched on a streaming plugin mountpoint: it attaches its own
 * handle, asks to watch, and answers the mountpoint's offer.
 */
public class MTKSubscriber extends MTKPerson {

    /**
     * Also copied into feedId, so it is the identity used to spot duplicate joins.
     */
    public long mountpointId;
    /**
     * True while the renderer draws the stream. MTKUtil's release and restore calls flip it, and
     * unsubscribe clears it.
     */
    public boolean streamState;

    /**
     * Set by setAsMain; while true, the speaking frame is never drawn.
     */
    private boolean isMain;
    /**
     * Null while audio detection is not running.
     */
    private Timer audioDetectionTimer;

    /**
     * display is what the participant joined the text room with; mountpointId is its mountpoint in
     * this client's region.
     */
    MTKSubscriber(JSONObject display) throws JSONException {
        // getString throws JSONException when user_id, video_type or mountpointInfo is missing;
        // name and role fall back to "".
        userId = display.getString("user_id");
        userName = display.optString("name");
        role = display.optString("role");
        // valueOf needs the exact constant name; any other text throws IllegalArgumentException
        // rather than JSONException.
        videoType = StreamVideoType.valueOf(display.getString("video_type"));
        // The mountpoint is picked by this client's region: with region "r" and mountpointInfo
        // {"r":{"id":7}}, mountpointId becomes 7.
        mountpointId = display.getJSONObject("mountpointInfo").getJSONObject(MTKDataStore.getInstance().region).getLong("id");
        feedId = mountpointId;
        makeViews();
    }

    void subscribe() {
        // The subscriber is added before attaching, and attachPlugin sets tempTransactionId before
        // sending, so the attach reply can be matched back to this subscriber by transaction id.
        MTKDataStore.getInstance().subscribers.add(this);
        MTKTransactionUtil.attachPlugin(MTKDataStore.getInstance().client.janus,
                MTKDataStore.getInstance().mainSession, "janus.plugin.streaming", this);
    }

    @Override
    protected void receiveOffer(String sdp, String plugin) {
        // The session is read once here and reused by every callback in this chain.
        MTKVideoChatSession session = MTKDataStore.getInstance().mainSession;
        MTKVideoChatClient.executor.execute(() -> {
            // Each local ICE candidate is sent to Janus as a trickle on this subscriber's handle.
            pcClient = new MTKPeerConnectionClient(MTKDataStore.getInstance().pcFactory, MTKUtil.rtcConfiguration(), session, false, videoType.name(), this, null, null) {
                @Override
                public void onIceCandidate(IceCandidate iceCandidate) {
                    super.onIceCandidate(iceCandidate);
                    MTKTransactionUtil.sendSDP(MTKDataStore.getInstance().client.janus, session, handleId, iceCandidate);
                }
            };
            // The order is fixed: the remote offer must be set before an answer can be created,
            // and the answer must be set locally before "start" sends it to the mountpoint.
            pcClient.peerConnection.setRemoteDescription(new SdpObserver() {
                @Override
                public void onCreateSuccess(SessionDescription sessionDescription) {
                }

                @Override
                public void onSetSuccess() {
                    MTKVideoChatClient.executor.execute(() -> pcClient.peerConnection.createAnswer(new SdpObserver() {
                        @Override
                        public void onCreateSuccess(SessionDescription answer) {
                            MTKVideoChatClient.executor.execute(() -> pcClient.peerConnection.setLocalDescription(new SdpObserver() {
                                @Override
                                public void onCreateSuccess(SessionDescription sessionDescription) {
                                }

                                @Override
                                public void onSetSuccess() {
                                    // answer is the description from createAnswer above; it goes
                                    // to Janus as the jsep of the start request.
                                    MTKTransactionUtil.startMountpoint(MTKDataStore.getInstance().client.janus, session, handleId, answer.description);
                                }

                                @Override
                                public void onCreateFailure(String error) {
                                }

                                @Override
                                public void onSetFailure(String error) {
                                    reportError("Failed setting local SDP\n" + error);
                                }
                            }, answer));
                        }

                        @Override
                        public void onSetSuccess() {
                        }

                        @Override
                        public void onCreateFailure(String error) {
                            reportError("Failed creating Answer\n" + error);
                        }

                        @Override
                        public void onSetFailure(String error) {
                        }
                    }, new MediaConstraints()));
                }

                @Override
                public void onCreateFailure(String error) {
                }

                @Override
                public void onSetFailure(String error) {
                    reportError("Failed setting remote SDP\n" + error);
                }
            }, new SessionDescription(SessionDescription.Type.OFFER, sdp));
        });
    }

    private void reportError(String message) {
        Log.e(message);
        // The error reaches the app on the main thread; the client is read when the post runs.
        new Handler(Looper.getMainLooper()).post(() -> MTKDataStore.getInstance().client.coreListener.onError(
                new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(), message)));
    }

    public void setAsMain() {
        isMain = true;
        // A main view never shows the speaking frame, so any current frame is cleared right away.
        setDefaultSpeaker();
    }

    public void setAsNotMain() {
        isMain = false;
    }

    public void setDefaultSpeaker() {
        // Before views exist there is no container, so nothing is drawn.
        if (container != null) {
            container.post(() -> container.setBackgroundColor(Color.TRANSPARENT));
        }
    }

    /**
     * Twice a second reads the received audio level; while this participant speaks and is not the
     * main view, its container is framed in green.
     */
    public void startAudioDetection() {
        audioDetectionTimer = new Timer();
        audioDetectionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (pcClient == null) {
                    return;
                }
                // getStats answers asynchronously; the frame color is decided in the callback.
                pcClient.peerConnection.getStats(report -> {
                    boolean speaking = false;
                    for (RTCStats stats : report.getStatsMap().values()) {
                        Object level = stats.getMembers().get("audioLevel");
                        // Any single inbound-rtp entry above 0.1 counts as speaking: a level of
                        // 0.2 turns the frame green, and 0.05 does not.
                        if (stats.getType().equals("inbound-rtp") && level instanceof Number && ((Number) level).doubleValue() > 0.1) {
                            speaking = true;
                        }
                    }
                    // A green frame is shown only for a speaking participant who is not the main
                    // view; everything else gets a transparent background.
                    int color = speaking && !isMain ? Color.GREEN : Color.TRANSPARENT;
                    container.post(() -> container.setBackgroundColor(color));
                });
            }
        }, 0, 500);
    }

    public void unsubscribe() {
        // The timer is cancelled first, so no more stats polls start while the connection is being
        // closed.
        if (audioDetectionTimer != null) {
            audioDetectionTimer.cancel();
            audioDetectionTimer = null;
        }
        MTKVideoChatClient client = MTKDataStore.getInstance().client;
        // "stop" is sent only while the client, its socket and the main session all still exist.
        if (client != null && client.janus != null && MTKDataStore.getInstance().mainSession != null) {
            MTKTransactionUtil.stopMountpoint(client.janus, MTKDataStore.getInstance().mainSession, handleId);
        }
        streamState = false;
        // The renderer and the connection are released on the executor, the same executor that
        // creates the connection in receiveOffer.
        MTKVideoChatClient.executor.execute(() -> {
            releaseRenderer();
            if (pcClient != null) {
                pcClient.close();
                pcClient = null;
            }
        });
    }
}
