package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

/**
 * The play-now code alert's frame: a scroll area holding the alert's content, as wide as the
 * screen in portrait and of a fixed width in landscape.
 */
public class NXPPlayNowCodeAlertView extends FrameLayout {

    public NXPPlayNowCodeAlertView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewContents(View contents) {
        ScrollView scrollView = findViewById(R.id.play_now_alert_scroll_view);
        // A ScrollView may hold only one direct child, so earlier contents are removed first.
        scrollView.removeAllViews();
        scrollView.addView(contents);
    }

    /**
     * orientation is a Configuration.ORIENTATION_* value. Anything but landscape, including
     * undefined, gives the full width.
     */
    public void updateLayoutParams(int orientation) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            // No params yet (not attached), so new ones are made with a wrap-content height.
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.width = orientation == Configuration.ORIENTATION_LANDSCAPE
                ? getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_width) : ViewGroup.LayoutParams.MATCH_PARENT;
        // Set again even when lp is the same object, so the new width takes effect.
        setLayoutParams(lp);
    }
}
