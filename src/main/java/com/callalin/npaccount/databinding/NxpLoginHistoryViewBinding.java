/*
 * Declares the binding of the login history dialog frame: the six views found in the layout, and
 * four bindable variables (alert type, orientation, e-mail info flag, click listener) that a
 * subclass stores and binds. The view fields are final and set once by the constructor.
 */
package com.callalin.npaccount.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;

/**
 * Binding for the login history dialog's frame: title, content area, progress and the back,
 * cancel and confirm buttons.
 */
abstract public class NxpLoginHistoryViewBinding extends ViewDataBinding {

    @NonNull
    public final Button btBack;

    @NonNull
    public final Button btCancel;

    @NonNull
    public final Button btConfirm;

    @NonNull
    public final FrameLayout flHistory;

    @NonNull
    public final FrameLayout flProgress;

    @NonNull
    public final TextView tvTitle;

    /**
     * Picks the screen, which decides the title and, in the subclass, which buttons show.
     */
    @Bindable
    protected NXPLoginHistoryAlertType mLoginHistoryAlertType;

    @Bindable
    protected ObservableInt mOrientation;

    @Bindable
    protected ObservableBoolean mIsEmailInfoShown;

    /**
     * One listener serves all three buttons, so it must tell them apart by the clicked view.
     */
    @Bindable
    protected View.OnClickListener mOnClickListener;

    /**
     * The subclass passes views in this parameter order; _localFieldCount is how many observables
     * it may register.
     */
    protected NxpLoginHistoryViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btBack, Button btCancel, Button btConfirm, FrameLayout flHistory, FrameLayout flProgress, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btBack = btBack;
        this.btCancel = btCancel;
        this.btConfirm = btConfirm;
        this.flHistory = flHistory;
        this.flProgress = flProgress;
        this.tvTitle = tvTitle;
    }

    public abstract void setLoginHistoryAlertType(@Nullable NXPLoginHistoryAlertType loginHistoryAlertType);

    public abstract void setOrientation(@Nullable ObservableInt orientation);

    public abstract void setIsEmailInfoShown(@Nullable ObservableBoolean isEmailInfoShown);

    public abstract void setOnClickListener(@Nullable View.OnClickListener onClickListener);
}
