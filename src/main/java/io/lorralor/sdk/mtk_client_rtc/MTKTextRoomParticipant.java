/*
 * Connects the current user to a text room over a WebRTC data channel, for either the camera
 * stream or the screen-sharing stream chosen by videoType. The constructor takes the matching
 * publisher, mountpoints, text-room session and master session from the MTKDataStore singleton.
 * receiveOffer builds the peer connection from a server offer, answers it, and relays the answer
 * and local ICE candidates over the janus WebSocket. Join, leave, list and chat messages then
 * travel as JSON over pcClient's data channel, so receiveOffer has to have run first.
 */
package io.lorralor.sdk.mtk_client_rtc;

import android.os.Handler;
import android.os.Looper;

import io.lorralor.sdk.mtk_client_rtc.Util.Log;
import io.lorralor.sdk.mtk_client_rtc.Util.MTKError;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class MTKTextRoomParticipant extends MTKPerson {

    protected long sessionId;
    protected MTKPublisher masterPublisher;
    protected String mountpoints;

    protected WebSocket janus;
    /**
     * Used as the signalling session for the answer and ICE candidates sent over the WebSocket,
     * while masterSession is handed to the peer connection client.
     */
    protected MTKVideoChatSession textRoomSession;
    protected MTKVideoChatSession masterSession;
    /**
     * Exactly "camera" selects the main publisher, mountpoints and sessions; any other value
     * selects the screen-sharing set.
     */
    protected String videoType;


    /**
     * videoType must be non-null because equals is called on it. The store values are read once
     * here, so later reassignments in the store do not reach this object.
     */
    public MTKTextRoomParticipant(WebSocket janus, String videoType) {
        this.janus = janus;
        this.videoType = videoType;
        this.masterPublisher = (videoType.equals("camera") ? MTKDataStore.getInstance().mainPublisher : MTKDataStore.getInstance().screenSharingPublisher);
        this.mountpoints = (videoType.equals("camera") ? MTKDataStore.getInstance().mountpoints : MTKDataStore.getInstance().mountpoints_SS);
        this.textRoomSession = (videoType.equals("camera") ? MTKDataStore.getInstance().textRoomSession : MTKDataStore.getInstance().textRoomSession_SS);
        this.masterSession = (videoType.equals("camera") ? MTKDataStore.getInstance().mainSession : MTKDataStore.getInstance().subSession);
    }

    // ================================================================
    // TextRoom Methods
    // ================================================================
    private static String createTransactionId() {
        // Builds 12 characters from a 62-character alphabet. Math.random() is in [0,1), so x falls
        // in 0..61 and substring(x, x+1) stays in range; for example, 0.5 gives 31, which is 'f'.
        // Ids are random, not checked for uniqueness.
        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        int len = 12;
        String s = "";
        for (int i = 0; i < len; i++) {
            int x = (int)Math.floor(Math.random()*characters.length());

            s += characters.substring(x, x+1);
        }
        return s;
    }

    /**
     * Rereads the mountpoints string from the store rather than using the field. The string must
     * parse as a JSON object; otherwise the JSONException is swallowed and null is returned.
     */
    JSONObject mountpointInfoSetup(String videoType) {

        String mountpointInfo = videoType.equals("camera") ? MTKDataStore.getInstance().mountpoints : MTKDataStore.getInstance().mountpoints_SS;

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("location", MTKDataStore.getInstance().region);
            json.put("role", MTKDataStore.getInstance().role);
            json.put("user_id", MTKDataStore.getInstance().userId);
            // Nested as a parsed object, so the display payload carries structured mountpoint data
            // rather than an escaped string.
            json.put("mountpointInfo", new JSONObject(mountpointInfo));
            json.put("video_type", videoType);
            json.put("device_type", "aos_app");
            json.put("name", MTKDataStore.getInstance().userName);
        } catch (JSONException ignore) {
            return null;
        }
        return json;
    }

    /**
     * Joins the room identified by the store's textRoomId and textRoomPin, under the session
     * passed in.
     */
    void joinTextRoom(MTKVideoChatSession session, String videoType) {
        try {
            JSONObject display = mountpointInfoSetup(videoType);

            JSONObject json = new JSONObject();
            json.put("janus", MTKTransactionType.message.name());
            json.put("session_id", session.sessionId);
            json.put("textroom", "join");
            json.put("room", MTKDataStore.getInstance().textRoomId);
            json.put("pin", MTKDataStore.getInstance().textRoomPin);
            // The username has the form userId@videoType, so the same user can join once for
            // camera and once for screen sharing as two participants; leaveTextRoom builds the
            // same form to match.
            json.put("username", (MTKDataStore.getInstance().userId + "@" + videoType));
            // display is sent as a JSON string, not an object.
            json.put("display", display.toString());
            json.put("transaction", createTransactionId());

            Log.d("joinTextRoom Params: " + json.toString(4));
            sendTextroomSignal(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the join request, this carries no session_id or pin. It only needs the room and the
     * same userId@videoType username used at join.
     */
    void leaveTextRoom(String videoType) {
        try {
            JSONObject json = new JSONObject();
            json.put("janus", MTKTransactionType.message.name());
            json.put("textroom", "leave");
            json.put("room", MTKDataStore.getInstance().textRoomId);
            json.put("username", (MTKDataStore.getInstance().userId + "@" + videoType));
            json.put("transaction", createTransactionId());

            Log.d("leaving textroom...\n" + json.toString(4));
            sendTextroomSignal(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the room's participant list; the reply arrives on the data channel and is not
     * handled in this method.
     */
    void listParticipants(MTKVideoChatSession session) {
        try {
            JSONObject json = new JSONObject();
            json.put("janus", MTKTransactionType.message.name());
            json.put("session_id", session.sessionId);
            json.put("textroom", "listParticipants");
            json.put("room", MTKDataStore.getInstance().textRoomId);
            json.put("transaction", createTransactionId());
            sendTextroomSignal(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the JSON with the platform default charset (UTF-8 on Android). The false flag
     * sends it as a text message rather than binary. This needs pcClient and its data channel to
     * exist, which receiveOffer sets up.
     */
    public void sendTextroomSignal(JSONObject jsonObject) {
        ByteBuffer buffer = ByteBuffer.wrap(jsonObject.toString().getBytes());
        pcClient.dataChannel.send(new DataChannel.Buffer(buffer, false));
    }

    /**
     * Adds a fresh transaction id to the caller's object, overwriting any existing one and
     * mutating that object, then sends it the same way as sendTextroomSignal.
     */
    public void sendTextroomText(JSONObject json) {
        try {
            json.put("transaction", createTransactionId());

            ByteBuffer buffer = ByteBuffer.wrap(json.toString().getBytes());
            pcClient.dataChannel.send(new DataChannel.Buffer(buffer, false));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Answers a server offer in the fixed WebRTC order: set the remote offer, create an answer,
     * set it locally, and only then send it to the server. Each step starts from the previous
     * step's success callback on MTKVideoChatClient.executor.
     */
    @Override
    protected void receiveOffer(String sdp, String sdpType) {

        ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();

        Log.i("USING STUN by textroom: " + MTKDataStore.getInstance().stunUri);
        // Only a single STUN server from the store is configured, with no TURN entry.
        iceServers.add(PeerConnection.IceServer.builder(MTKDataStore.getInstance().stunUri).createIceServer());

        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        // Unified Plan SDP semantics are set explicitly here rather than left to the library
        // default.
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;

        // A new client replaces any earlier pcClient, and the send methods use its data channel
        // from then on.
        pcClient = new MTKPeerConnectionClient(MTKDataStore.getInstance().pcFactory, rtcConfig, masterSession, true, videoType, this, masterPublisher, mountpoints) {
            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                super.onIceCandidate(iceCandidate);
                Log.i("onIceCandidate()");
                // After the base class handles each local candidate, it is also trickled to the
                // server through the text-room session and handleId, so candidates flow in
                // parallel with the SDP exchange.
                MTKTransactionUtil.sendSDP(MTKTextRoomParticipant.this.janus,
                        MTKTextRoomParticipant.this.textRoomSession,
                        MTKTextRoomParticipant.this.handleId,
                        iceCandidate);
            }
        };
        pcClient.peerConnection.getStats(new RTCStatsCollectorCallback() {
            @Override
            public void onStatsDelivered(RTCStatsReport rtcStatsReport) {

            }
        });
        // Left empty, so createAnswer runs with no extra constraints.
        MediaConstraints sdpMediaConstraints = new MediaConstraints();

        MTKVideoChatClient.executor.execute(() -> {
            pcClient.peerConnection.setRemoteDescription(new SdpObserver() {
                @Override
                public void onCreateSuccess(SessionDescription sessionDescription) {
                    // setRemoteDescription reports through onSetSuccess or onSetFailure, so this
                    // create callback only logs.
                    Log.i("onCreateSuccess() : \n" + sessionDescription);
                }

                @Override
                public void onSetSuccess() {
                    // createAnswer is valid only once the remote offer is applied, which is why it
                    // starts from this callback.
                    MTKVideoChatClient.executor.execute(() -> {
                        pcClient.peerConnection.createAnswer(new SdpObserver() {
                            @Override
                            public void onCreateSuccess(final SessionDescription sessionDescription) {

                                MTKVideoChatClient.executor.execute(() -> {
                                    pcClient.peerConnection.setLocalDescription(new SdpObserver() {

                                        @Override
                                        public void onSetSuccess() {
                                            // The answer is sent only after setLocalDescription
                                            // succeeds, so the server never receives an answer
                                            // that failed to apply locally.
                                            MTKTransactionUtil.answerToOffer(janus, textRoomSession, sessionDescription.description, handleId);
                                        }

                                        @Override
                                        public void onSetFailure(final String error) {

                                            // The logged sdp is the remote offer passed to
                                            // receiveOffer, not the local answer.
                                            Log.e( "setLocalDescription onSetFailure : " + error + "\n" + sdp);
                                            // Errors are posted to the main looper so
                                            // coreListener.onError runs on the UI thread rather
                                            // than the WebRTC callback thread.
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // All failures in this chain use
                                                    // SubscriberWebRTCError and differ only in the
                                                    // message text, which names the step that failed.
                                                    MTKError err = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(),"Failed setting local SDP\n" + error);
                                                    MTKDataStore.getInstance().client.coreListener.onError(err);

                                                }
                                            });
                                        }

                                        @Override
                                        public void onCreateSuccess(SessionDescription sessionDescription) {

                                        }

                                        @Override
                                        public void onCreateFailure(final String error) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MTKError err = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(),"Failed creating local SDP\n" + error);
                                                    MTKDataStore.getInstance().client.coreListener.onError(err);
                                                }
                                            });
                                        }
                                    }, sessionDescription);
                                });
                            }

                            @Override
                            public void onSetSuccess() {

                            }

                            @Override
                            public void onCreateFailure(final String error) {
                                // A failed answer stops the chain; no local description is set and
                                // nothing is sent to the server.
                                Log.e( "createAnswer() onCreateFailure : " + error);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MTKError err = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(),"Failed creating Answer\n" + error);
                                        MTKDataStore.getInstance().client.coreListener.onError(err);
                                    }
                                });
                            }

                            @Override
                            public void onSetFailure(String error) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MTKError err = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(),"Failed setting Answer\n" + error);
                                        MTKDataStore.getInstance().client.coreListener.onError(err);
                                    }
                                });
                            }
                        }, sdpMediaConstraints);
                    });
                }

                @Override
                public void onSetFailure(final String error) {

                    // When the offer cannot be applied, the raw offer SDP is logged with the error
                    // before the listener is told.
                    Log.e("setRemoteDescription() onSetFailure : " + error + "\n" + sdp);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            MTKError err = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(),"Failed setting remote SDP\n" + error);
                            MTKDataStore.getInstance().client.coreListener.onError(err);

                        }
                    });
                }

                @Override
                public void onCreateFailure(final String error) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            MTKError err = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(),"Failed creating remote SDP\n" + error);
                            MTKDataStore.getInstance().client.coreListener.onError(err);
                        }
                    });
                }
            }, new SessionDescription(SessionDescription.Type.OFFER, sdp));
        });
    }

}
