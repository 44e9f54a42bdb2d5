/*
 * An edit text that reports Enter key presses as handled, so they never reach the base class that
 * would insert a line break. Every other key goes on to the normal handling.
 */
package io.lorralor.android.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import io.lorralor.android.custom.widget.LorralorEditText;

public class PreventedNewLineEditText extends LorralorEditText {

    public PreventedNewLineEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
