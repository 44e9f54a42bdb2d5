/*
 * Binds WatchVideoFragment's Next button, the play-video area, the thumbnail and the loading bar
 * into fields. Two of them take taps: the button calls onClickNext() and the play area, a
 * ConstraintLayout, calls onPlayVideo(). unbind() nulls the four fields and removes both
 * listeners, which otherwise keep the fragment reachable from its views.
 */
package io.lorralor.android.ui.mobileux.instruction.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import io.lorralor.android.R;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;

/**
 * Binds WatchVideoFragment's views and clicks, as ButterKnife's processor writes it (no processor runs here).
 */
public final class WatchVideoFragment_ViewBinding implements Unbinder {
    private WatchVideoFragment target;

    /**
     * The two view_ fields mirror the clickable fields so their listeners can be removed after
     * those fields are nulled.
     */
    private View view_btn_next;

    private View view_cl_play_video;

    @UiThread
    public WatchVideoFragment_ViewBinding(final WatchVideoFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", MTKConfirmButton.class);
        view_btn_next = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNext(p0);
            }
        });
        // The click is set on the layout itself, so its whole area is the play target.
        view = Utils.findRequiredView(source, R.id.cl_play_video, "field 'clPlayVideo'");
        target.clPlayVideo = Utils.castView(view, R.id.cl_play_video, "field 'clPlayVideo'", ConstraintLayout.class);
        view_cl_play_video = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayVideo(p0);
            }
        });
        target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'ivThumbnail'", ImageView.class);
        // Looked up last; a missing pb_loading fails after both listeners were already attached.
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        WatchVideoFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // A second unbind() finds target null above and throws.
        this.target = null;

        target.btnNext = null;
        target.clPlayVideo = null;
        target.ivThumbnail = null;
        target.pbLoading = null;
        view_btn_next.setOnClickListener(null);
        view_btn_next = null;
        view_cl_play_video.setOnClickListener(null);
        view_cl_play_video = null;
    }
}
