/*
 * A ViewPager that drops every move event, so dragging can never change the page. Down, up and
 * other non-move events still reach the pager's own touch handling, which keeps its internal state
 * in step. The pager itself never intercepts, so child views always get the touch stream.
 */
package io.lorralor.android.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;

public class QuestionViewPager extends ViewPager {

    public QuestionViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /*
         * Never intercepts; non-move events the pager would intercept are
         * passed to its own touch handling instead
         * */
        if (MotionEventCompat.getActionMasked(ev) != MotionEvent.ACTION_MOVE) {
            if (super.onInterceptTouchEvent(ev)) {
                super.onTouchEvent(ev);
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false for moves leaves them unconsumed, so the base class never starts a drag.
        if (MotionEventCompat.getActionMasked(ev) != MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(ev);
        }
        return false;
    }
}
