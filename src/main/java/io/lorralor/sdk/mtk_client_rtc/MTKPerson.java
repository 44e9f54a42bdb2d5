/*
 * Holds one participant's Janus handle, identity and peer connection client, together with the
 * renderer and overlay views used to show them. makeViews builds the views from the stored
 * context. attachRenderer binds the video track once both the track and the renderer exist, and
 * releaseRenderer undoes that. The publish flags and the mute icon ids drive one overlay icon
 * through updateMuteIcon. ICE candidates go to pcClient, and a remote answer is applied on the
 * client's executor.
 */
package io.lorralor.sdk.mtk_client_rtc;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.lorralor.sdk.mtk_client_rtc.Util.Log;

import org.webrtc.IceCandidate;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * One end of a call on a Janus plugin handle: the local publisher, a remote subscriber or a text
 * room participant. It owns the peer connection and, for video, the renderer in its container.
 */
public class MTKPerson {

    public enum StreamVideoType {
        camera,
        screen
    }

    /**
     * The Janus plugin handle id, which requests such as MTKPublisher.joinPublisher carry.
     */
    public long handleId;
    /**
     * Marked volatile, so a write on one thread is seen by reads on other threads.
     */
    public volatile String tempTransactionId = "";
    public MTKPeerConnectionClient pcClient;

    public StreamVideoType videoType = StreamVideoType.camera;
    public String userId;
    public String userName;
    public String role = "";
    public long feedId;

    public SurfaceViewRenderer renderer;
    public FrameLayout container;
    public TextView nameTextView;
    protected ImageView muteIconView;
    /**
     * Set once the track exists: by MTKPublisher.startPublishing, or by the peer connection's
     * onAddTrack for a subscriber.
     */
    protected VideoTrack videoTrack;

    protected boolean publishAudio = true;
    protected boolean publishVideo = true;
    /**
     * Drawable ids that stay 0 until set; updateMuteIcon also uses 0 for no icon.
     */
    private int audioMuteIcon;
    private int videoMuteIcon;

    /**
     * Makes the views this person is shown in: the renderer inside a container, with a name label
     * and an icon shown while audio or video is muted.
     */
    protected void makeViews() {
        // MTKDataStore.context must be set before any person is made.
        Context context = MTKDataStore.getInstance().context;
        renderer = new SurfaceViewRenderer(context);
        container = new FrameLayout(context);
        nameTextView = new TextView(context);
        muteIconView = new ImageView(context);
        container.addView(nameTextView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        container.addView(muteIconView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The label takes userName as it is now and is not updated if userName changes later.
        nameTextView.setText(userName);
    }

    /**
     * Starts drawing the video track in the renderer.
     */
    protected void attachRenderer() {
        if (videoTrack == null || renderer == null) {
            return;
        }
        // Runs on the renderer's UI thread; View.post waits until the view is attached if it is
        // not attached yet, and MTKDataStore.eglBase must be set by then.
        renderer.post(() -> {
            renderer.init(MTKDataStore.getInstance().eglBase.getEglBaseContext(), null);
            videoTrack.addSink(renderer);
        });
    }

    protected void releaseRenderer() {
        if (videoTrack != null && renderer != null) {
            // The sink is removed before release, so the track stops handing frames to a released
            // renderer.
            videoTrack.removeSink(renderer);
        }
        if (renderer != null) {
            renderer.release();
        }
    }

    public boolean isPublishAudio() {
        return publishAudio;
    }

    public void setPublishAudio(boolean publishAudio) {
        this.publishAudio = publishAudio;
        updateMuteIcon();
    }

    public boolean isPublishVideo() {
        return publishVideo;
    }

    public void setPublishVideo(boolean publishVideo) {
        this.publishVideo = publishVideo;
        updateMuteIcon();
    }

    public void setAudioMuteIcon(int resId) {
        this.audioMuteIcon = resId;
        updateMuteIcon();
    }

    public void setVideoMuteIcon(int resId) {
        this.videoMuteIcon = resId;
        updateMuteIcon();
    }

    /**
     * The video-off icon wins over the audio-off one; none shows while both are on.
     */
    private void updateMuteIcon() {
        if (muteIconView == null) {
            return;
        }
        // For example, video off and audio off gives videoMuteIcon; video on and audio off gives
        // audioMuteIcon.
        int icon = !publishVideo ? videoMuteIcon : (!publishAudio ? audioMuteIcon : 0);
        muteIconView.post(() -> muteIconView.setImageResource(icon));
    }

    public void setZOrderOnTop(boolean onTop) {
        if (renderer != null) {
            renderer.setZOrderOnTop(onTop);
        }
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        if (renderer != null) {
            renderer.setZOrderMediaOverlay(isMediaOverlay);
        }
    }

    public void addIceCandidate(IceCandidate iceCandidate) {
        // A candidate that arrives before pcClient exists is dropped.
        if (pcClient != null) {
            pcClient.peerConnection.addIceCandidate(iceCandidate);
        }
    }

    /**
     * Only subscribers and text room participants are sent offers.
     */
    protected void receiveOffer(String sdp, String plugin) {
        // Ignores the sdp and only logs which plugin and handle sent it.
        Log.e("unexpected offer from " + plugin + " for handle " + handleId);
    }

    protected void receiveAnswer(String sdp) {
        // Runs on MTKVideoChatClient.executor; pcClient must already be set, or the task throws a
        // NullPointerException.
        MTKVideoChatClient.executor.execute(() -> pcClient.peerConnection.setRemoteDescription(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
            }

            @Override
            public void onSetSuccess() {
                Log.i("remote answer set for handle " + handleId);
            }

            @Override
            public void onCreateFailure(String error) {
            }

            @Override
            public void onSetFailure(String error) {
                Log.e("setRemoteDescription(answer) onSetFailure : " + error);
            }
        }, new SessionDescription(SessionDescription.Type.ANSWER, sdp)));
    }
}
