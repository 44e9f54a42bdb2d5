/*
 * Connects ReferralActivity to its layout: two text views are passed in through setters, the top
 * icon container is set as a field and made clickable, and the redeem and send-code views only
 * forward taps to the activity's methods. Every listener holds the activity, so unbind() must be
 * called once when the views go away. It clears the setters and detaches each listener, so no view
 * keeps the activity reachable.
 */
package io.lorralor.android.ui.menu.referral;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import io.lorralor.android.custom.widget.LorralorTextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.lorralor.android.R;

/**
 * Binds ReferralActivity's views and clicks, as ButterKnife's processor writes it (no processor runs here).
 */
public final class ReferralActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(); null then marks the binding as cleared.
     */
    private ReferralActivity target;

    /**
     * Kept only so unbind() can detach the listener; the activity gets no field for this view.
     */
    private View view_redeem;

    private View view_top_icon_container;

    private View view_send_code;

    @UiThread
    public ReferralActivity_ViewBinding(final ReferralActivity target, View source) {
        this.target = target;

        View view;
        // Optional lookup: if the layout has no such id, the setter receives null instead of the
        // constructor throwing.
        target.setReferralCodeText(Utils.findOptionalViewAsType(source, R.id.referral_code_text, "field 'referralCodeText'", TextView.class));
        target.setReferralDescriptionTv(Utils.findOptionalViewAsType(source, R.id.referral_description_tv, "field 'referralDescriptionTv'", LorralorTextView.class));
        // Required lookup: a missing id throws IllegalStateException naming the redeem method.
        view = Utils.findRequiredView(source, R.id.redeem, "method 'redeem'");
        view_redeem = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.redeem(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.top_icon_container, "method 'onClickedTopIcon'");
        // One lookup serves both the field and the click; castView throws if the view is not a
        // RelativeLayout.
        target.setTopIconContainer(Utils.castView(view, R.id.top_icon_container, "field 'topIconContainer'", RelativeLayout.class));
        view_top_icon_container = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickedTopIcon(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.send_code, "method 'sendCode'");
        view_send_code = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendCode(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ReferralActivity target = this.target;
        // A second unbind() call fails here because the first one nulled target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.setReferralCodeText(null);
        target.setReferralDescriptionTv(null);
        target.setTopIconContainer(null);
        view_redeem.setOnClickListener(null);
        view_redeem = null;
        view_send_code.setOnClickListener(null);
        view_send_code = null;
        view_top_icon_container.setOnClickListener(null);
        view_top_icon_container = null;
    }
}
