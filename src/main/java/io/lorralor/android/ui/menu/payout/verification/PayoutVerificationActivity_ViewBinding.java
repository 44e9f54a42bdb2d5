/*
 * Wires PayoutVerificationActivity to the views under source: five views are looked up as optional
 * fields, and three (submit, input_clear_button, input_email_display) are required because clicks
 * on them go to submit, clear and showEmailChangingPopup. unbind reverses this once, nulling all
 * eight fields and detaching the three listeners; a second call throws.
 */
package io.lorralor.android.ui.menu.payout.verification;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import io.lorralor.android.custom.widget.LorralorEditText;
import io.lorralor.android.custom.widget.LorralorTextView;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.lorralor.android.R;

/**
 * Binds PayoutVerificationActivity's views and clicks, as ButterKnife's processor writes it (no processor runs here).
 */
public final class PayoutVerificationActivity_ViewBinding implements Unbinder {
    private PayoutVerificationActivity target;

    /**
     * These three keep the clicked views only so unbind can detach their listeners.
     */
    private View view_submit;

    private View view_input_clear_button;

    private View view_input_email_display;

    @UiThread
    public PayoutVerificationActivity_ViewBinding(final PayoutVerificationActivity target, View source) {
        this.target = target;

        View view;
        // Optional lookups: a view absent from this layout leaves its field null instead of
        // throwing.
        target.needVerificationContainer = Utils.findOptionalViewAsType(source, R.id.need_verification_container, "field 'needVerificationContainer'", LinearLayout.class);
        target.instruction = Utils.findOptionalViewAsType(source, R.id.instruction, "field 'instruction'", LorralorTextView.class);
        target.inputEmail = Utils.findOptionalViewAsType(source, R.id.input_email, "field 'inputEmail'", LorralorEditText.class);
        target.subTitle = Utils.findOptionalViewAsType(source, R.id.sub_title, "field 'subTitle'", LorralorTextView.class);
        target.verifiedContainer = Utils.findOptionalViewAsType(source, R.id.verified_container, "field 'verifiedContainer'", MTKRoundCornerLayout.class);
        // A missing required view throws, with the quoted text naming the method that needed it.
        view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
        // castView throws if the view is not an MTKConfirmButton.
        target.submit = Utils.castView(view, R.id.submit, "field 'submit'", MTKConfirmButton.class);
        view_submit = view;
        // The debounced listener drops clicks that come before its posted re-enable runs on the
        // main thread, so a fast double tap calls submit once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.input_clear_button, "method 'clear'");
        target.inputClearButton = Utils.castView(view, R.id.input_clear_button, "field 'inputClearButton'", ImageView.class);
        view_input_clear_button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clear(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.input_email_display, "method 'showEmailChangingPopup'");
        target.inputEmailDisplay = Utils.castView(view, R.id.input_email_display, "field 'inputEmailDisplay'", LorralorTextView.class);
        view_input_email_display = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Unlike the other two handlers, showEmailChangingPopup takes no argument, so the
                // clicked view is not passed on.
                target.showEmailChangingPopup();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        PayoutVerificationActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so a repeat call fails the check above.
        this.target = null;

        target.needVerificationContainer = null;
        target.instruction = null;
        target.inputEmail = null;
        target.inputClearButton = null;
        target.inputEmailDisplay = null;
        target.submit = null;
        target.subTitle = null;
        target.verifiedContainer = null;
        // Removing the listeners drops each view's reference to target, which the anonymous
        // listeners captured.
        view_input_clear_button.setOnClickListener(null);
        view_input_clear_button = null;
        view_input_email_display.setOnClickListener(null);
        view_input_email_display = null;
        view_submit.setOnClickListener(null);
        view_submit = null;
    }
}
