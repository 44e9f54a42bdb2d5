/*
 * Wires BankAccountActivity to the views under source: the constructor writes each found view into
 * an activity field and sends clicks on the bank name row and the save button to showBankListView
 * and save. unbind reverses this once, nulling the fields and detaching both listeners, and a
 * second call throws.
 */
package io.lorralor.android.ui.menu.payout.bank.account;

import android.view.View;
import android.widget.RelativeLayout;
import io.lorralor.android.custom.widget.LorralorEditText;
import io.lorralor.android.custom.widget.LorralorTextView;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.lorralor.android.R;

/**
 * Binds BankAccountActivity's views and clicks, as ButterKnife's processor writes it (no processor runs here).
 */
public final class BankAccountActivity_ViewBinding implements Unbinder {
    private BankAccountActivity target;

    /**
     * Kept only so unbind can detach the listener set on this view.
     */
    private View view_bank_name_container;

    private View view_save_button;

    @UiThread
    public BankAccountActivity_ViewBinding(final BankAccountActivity target, View source) {
        this.target = target;

        View view;
        // Optional lookups: a view missing from the layout leaves its field null rather than
        // failing.
        target.accountHolderNameInput = Utils.findOptionalViewAsType(source, R.id.account_holder_name_input, "field 'accountHolderNameInput'", LorralorEditText.class);
        target.accountNumberInput = Utils.findOptionalViewAsType(source, R.id.account_number_input, "field 'accountNumberInput'", LorralorEditText.class);
        target.bankNameText = Utils.findOptionalViewAsType(source, R.id.bank_name_text, "field 'bankNameText'", LorralorTextView.class);
        target.toolbarLayout = Utils.findOptionalViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", MTKNavigationBarLayout.class);
        // Required because a click method depends on it: a missing view throws, and the quoted
        // text names what needed it in the error.
        view = Utils.findRequiredView(source, R.id.bank_name_container, "method 'showBankListView'");
        // Throws if the found view is not a RelativeLayout.
        target.bankNameContainer = Utils.castView(view, R.id.bank_name_container, "field 'bankNameContainer'", RelativeLayout.class);
        view_bank_name_container = view;
        // The debounced listener drops clicks that arrive before its posted re-enable runs on the
        // main thread, so a quick double tap calls showBankListView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showBankListView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_button, "method 'save'");
        target.saveButton = Utils.castView(view, R.id.save_button, "field 'saveButton'", MTKConfirmButton.class);
        view_save_button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.save(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        BankAccountActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a repeat call hits the check above.
        this.target = null;

        target.accountHolderNameInput = null;
        target.accountNumberInput = null;
        target.bankNameText = null;
        target.bankNameContainer = null;
        target.saveButton = null;
        target.toolbarLayout = null;
        // Detaching the listener drops the view's hold on target, which the anonymous listener
        // captured.
        view_bank_name_container.setOnClickListener(null);
        view_bank_name_container = null;
        view_save_button.setOnClickListener(null);
        view_save_button = null;
    }
}
