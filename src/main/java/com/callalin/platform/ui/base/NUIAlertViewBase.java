/*
 * An abstract alert content view on top of NUIRelativeLayout, so each subclass also implements
 * initView, which runs once inflation has created its children. Callers fill an alert only through
 * these setters: texts for the title, message, header, footer and the two buttons, a Spannable
 * message, a message height limit, a scrolling switch and the button click listeners.
 */
package com.callalin.platform.ui.base;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

/**
 * The content of an SDK alert: header, title, message and up to two buttons; each alert layout
 * fills in the parts that it has.
 */
public abstract class NUIAlertViewBase extends NUIRelativeLayout {
    /**
     * Each constructor only passes its arguments on; NUIRelativeLayout's onFinishInflate is what
     * calls the subclass's initView.
     */
    public NUIAlertViewBase(Context context) {
        super(context);
    }

    public NUIAlertViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIAlertViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setTitle(String title);

    public abstract void setMessage(String message);

    public abstract void setSpannable(@NonNull Spannable spannable);

    public abstract void setMessageMaxHeight(int maxHeight);

    public abstract void setScrollable(boolean isScrollable);

    public abstract void setHeader(String text);

    public abstract void setFooter(String text);

    public abstract void setPositiveButtonText(String text);

    public abstract void setPositiveButtonClickListener(OnClickListener listener);

    public abstract void setNegativeButtonText(String text);

    public abstract void setNegativeButtonClickListener(OnClickListener listener);
}
