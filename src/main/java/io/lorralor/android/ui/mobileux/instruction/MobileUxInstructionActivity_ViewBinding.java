/*
 * Binds MobileUxInstructionActivity's notice bar, its close button, the content container, the
 * action bar and the policy text into the activity's fields. Only the close button takes taps,
 * which go to closeNotice(). Every lookup is required, so a layout without one of these ids fails
 * during construction; unbind() nulls the five fields and detaches the single listener.
 */
package io.lorralor.android.ui.mobileux.instruction;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorTextView;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;

/**
 * Binds MobileUxInstructionActivity's views and clicks, as ButterKnife's processor writes it (no processor runs here).
 */
public final class MobileUxInstructionActivity_ViewBinding implements Unbinder {
    /**
     * Set once in the constructor; unbind() nulls it so a second call throws.
     */
    private MobileUxInstructionActivity target;

    private View view_ib_notice_close;

    @UiThread
    public MobileUxInstructionActivity_ViewBinding(final MobileUxInstructionActivity target, View source) {
        this.target = target;

        View view;
        target.llNotice = Utils.findRequiredViewAsType(source, R.id.ll_notice, "field 'llNotice'", LinearLayout.class);
        // The same view is kept as a field and as view_ib_notice_close, the latter so unbind() can
        // detach its listener.
        view = Utils.findRequiredView(source, R.id.ib_notice_close, "field 'ibNoticeClose'");
        target.ibNoticeClose = Utils.castView(view, R.id.ib_notice_close, "field 'ibNoticeClose'", ImageButton.class);
        view_ib_notice_close = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeNotice(p0);
            }
        });
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
        // Types are checked on lookup: a view of another class under this id throws
        // IllegalStateException.
        target.layoutActionBar = Utils.findRequiredViewAsType(source, R.id.layout_action_bar, "field 'layoutActionBar'", MTKNavigationBarLayout.class);
        target.tvPolicy = Utils.findRequiredViewAsType(source, R.id.tv_policy, "field 'tvPolicy'", LorralorTextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MobileUxInstructionActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llNotice = null;
        target.ibNoticeClose = null;
        target.flContainer = null;
        target.layoutActionBar = null;
        target.tvPolicy = null;
        // Detaching the listener drops the anonymous listener's hold on the activity.
        view_ib_notice_close.setOnClickListener(null);
        view_ib_notice_close = null;
    }
}
