/*
 * Binds TutorialFragment's Next button, swipe pager, tab layout and instruction text into its
 * fields, with taps on the button going to onClickNext(). The pager and tabs are only looked up
 * here; any link between them is left to the fragment. unbind() nulls the four fields and removes
 * the listener.
 */
package io.lorralor.android.ui.mobileux.instruction.fragment;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.google.android.material.tabs.TabLayout;
import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorTextView;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;

/**
 * Binds TutorialFragment's views and clicks, as ButterKnife's processor writes it (no processor runs here).
 */
public final class TutorialFragment_ViewBinding implements Unbinder {
    private TutorialFragment target;

    private View view_btnNext;

    @UiThread
    public TutorialFragment_ViewBinding(final TutorialFragment target, View source) {
        this.target = target;

        View view;
        // The button is looked up first, so a missing btnNext fails before the pager or tabs are
        // bound.
        view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext'");
        target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", MTKConfirmButton.class);
        view_btnNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNext(p0);
            }
        });
        // Typed lookups throw if the id holds a view of another class, for example a pager that is
        // not a ViewPager.
        target.swipeViewPager = Utils.findRequiredViewAsType(source, R.id.swipeViewPager, "field 'swipeViewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.tvInstruction = Utils.findRequiredViewAsType(source, R.id.tvInstruction, "field 'tvInstruction'", LorralorTextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        TutorialFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any repeat call throw at the check above.
        this.target = null;

        target.btnNext = null;
        target.swipeViewPager = null;
        target.tabLayout = null;
        target.tvInstruction = null;
        view_btnNext.setOnClickListener(null);
        view_btnNext = null;
    }
}
