/*
 * A ScrollView whose scrolling can be switched off and whose height can be capped. While scrolling
 * is off, it takes no touches from its children and refuses the start of a gesture, so the content
 * stays put. A positive max height is folded into the height measure spec before the normal
 * measure runs.
 */
package com.callalin.platform.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NUIScrollView extends ScrollView {
    private boolean scrollable;
    /**
     * Null means no cap; a value of zero or less is stored but leaves measuring unchanged. Setting
     * it requests no new layout, so it applies at the next measure pass.
     */
    private Integer maxHeight;

    public NUIScrollView(Context context) {
        super(context);
        init();
    }

    public NUIScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NUIScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setScrollEnabled(boolean scrollable) {
        this.scrollable = scrollable;
    }
    
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    private void init() {
        // Every constructor starts with scrolling enabled.
        setScrollEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollable) {
                    return super.onTouchEvent(ev);
                }
                // Refusing ACTION_DOWN tells the parent this view does not handle the gesture, so
                // the move events that would scroll it are not delivered here.
                return false;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (maxHeight > 0) {
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            int measureSpecMode = MeasureSpec.getMode(heightMeasureSpec);

            // The tighter of the parent limit and the cap wins, and the parent's mode is kept:
            // AT_MOST 800 with a cap of 300 becomes AT_MOST 300, while AT_MOST 200 stays 200.
            // UNSPECIFIED has no parent limit, so the cap becomes an AT_MOST bound of 300.
            switch (measureSpecMode) {
                case MeasureSpec.AT_MOST:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            Math.min(heightSize, maxHeight),
                            MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            Math.min(heightSize, maxHeight),
                            MeasureSpec.EXACTLY);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                            MeasureSpec.AT_MOST);
                    break;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
