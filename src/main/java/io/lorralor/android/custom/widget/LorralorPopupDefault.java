/*
 * Holds the views, builder and dialog that a popup subclass fills in, plus a click callback type
 * whose onClick receives the dialog so that a handler can dismiss it.
 */
package io.lorralor.android.custom.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public abstract class LorralorPopupDefault {

    protected Context context;

    protected View inflatedView;

    protected TextView titleTextView;
    protected TextView messageTextView;

    protected LorralorTextView leftButton;
    protected LorralorTextView rightButton;

    protected View horizontalSeparator;

    protected OnClickListener leftButtonListener;

    protected AlertDialog dialog;
    protected AlertDialog.Builder builder;

    public interface OnClickListener {
        void onClick(Dialog dialog);
    }

}
