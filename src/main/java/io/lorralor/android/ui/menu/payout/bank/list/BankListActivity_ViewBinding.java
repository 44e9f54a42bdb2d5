/*
 * Writes the grid view found under source into BankListActivity.bankListGv and clears it again in
 * unbind, which may run only once.
 */
package io.lorralor.android.ui.menu.payout.bank.list;

import android.view.View;
import io.lorralor.android.custom.ExpandableHeightGridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.lorralor.android.R;

/**
 * Binds BankListActivity's views and clicks, as ButterKnife's processor writes it (no processor runs here).
 */
public final class BankListActivity_ViewBinding implements Unbinder {
    private BankListActivity target;

    @UiThread
    public BankListActivity_ViewBinding(final BankListActivity target, View source) {
        this.target = target;

        View view;
        // Optional lookup: without bank_list_gv in the layout the field stays null instead of an
        // exception.
        target.bankListGv = Utils.findOptionalViewAsType(source, R.id.bank_list_gv, "field 'bankListGv'", ExpandableHeightGridView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BankListActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulled first, so a second unbind throws at the check above.
        this.target = null;

        target.bankListGv = null;
    }
}
