/*
 * Looks up the hover popup's nine views in the given source view and writes them straight into
 * LorralorHoverPopup's fields, so those fields must be visible to this package. Five of them are
 * both fields and tap targets, each forwarding to its own onClick handler on the popup: the two
 * arrows, the action button, the stop button and the unable-to-complete button. Every lookup is
 * required and runs in layout order, so a missing id or a view of the wrong class fails the
 * constructor before later views are bound. unbind() nulls all nine fields and removes the five
 * listeners, which otherwise keep the popup reachable from its views.
 */
package io.lorralor.android.ui.mobileux.hover.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import io.lorralor.android.R;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;

/**
 * Binds LorralorHoverPopup's views and clicks, as ButterKnife's processor writes it (no processor runs here).
 */
public final class LorralorHoverPopup_ViewBinding implements Unbinder {
    /**
     * Holds the popup until unbind(); the null check there relies on it being cleared exactly
     * once.
     */
    private LorralorHoverPopup target;

    /**
     * Each view_ field keeps a clickable view so unbind() can remove its listener even after the
     * popup's own field is nulled.
     */
    private View view_iv_left_arrow;

    private View view_iv_right_arrow;

    private View view_btn_action;

    private View view_stop_btn;

    private View view_btn_unable_to_complete;

    @UiThread
    public LorralorHoverPopup_ViewBinding(final LorralorHoverPopup target, View source) {
        this.target = target;

        View view;
        // The description string names the field and ends up in the exception text if the id is
        // absent.
        view = Utils.findRequiredView(source, R.id.iv_left_arrow, "field 'ivLeftArrow'");
        target.ivLeftArrow = Utils.castView(view, R.id.iv_left_arrow, "field 'ivLeftArrow'", ImageView.class);
        view_iv_left_arrow = view;
        // DebouncingOnClickListener drops a tap that arrives before the main thread has re-enabled
        // clicks after the previous one, so a quick double tap on an arrow calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLeftButton(p0);
            }
        });
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.iv_right_arrow, "field 'ivRightArrow'");
        target.ivRightArrow = Utils.castView(view, R.id.iv_right_arrow, "field 'ivRightArrow'", ImageView.class);
        view_iv_right_arrow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRightButton(p0);
            }
        });
        target.llProgressBar = Utils.findRequiredViewAsType(source, R.id.ll_progress_bar, "field 'llProgressBar'", LinearLayout.class);
        target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_action, "field 'btnAction'");
        // The action button is cast to MTKRoundCornerLayout, not to a Button class, so the layout
        // must declare that class for this id.
        target.btnAction = Utils.castView(view, R.id.btn_action, "field 'btnAction'", MTKRoundCornerLayout.class);
        view_btn_action = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMainButton(p0);
            }
        });
        target.btnActionText = Utils.findRequiredViewAsType(source, R.id.btn_action_text, "field 'btnActionText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.stop_btn, "field 'stopBtn'");
        target.stopBtn = Utils.castView(view, R.id.stop_btn, "field 'stopBtn'", ImageButton.class);
        view_stop_btn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickStopButton(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_unable_to_complete, "field 'btnUnableToComplete'");
        target.btnUnableToComplete = Utils.castView(view, R.id.btn_unable_to_complete, "field 'btnUnableToComplete'", Button.class);
        view_btn_unable_to_complete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickUnableToComplete(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        LorralorHoverPopup target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before touching fields makes a repeated call throw rather than act on a
        // half-cleared popup.
        this.target = null;

        target.ivLeftArrow = null;
        target.viewPager = null;
        target.ivRightArrow = null;
        target.llProgressBar = null;
        target.llMain = null;
        target.btnAction = null;
        target.btnActionText = null;
        target.stopBtn = null;
        target.btnUnableToComplete = null;
        // Listener removal goes through the view_ references because the popup's fields are
        // already null at this point.
        view_iv_left_arrow.setOnClickListener(null);
        view_iv_left_arrow = null;
        view_iv_right_arrow.setOnClickListener(null);
        view_iv_right_arrow = null;
        view_btn_action.setOnClickListener(null);
        view_btn_action = null;
        view_stop_btn.setOnClickListener(null);
        view_stop_btn = null;
        view_btn_unable_to_complete.setOnClickListener(null);
        view_btn_unable_to_complete = null;
    }
}
