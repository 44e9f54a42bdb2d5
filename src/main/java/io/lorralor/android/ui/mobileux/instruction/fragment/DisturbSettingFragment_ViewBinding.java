/*
 * Binds DisturbSettingFragment's image and guide text into its fields and routes taps on the Next
 * button to onClickNext(); the button itself gets no field. unbind() nulls both fields and
 * detaches the listener, and may run only once.
 */
package io.lorralor.android.ui.mobileux.instruction.fragment;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import io.lorralor.android.R;
import io.lorralor.sdk.common.custom.widget.LorralorTextView;

/**
 * Binds DisturbSettingFragment's views and clicks, as ButterKnife's processor writes it (no processor runs here).
 */
public final class DisturbSettingFragment_ViewBinding implements Unbinder {
    private DisturbSettingFragment target;

    /**
     * Held only for unbind(); the fragment has no reference of its own to this button.
     */
    private View view_btnNext;

    @UiThread
    public DisturbSettingFragment_ViewBinding(final DisturbSettingFragment target, View source) {
        this.target = target;

        View view;
        target.ivDoNotDisturb = Utils.findRequiredViewAsType(source, R.id.ivDoNotDisturb, "field 'ivDoNotDisturb'", ImageView.class);
        target.tvGuide = Utils.findRequiredViewAsType(source, R.id.tvGuide, "field 'tvGuide'", LorralorTextView.class);
        // Required even though no field is set: a missing btnNext throws naming the onClickNext
        // method.
        view = Utils.findRequiredView(source, R.id.btnNext, "method 'onClickNext'");
        view_btnNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNext(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        DisturbSettingFragment target = this.target;
        // Throws on a second unbind() because the first one nulled target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivDoNotDisturb = null;
        target.tvGuide = null;
        view_btnNext.setOnClickListener(null);
        view_btnNext = null;
    }
}
