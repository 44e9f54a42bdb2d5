/*
 * Holds the views and variables for one login-history row. It keeps final references to the
 * member-type grid, the info container, and the date and email texts. It also has three bindable
 * variables: the history entry, an observable flag for showing the email, and an observable
 * orientation value. Subclasses implement the three setters.
 */
package com.callalin.npaccount.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.gridlayout.widget.GridLayout;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

abstract public class NxpLoginHistoryDataRowBinding extends ViewDataBinding {

    @NonNull
    public final GridLayout glMemTypes;

    @NonNull
    public final LinearLayout llDataInfo;

    @NonNull
    public final TextView tvDate;

    @NonNull
    public final TextView tvEmail;

    @Bindable
    protected ObservableBoolean mIsEmailShown;

    @Bindable
    protected NXPToyLoginHistory mLoginHistory;

    @Bindable
    protected ObservableInt mOrientation;

    protected NxpLoginHistoryDataRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
        GridLayout glMemTypes, LinearLayout llDataInfo, TextView tvDate, TextView tvEmail) {
        super(_bindingComponent, _root, _localFieldCount);
        this.glMemTypes = glMemTypes;
        this.llDataInfo = llDataInfo;
        this.tvDate = tvDate;
        this.tvEmail = tvEmail;
    }

    /**
     * The flag is passed as an ObservableBoolean holder rather than a plain value, so later
     * changes to it can be seen without calling this setter again.
     */
    public abstract void setIsEmailShown(@Nullable ObservableBoolean isEmailShown);

    public abstract void setLoginHistory(@Nullable NXPToyLoginHistory loginHistory);

    /**
     * The orientation likewise arrives as an ObservableInt holder that can change after it is set.
     */
    public abstract void setOrientation(@Nullable ObservableInt orientation);

}
