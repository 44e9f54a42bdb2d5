package com.callalin.platform.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Base of the SDK's inflated views: once the layout has inflated the view's children,
 * initView looks them up.
 */
public abstract class NUIConstraintLayout extends ConstraintLayout {
    public NUIConstraintLayout(Context context) {
        super(context);
    }

    public NUIConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after super, with the children already inflated. A view built in code is never
        // inflated, so initView never runs for it.
        initView();
    }

    protected abstract void initView();
}
