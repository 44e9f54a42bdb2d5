/*
 * Wires ProfileEditActivity to the views under source: the two edit fields are optional lookups,
 * while the save button and the two clear buttons are required because their clicks go to
 * onClickSave, onClickScreenNameClear and onClickEmailClear. unbind reverses this once, nulling
 * the five fields and detaching the three listeners, and throws if called again.
 */
package io.lorralor.android.ui.menu.profile;

import android.view.View;
import android.widget.ImageButton;
import io.lorralor.android.custom.widget.LorralorEditText;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.lorralor.android.R;

/**
 * Binds ProfileEditActivity's views and clicks, as ButterKnife's processor writes it (no processor runs here).
 */
public final class ProfileEditActivity_ViewBinding implements Unbinder {
    private ProfileEditActivity target;

    /**
     * Held only so unbind can detach the listeners on these views.
     */
    private View view_save_btn;

    private View view_screen_name_clear;

    private View view_email_clear;

    @UiThread
    public ProfileEditActivity_ViewBinding(final ProfileEditActivity target, View source) {
        this.target = target;

        View view;
        // A missing edit field leaves its field null rather than failing.
        target.screenNameEdit = Utils.findOptionalViewAsType(source, R.id.screen_name_edit, "field 'screenNameEdit'", LorralorEditText.class);
        target.emailEdit = Utils.findOptionalViewAsType(source, R.id.email_edit, "field 'emailEdit'", LorralorEditText.class);
        // A missing save_btn throws, and the quoted text names onClickSave as what required it; a
        // view that is not an MTKConfirmButton makes castView throw.
        view = Utils.findRequiredView(source, R.id.save_btn, "method 'onClickSave'");
        target.saveBtn = Utils.castView(view, R.id.save_btn, "field 'saveBtn'", MTKConfirmButton.class);
        view_save_btn = view;
        // Debounced: clicks arriving before the listener's posted re-enable runs are dropped, so a
        // double tap calls onClickSave once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSave(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.screen_name_clear, "method 'onClickScreenNameClear'");
        // Must be an ImageButton, or castView throws.
        target.screenNameClear = Utils.castView(view, R.id.screen_name_clear, "field 'screenNameClear'", ImageButton.class);
        view_screen_name_clear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickScreenNameClear(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.email_clear, "method 'onClickEmailClear'");
        target.emailClear = Utils.castView(view, R.id.email_clear, "field 'emailClear'", ImageButton.class);
        view_email_clear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEmailClear(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ProfileEditActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulled first, so a second unbind fails the check above.
        this.target = null;

        target.screenNameEdit = null;
        target.screenNameClear = null;
        target.emailEdit = null;
        target.emailClear = null;
        target.saveBtn = null;
        // Detaching each listener drops the view's reference to target captured by the anonymous
        // listener.
        view_email_clear.setOnClickListener(null);
        view_email_clear = null;
        view_save_btn.setOnClickListener(null);
        view_save_btn = null;
        view_screen_name_clear.setOnClickListener(null);
        view_screen_name_clear = null;
    }
}
