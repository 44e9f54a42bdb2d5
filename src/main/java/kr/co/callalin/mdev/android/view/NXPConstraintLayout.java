package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout whose subclass looks up its children in initView: run once its layout has
 * been inflated; a view built in code runs it itself when its content is there.
 */
public abstract class NXPConstraintLayout extends ConstraintLayout {

    public NXPConstraintLayout(Context context) {
        super(context);
    }

    public NXPConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs once, from onFinishInflate, after every child of the layout file has been added. In a
     * constructor the children are not there yet.
     */
    protected abstract void initView();

    @Override
    protected void onFinishInflate() {
        // super runs first, so the framework's inflate work is done before initView looks up
        // children.
        super.onFinishInflate();
        initView();
    }
}
