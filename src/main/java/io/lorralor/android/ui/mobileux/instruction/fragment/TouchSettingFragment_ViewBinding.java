/*
 * Binds TouchSettingFragment's six guide images and its guide text into fields, and sends taps on
 * the Next button to onClickNext() without storing the button. All seven field lookups are
 * required and type-checked, so each id must exist in the layout as an ImageView or
 * LorralorTextView respectively. unbind() nulls the seven fields and detaches the listener;
 * calling it twice throws.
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
import io.lorralor.android.custom.widget.LorralorTextView;

/**
 * Binds TouchSettingFragment's views and clicks, as ButterKnife's processor writes it (no processor runs here).
 */
public final class TouchSettingFragment_ViewBinding implements Unbinder {
    private TouchSettingFragment target;

    /**
     * Only reference to the Next button, used by unbind() to remove the listener.
     */
    private View view_btnNext;

    @UiThread
    public TouchSettingFragment_ViewBinding(final TouchSettingFragment target, View source) {
        this.target = target;

        View view;
        // The six images bind in order 01 to 06; binding stops with an exception at the first
        // missing id, leaving later fields unset.
        target.ivGuide01 = Utils.findRequiredViewAsType(source, R.id.ivGuide01, "field 'ivGuide01'", ImageView.class);
        target.ivGuide02 = Utils.findRequiredViewAsType(source, R.id.ivGuide02, "field 'ivGuide02'", ImageView.class);
        target.ivGuide03 = Utils.findRequiredViewAsType(source, R.id.ivGuide03, "field 'ivGuide03'", ImageView.class);
        target.ivGuide04 = Utils.findRequiredViewAsType(source, R.id.ivGuide04, "field 'ivGuide04'", ImageView.class);
        target.ivGuide05 = Utils.findRequiredViewAsType(source, R.id.ivGuide05, "field 'ivGuide05'", ImageView.class);
        target.ivGuide06 = Utils.findRequiredViewAsType(source, R.id.ivGuide06, "field 'ivGuide06'", ImageView.class);
        target.tvGuide = Utils.findRequiredViewAsType(source, R.id.tvGuide, "field 'tvGuide'", LorralorTextView.class);
        // Looked up after the text fields; its description names the handler method because no
        // field is bound.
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
        TouchSettingFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivGuide01 = null;
        target.ivGuide02 = null;
        target.ivGuide03 = null;
        target.ivGuide04 = null;
        target.ivGuide05 = null;
        target.ivGuide06 = null;
        target.tvGuide = null;
        view_btnNext.setOnClickListener(null);
        view_btnNext = null;
    }
}
