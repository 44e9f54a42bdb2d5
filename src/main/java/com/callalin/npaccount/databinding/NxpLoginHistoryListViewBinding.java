/*
 * Declares the list layout's binding: the recycler view found in the layout, and an orientation
 * variable that subclasses store through setOrientation.
 */
package com.callalin.npaccount.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for the login history list: one recycler view of the device's accounts.
 */
abstract public class NxpLoginHistoryListViewBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView rvLoginHistory;

    @Bindable
    protected ObservableInt mOrientation;

    /**
     * _localFieldCount tells the base class how many observables the subclass may register; the
     * recycler view arrives already found.
     */
    protected NxpLoginHistoryListViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RecyclerView rvLoginHistory) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvLoginHistory = rvLoginHistory;
    }

    public abstract void setOrientation(@Nullable ObservableInt orientation);
}
