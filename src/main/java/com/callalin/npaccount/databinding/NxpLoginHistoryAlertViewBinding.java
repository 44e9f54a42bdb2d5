/*
 * Holds the views and the alert-type variable for the login-history alert. It keeps final
 * references to the guide text, a divider view and the description text. A subclass applies the
 * bindable NXPLoginHistoryAlertType in setLoginHistoryAlertType.
 */
package com.callalin.npaccount.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;

abstract public class NxpLoginHistoryAlertViewBinding extends ViewDataBinding {

    @NonNull
    public final TextView guide;

    @NonNull
    public final View line;

    @NonNull
    public final TextView tvDesc;

    /**
     * It is protected and Bindable so the subclass can read it while rebinding and announce
     * changes through BR.loginHistoryAlertType.
     */
    @Bindable
    protected NXPLoginHistoryAlertType mLoginHistoryAlertType;

    protected NxpLoginHistoryAlertViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView guide, View line, TextView tvDesc) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guide = guide;
        this.line = line;
        this.tvDesc = tvDesc;
    }

    public abstract void setLoginHistoryAlertType(@Nullable NXPLoginHistoryAlertType loginHistoryAlertType);

}
