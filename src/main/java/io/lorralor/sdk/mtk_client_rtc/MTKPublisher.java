/*
 * Publishes one local stream in steps. A factory method builds the publisher, copying its identity
 * from MTKDataStore and making its views. joinPublisher asks Janus to join with a JSON display. On
 * the joined reply, joinedPublisher stores the feed id, asks the app to forward the feed to the
 * mountpoints and runs startPublishing on the client executor. startPublishing builds the
 * connection, capturer and tracks, then creates an offer, sets it locally and sends it in a
 * configure request. unpublish leaves the room and releases what startPublishing made.
 */
package io.lorralor.sdk.mtk_client_rtc;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;

import io.lorralor.sdk.mtk_client_rtc.Util.Log;
import io.lorralor.sdk.mtk_client_rtc.Util.MTKError;

import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;

/**
 * The local stream: the camera with the microphone, or the screen. It joins the video room as a
 * publisher on its own handle and sends its offer once Janus says it joined.
 */
public class MTKPublisher extends MTKPerson {

    /**
     * The session this publisher's handle lives on; the join, configure, candidate and unpublish
     * requests all name it.
     */
    public MTKVideoChatSession session;

    /**
     * The MediaProjection permission result; only screen publishers use it, to build their
     * ScreenCapturerAndroid.
     */
    Intent screenData;
    private MediaProjection.Callback projectionCallback;
    /**
     * Stays 0 unless set, and goes into the display JSON for camera publishers as well.
     */
    private int screenShareType;

    /**
     * The capturer and the texture helper are made by startPublishing and are disposed of and set
     * to null by unpublish.
     */
    private VideoCapturer capturer;
    private VideoSource videoSource;
    private AudioTrack audioTrack;
    private SurfaceTextureHelper textureHelper;

    public static MTKPublisher makeCameraPublisher() {
        MTKPublisher publisher = new MTKPublisher();
        publisher.videoType = StreamVideoType.camera;
        publisher.makeViews();
        return publisher;
    }

    public static MTKPublisher makeScreenPublisher(Intent data, MediaProjection.Callback callback) {
        MTKPublisher publisher = new MTKPublisher();
        publisher.videoType = StreamVideoType.screen;
        publisher.screenData = data;
        publisher.projectionCallback = callback;
        publisher.makeViews();
        return publisher;
    }

    /**
     * The identity is read from MTKDataStore only once, so the store must be filled in before a
     * publisher is made.
     */
    private MTKPublisher() {
        userId = MTKDataStore.getInstance().userId;
        userName = MTKDataStore.getInstance().userName;
        role = MTKDataStore.getInstance().role;
    }

    @Override
    public void setPublishAudio(boolean publishAudio) {
        super.setPublishAudio(publishAudio);
        if (audioTrack != null) {
            audioTrack.setEnabled(publishAudio);
        }
    }

    @Override
    public void setPublishVideo(boolean publishVideo) {
        super.setPublishVideo(publishVideo);
        if (videoTrack != null) {
            videoTrack.setEnabled(publishVideo);
        }
    }

    /**
     * The request code the screen capture was asked with (app or web page sharing).
     */
    public void setScreenShareType(int screenShareType) {
        this.screenShareType = screenShareType;
    }

    void joinPublisher() {
        // The display field carries the JSON text of six fields; org.json's put drops any key
        // whose value is null, such as an unset profile picture.
        JSONObject display = new JSONObject();
        try {
            display.put("user_id", userId);
            display.put("name", userName);
            display.put("role", role);
            display.put("video_type", videoType.name());
            display.put("share_type", screenShareType);
            display.put("profile_pic", MTKDataStore.getInstance().profilePicURL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Needs MTKDataStore.client with its janus set, or this throws a NullPointerException.
        MTKTransactionUtil.joinPublisher(MTKDataStore.getInstance().client.janus, session, handleId, display.toString());
    }

    /**
     * Handles the video room's events for this handle: an error ends publishing, "joined" gives the
     * feed id, asks the app to forward the feed to the mountpoints and starts the media.
     */
    void joinedPublisher(JSONObject eventData) throws JSONException {
        // An error reply reports PublisherUnableToPublish to the core listener on the main thread
        // and starts nothing.
        if (eventData.has("error_code")) {
            String error = eventData.optString("error");
            Log.e("publisher error " + eventData.getInt("error_code") + ": " + error);
            new Handler(Looper.getMainLooper()).post(() -> MTKDataStore.getInstance().client.coreListener.onError(
                    new MTKError(MTKError.ErrorCode.PublisherUnableToPublish.getErrorCode(), error)));
            return;
        }
        // Replies other than joined are ignored, so feedId is set and the media starts only after
        // a joined reply.
        if (!"joined".equals(eventData.optString("videoroom"))) {
            return;
        }
        feedId = eventData.getLong("id");
        Log.d("publisher joined as feed " + feedId);

        MTKVideoChatClient client = MTKDataStore.getInstance().client;
        // Camera feeds use mountpoints and screen feeds use mountpoints_SS; null skips the
        // forwarding, but publishing still starts.
        String mountpoints = videoType == StreamVideoType.camera ? MTKDataStore.getInstance().mountpoints : MTKDataStore.getInstance().mountpoints_SS;
        if (mountpoints != null) {
            // The setting is a JSON object whose values are collected into an array in the
            // object's key order: {"a":1,"b":2} gives [1,2]. Text that is not valid JSON throws
            // JSONException.
            JSONObject byRegion = new JSONObject(mountpoints);
            JSONArray list = new JSONArray();
            for (Iterator<String> keys = byRegion.keys(); keys.hasNext(); ) {
                list.put(byRegion.get(keys.next()));
            }
            // The forward request is posted to the main thread and not waited for; startPublishing
            // is queued right after it.
            new Handler(Looper.getMainLooper()).post(() -> client.optionalListener.updateRTPForward(
                    client.region, client.roomToken, feedId, list, client.roomId, client.secret));
        }
        MTKVideoChatClient.executor.execute(this::startPublishing);
    }

    /**
     * Makes the peer connection and the local tracks, then offers them with a configure request.
     */
    private void startPublishing() {
        MTKDataStore store = MTKDataStore.getInstance();
        PeerConnectionFactory factory = store.pcFactory;
        // Each local candidate is also sent to Janus on this handle; this connection is not a text
        // room and has no mountpoints.
        pcClient = new MTKPeerConnectionClient(factory, MTKUtil.rtcConfiguration(), session, false, videoType.name(), this, this, null) {
            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                super.onIceCandidate(iceCandidate);
                MTKTransactionUtil.sendSDP(MTKDataStore.getInstance().client.janus, session, handleId, iceCandidate);
            }
        };

        // The helper shares the EGL context and must exist before capturer.initialize, which takes
        // it.
        textureHelper = SurfaceTextureHelper.create("capture-" + videoType, store.eglBase.getEglBaseContext());
        // For the camera, the first front-facing device is used, or else the first one listed; for
        // the screen, the projection data and callback given at creation are used.
        capturer = videoType == StreamVideoType.camera ? createCameraCapturer(store.context) : new ScreenCapturerAndroid(screenData, projectionCallback);
        videoSource = factory.createVideoSource(capturer.isScreencast());
        capturer.initialize(textureHelper, store.context, videoSource.getCapturerObserver());
        // Portrait gives 720x1280 and anything else gives 1280x720, both at 30 fps.
        int[] size = captureSize();
        capturer.startCapture(size[0], size[1], 30);

        videoTrack = factory.createVideoTrack("video-" + videoType, videoSource);
        // A mute set before the track existed takes effect here.
        videoTrack.setEnabled(publishVideo);
        // Both tracks join one stream id; for example, userId u1 with the camera gives
        // "u1-camera".
        pcClient.peerConnection.addTrack(videoTrack, Collections.singletonList(userId + "-" + videoType));
        // Only camera publishers send audio, so a screen stream carries video alone.
        if (videoType == StreamVideoType.camera) {
            audioTrack = factory.createAudioTrack("audio-" + videoType, factory.createAudioSource(new MediaConstraints()));
            audioTrack.setEnabled(publishAudio);
            pcClient.peerConnection.addTrack(audioTrack, Collections.singletonList(userId + "-" + videoType));
        }
        attachRenderer();

        pcClient.peerConnection.createOffer(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription offer) {
                // The local description is set on the executor, and only a successful set sends
                // the configure request.
                MTKVideoChatClient.executor.execute(() -> pcClient.peerConnection.setLocalDescription(new SdpObserver() {
                    @Override
                    public void onCreateSuccess(SessionDescription sessionDescription) {
                    }

                    @Override
                    public void onSetSuccess() {
                        // Sends the offer SDP with the audio and video flags as they stand when
                        // the set succeeds.
                        MTKTransactionUtil.configurePublisher(MTKDataStore.getInstance().client.janus, session, handleId,
                                offer.description, publishAudio, publishVideo);
                    }

                    @Override
                    public void onCreateFailure(String error) {
                    }

                    @Override
                    public void onSetFailure(String error) {
                        reportError("Failed setting local SDP\n" + error);
                    }
                }, offer));
            }

            @Override
            public void onSetSuccess() {
            }

            @Override
            public void onCreateFailure(String error) {
                reportError("Failed creating offer\n" + error);
            }

            @Override
            public void onSetFailure(String error) {
            }
        }, new MediaConstraints());
    }

    /**
     * Logs the message, then reports it with PublisherUnableToPublish to the core listener on the
     * main thread.
     */
    private void reportError(String message) {
        Log.e(message);
        new Handler(Looper.getMainLooper()).post(() -> MTKDataStore.getInstance().client.coreListener.onError(
                new MTKError(MTKError.ErrorCode.PublisherUnableToPublish.getErrorCode(), message)));
    }

    private static VideoCapturer createCameraCapturer(Context context) {
        Camera2Enumerator enumerator = new Camera2Enumerator(context);
        String[] names = enumerator.getDeviceNames();
        for (String name : names) {
            if (enumerator.isFrontFacing(name)) {
                return enumerator.createCapturer(name, null);
            }
        }
        return enumerator.createCapturer(names[0], null);
    }

    /**
     * Portrait captures tall frames, landscape wide ones.
     */
    private int[] captureSize() {
        // Any orientation other than portrait, undefined included, counts as landscape.
        boolean portrait = MTKDataStore.getInstance().context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        return portrait ? new int[]{720, 1280} : new int[]{1280, 720};
    }

    public void changeOrientation() {
        // Does nothing before startPublishing or after unpublish, while capturer is null.
        if (capturer != null) {
            int[] size = captureSize();
            capturer.changeCaptureFormat(size[0], size[1], 30);
        }
    }

    public void cycleCamera() {
        // Screen capturers are not CameraVideoCapturer, so they skip this; the null handler means
        // no switch result is reported.
        if (capturer instanceof CameraVideoCapturer) {
            ((CameraVideoCapturer) capturer).switchCamera(null);
        }
    }

    /**
     * Leaves the video room and stops the capture, the tracks and the peer connection.
     */
    public void unpublish() {
        MTKVideoChatClient client = MTKDataStore.getInstance().client;
        // The leave request needs the client, its janus and the session, but the local teardown
        // runs even without them.
        if (client != null && client.janus != null && session != null) {
            MTKTransactionUtil.unpublish(client.janus, session, handleId);
        }
        MTKVideoChatClient.executor.execute(() -> {
            if (capturer != null) {
                try {
                    capturer.stopCapture();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                capturer.dispose();
                capturer = null;
            }
            // Frames stop first, then the renderer, the connection and the texture helper go, in
            // that order; the helper goes last because the capturer was initialized with it.
            releaseRenderer();
            if (pcClient != null) {
                pcClient.close();
                pcClient = null;
            }
            if (textureHelper != null) {
                textureHelper.dispose();
                textureHelper = null;
            }
        });
    }
}
