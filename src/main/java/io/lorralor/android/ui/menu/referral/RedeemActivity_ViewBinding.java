/*
 * Wires RedeemActivity to the views under source: codeEdit and historyContainer are optional
 * lookups, while redeem and code_clear are required because their clicks go to redeem and
 * clearCode. unbind nulls the three fields, detaches both listeners, and throws on a second call.
 */
package io.lorralor.android.ui.menu.referral;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.lorralor.android.R;

/**
 * Binds RedeemActivity's views and clicks, as ButterKnife's processor writes it (no processor runs here).
 */
public final class RedeemActivity_ViewBinding implements Unbinder {
    private RedeemActivity target;

    private View view_redeem;

    private View view_code_clear;

    @UiThread
    public RedeemActivity_ViewBinding(final RedeemActivity target, View source) {
        this.target = target;

        View view;
        target.codeEdit = Utils.findOptionalViewAsType(source, R.id.code_edit, "field 'codeEdit'", EditText.class);
        target.historyContainer = Utils.findOptionalViewAsType(source, R.id.history_container, "field 'historyContainer'", LinearLayout.class);
        // The redeem view is looked up only for its click; no field in target receives it, so
        // unbind has no field for it to null.
        view = Utils.findRequiredView(source, R.id.redeem, "method 'redeem'");
        view_redeem = view;
        // Debounced: a second tap before the listener's posted re-enable runs is dropped, so
        // redeem runs once per quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.redeem(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.code_clear, "method 'clearCode'");
        target.codeClear = Utils.castView(view, R.id.code_clear, "field 'codeClear'", ImageButton.class);
        view_code_clear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearCode(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        RedeemActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulled first, so calling unbind again throws above.
        this.target = null;

        target.codeEdit = null;
        target.codeClear = null;
        target.historyContainer = null;
        // Removing the listeners drops each view's reference to target.
        view_code_clear.setOnClickListener(null);
        view_code_clear = null;
        view_redeem.setOnClickListener(null);
        view_redeem = null;
    }
}
