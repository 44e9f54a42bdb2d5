/*
 * Data-binding base for a panel with a login-history delete button and an exposure switch. It
 * exposes both views as final fields, which a subclass fills once through the constructor after it
 * has mapped the layout's views.
 */
package com.callalin.npaccount.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the user info panel: the login history exposure switch and the delete button.
 */
abstract public class NxpUserInfoViewBinding extends ViewDataBinding {
    @NonNull
    public final Button btnDeleteLoginHistory;
    @NonNull
    public final Switch switchLoginHistoryExposure;

    /**
     * _localFieldCount goes to ViewDataBinding as the number of observable fields the binding
     * tracks; the subclass shown passes 0.
     */
    protected NxpUserInfoViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnDeleteLoginHistory, Switch switchLoginHistoryExposure) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDeleteLoginHistory = btnDeleteLoginHistory;
        this.switchLoginHistoryExposure = switchLoginHistoryExposure;
    }
}
