/*
 * Routes taps on InstructionFragment's Next button to onClickNext(); no views are stored on the
 * fragment, so unbind() only marks the binding cleared and detaches the listener.
 */
package io.lorralor.android.ui.mobileux.instruction.fragment;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import io.lorralor.android.R;

/**
 * Binds InstructionFragment's views and clicks, as ButterKnife's processor writes it (no processor runs here).
 */
public final class InstructionFragment_ViewBinding implements Unbinder {
    private InstructionFragment target;

    private View view_btnNext;

    @UiThread
    public InstructionFragment_ViewBinding(final InstructionFragment target, View source) {
        this.target = target;

        View view;
        // A layout without btnNext makes this constructor throw IllegalStateException.
        view = Utils.findRequiredView(source, R.id.btnNext, "method 'onClickNext'");
        view_btnNext = view;
        // The listener captures the fragment, which is why unbind() must detach it.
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
        InstructionFragment target = this.target;
        // There is nothing on the fragment to null, but the null check still rejects a second
        // call.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        view_btnNext.setOnClickListener(null);
        view_btnNext = null;
    }
}
