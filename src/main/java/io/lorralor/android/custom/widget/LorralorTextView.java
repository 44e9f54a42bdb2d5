package io.lorralor.android.custom.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the common SDK's LorralorTextView (the bundled Noto Sans text view).
 */
public class LorralorTextView extends io.lorralor.sdk.common.custom.widget.LorralorTextView {
    /**
     * Constructor for views built in code.
     */
    public LorralorTextView(Context context) {
        super(context);
    }

    /**
     * Constructor for inflation. The attributes pass to the SDK view.
     */
    public LorralorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
