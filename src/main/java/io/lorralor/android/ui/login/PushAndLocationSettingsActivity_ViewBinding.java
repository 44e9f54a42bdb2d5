/*
 * Binds the views of a PushAndLocationSettingsActivity to its fields and routes taps on the skip
 * and accept buttons to the activity's onClickSkipButton and onClickAcceptButton. The constructor
 * must run with the inflated layout as source before the activity reads those fields. unbind
 * reverses every step and may run only once, because it clears target first and a second call then
 * throws.
 */
package io.lorralor.android.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorTextView;

public final class PushAndLocationSettingsActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind sets it to null, which is how unbind detects a repeated call.
     */
    private PushAndLocationSettingsActivity target;

    /**
     * Holds the skip button view so unbind can remove its click listener.
     */
    private View view7f0a0117;

    /**
     * Holds the accept button view for the same reason.
     */
    private View view7f0a0105;

    @UiThread
    public PushAndLocationSettingsActivity_ViewBinding(final PushAndLocationSettingsActivity target,
            View source) {
        this.target = target;

        View view;
        // Optional lookups leave the field null when the layout lacks the id, whereas the two
        // buttons are required and fail if they are missing.
        target.ivSettingsIcon = Utils.findOptionalViewAsType(source, R.id.iv_settings_icon, "field 'ivSettingsIcon'", ImageView.class);
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", LorralorTextView.class);
        target.tvIntro = Utils.findOptionalViewAsType(source, R.id.tv_intro, "field 'tvIntro'", LorralorTextView.class);
        view = Utils.findRequiredView(source, R.id.btn_skip_button, "method 'onClickSkipButton'");
        target.btnSkipButton = Utils.castView(view, R.id.btn_skip_button, "field 'btnSkipButton'", Button.class);
        view7f0a0117 = view;
        // DebouncingOnClickListener ignores a repeat click that arrives before it re-enables
        // itself, so a fast double tap reaches onClickSkipButton once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSkipButton(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_accept_button, "method 'onClickAcceptButton'");
        target.btnAcceptButton = Utils.castView(view, R.id.btn_accept_button, "field 'btnAcceptButton'", Button.class);
        view7f0a0105 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAcceptButton(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PushAndLocationSettingsActivity target = this.target;
        // Checking and clearing target before the fields makes a second unbind stop here instead
        // of writing to the activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivSettingsIcon = null;
        target.tvTitle = null;
        target.tvIntro = null;
        target.btnSkipButton = null;
        target.btnAcceptButton = null;

        // Removing the listeners drops the anonymous classes, which capture the activity through
        // the final target parameter.
        view7f0a0117.setOnClickListener(null);
        view7f0a0117 = null;
        view7f0a0105.setOnClickListener(null);
        view7f0a0105 = null;
    }
}
