/*
 * Holds the views and the view-model variable for the Arena sign-up screen. It keeps final
 * references to the create button, the title, subtitle, terms and error texts, and the two
 * included input-field bindings. A concrete subclass finds these views in the inflated layout and
 * hands them to the constructor. The subclass also implements setViewModel to store the
 * NUIArenaSignUpViewModel and schedule a rebind.
 */
package com.callalin.npaccount.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.databinding.NuiCommonInputTextViewBinding;

import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaSignUpViewModel;

public abstract class NuiArenaAccountSignUpViewBinding extends ViewDataBinding {

    @NonNull
    public final Button createBtn;

    /**
     * The email and password fields are bindings of included layouts, not plain views, so text
     * listeners are set on these binding objects.
     */
    @NonNull
    public final NuiCommonInputTextViewBinding emailComponent;

    @NonNull
    public final TextView errorTextView;

    @NonNull
    public final NuiCommonInputTextViewBinding passwordComponent;

    @NonNull
    public final TextView subTitleTextView;

    @NonNull
    public final TextView termsNoticeTextView;

    @NonNull
    public final TextView titleTextView;

    /**
     * It is protected and Bindable so a subclass can read it while rebinding and announce changes
     * through BR.viewModel.
     */
    @Bindable
    protected NUIArenaSignUpViewModel mViewModel;

    /**
     * The constructor passes _localFieldCount straight to ViewDataBinding: it is how many
     * observable slots the subclass will register.
     */
    protected NuiArenaAccountSignUpViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button createBtn, NuiCommonInputTextViewBinding emailComponent, TextView errorTextView,
        NuiCommonInputTextViewBinding passwordComponent, TextView subTitleTextView,
        TextView termsNoticeTextView, TextView titleTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.createBtn = createBtn;
        this.emailComponent = emailComponent;
        this.errorTextView = errorTextView;
        this.passwordComponent = passwordComponent;
        this.subTitleTextView = subTitleTextView;
        this.termsNoticeTextView = termsNoticeTextView;
        this.titleTextView = titleTextView;
    }

    public abstract void setViewModel(@Nullable NUIArenaSignUpViewModel viewModel);

}
