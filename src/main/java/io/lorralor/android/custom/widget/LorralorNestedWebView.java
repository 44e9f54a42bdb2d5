/*
 * A web view that acts as a nested-scrolling child by passing every NestedScrollingChild method to
 * a NestedScrollingChildHelper. The helper holds the enabled flag and the current scrolling
 * parent. Nested scrolling is switched on in the constructor, so a nested-scrolling parent can
 * take part in scroll and fling events that the view dispatches.
 */
package io.lorralor.android.custom.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

import im.delight.android.webview.AdvancedWebView;

public class LorralorNestedWebView extends AdvancedWebView implements NestedScrollingChild {

    /**
     * The helper is created in the field initializer, before any constructor body runs. The
     * constructor's setNestedScrollingEnabled call therefore already finds it.
     */
    private NestedScrollingChildHelper childHelper = new NestedScrollingChildHelper(this);

    public LorralorNestedWebView(Context context, AttributeSet attrs) {
        // Forwards the platform webViewStyle as the default style attribute, so a view inflated
        // from XML gets normal web view styling.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public LorralorNestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }

    /**
     * These overrides replace View's built-in nested-scrolling methods, so all state lives in the
     * helper.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
