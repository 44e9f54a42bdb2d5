/*
 * Binds PermissionSettingFragment's Next button and guide text into its fields. Taps on the button
 * go to onClickSetPermission(), not to an onClickNext handler as in the other instruction steps.
 * unbind() nulls both fields and removes that listener.
 */
package io.lorralor.android.ui.mobileux.instruction.fragment;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import io.lorralor.android.R;
import io.lorralor.sdk.common.custom.widget.LorralorTextView;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;

/**
 * Binds PermissionSettingFragment's views and clicks, as ButterKnife's processor writes it (no processor runs here).
 */
public final class PermissionSettingFragment_ViewBinding implements Unbinder {
    private PermissionSettingFragment target;

    /**
     * Kept so the listener can still be removed after target.btnNext is nulled in unbind().
     */
    private View view_btnNext;

    @UiThread
    public PermissionSettingFragment_ViewBinding(final PermissionSettingFragment target, View source) {
        this.target = target;

        View view;
        // The button is both a field, cast to MTKConfirmButton, and a tap target; the cast throws
        // if the layout declares another class.
        view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext'");
        target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", MTKConfirmButton.class);
        view_btnNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSetPermission(p0);
            }
        });
        target.tvGuide = Utils.findRequiredViewAsType(source, R.id.tvGuide, "field 'tvGuide'", LorralorTextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PermissionSettingFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnNext = null;
        target.tvGuide = null;
        view_btnNext.setOnClickListener(null);
        view_btnNext = null;
    }
}
