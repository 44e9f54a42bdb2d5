/*
 * Shows a purchase confirmation for one item. The item's name and price and the policy's term
 * titles are shown, with purchase and cancel buttons. newInstance stores the theme, name and price
 * in the arguments. setResultListener and setPolicyTerms fill fields that createView reads when it
 * builds the view, so they must be called before the view is created. Purchase and cancel each
 * take the listener out of its field before acting, so one listener hears at most one of onConfirm
 * or onClose. Cancel goes through onBackPressed, so it answers exactly as the back key does.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Asks the user to confirm buying an item under the funds-settlement policy: the item's name and
 * price and the policy's terms, with purchase and cancel. Purchase answers onConfirm with success;
 * cancel or back answers onClose with PERMISSION_DENIED (the policy not agreed).
 */
public class NPFundsSettlementItemConfirmDialog extends NPDialogBase {
    /**
     * Argument keys for the item texts; createView reads them back with "" as the default, so a
     * missing or null name or price shows as an empty value.
     */
    private static final String KEY_ITEM_NAME = "item_name";
    private static final String KEY_ITEM_PRICE = "item_price";

    /**
     * Only one of the two methods is called per listener, because both paths clear the listener
     * through takeListener first.
     */
    public interface NPSettlementFundItemConfirmListener {
        void onConfirm(NXToyResult nxToyResult);

        void onClose(NXToyResult nxToyResult);
    }

    /**
     * Cleared by takeListener on the first purchase, cancel or back, so later taps report nothing.
     */
    private NPSettlementFundItemConfirmListener resultListener;
    /**
     * May be null or empty; addTerms then adds no rows.
     */
    private List<NXToyTerm> policyTerms;

    public static NPFundsSettlementItemConfirmDialog newInstance(Activity activity, String itemName, String itemPrice) {
        NPFundsSettlementItemConfirmDialog dialog = new NPFundsSettlementItemConfirmDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_ITEM_NAME, itemName);
        args.putString(KEY_ITEM_PRICE, itemPrice);
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(NPSettlementFundItemConfirmListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setPolicyTerms(List<NXToyTerm> policyTerms) {
        this.policyTerms = policyTerms;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(inflater.getContext());
        View root = inflater.inflate(R.layout.nxp_settlement_fund_item_confirm_view, container, false);
        ((TextView) root.findViewById(R.id.titleTextView)).setText(localeManager.getString(R.string.npsettlementfund_item_confirm_title));
        ((TextView) root.findViewById(R.id.tvDesc)).setText(localeManager.getString(R.string.npsettlementfund_item_confirm_desc));
        ((TextView) root.findViewById(R.id.tvItemName)).setText(localeManager.getString(R.string.npsettlementfund_item_confirm_name) + " " + getArguments().getString(KEY_ITEM_NAME, ""));
        ((TextView) root.findViewById(R.id.tvItemPrice)).setText(localeManager.getString(R.string.npsettlementfund_item_confirm_price) + " " + getArguments().getString(KEY_ITEM_PRICE, ""));
        // findViewById's generic return is inferred as LinearLayout from addTerms' parameter.
        addTerms(root.findViewById(R.id.tvTermsListLayout), policyTerms);

        TextView confirm = root.findViewById(R.id.btConfirm);
        confirm.setText(localeManager.getString(R.string.npsettlementfund_item_purchase));
        confirm.setOnClickListener(v -> {
            // The listener is taken before dismissing, so a second quick tap finds the field empty
            // and cannot confirm twice.
            NPSettlementFundItemConfirmListener listener = takeListener();
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onConfirm(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", ""));
            }
        });
        TextView cancel = root.findViewById(R.id.btCancel);
        cancel.setText(localeManager.getString(R.string.npres_cancel));
        // Cancel reuses the back path, so it reports PERMISSION_DENIED with the same text as the
        // back key.
        cancel.setOnClickListener(v -> onBackPressed());
        return root;
    }

    /**
     * Appends one plain TextView per term, showing its title, in list order; it adds to whatever
     * children the layout already has and clears none.
     */
    static void addTerms(LinearLayout termsLayout, @Nullable List<NXToyTerm> terms) {
        if (terms == null) {
            return;
        }
        for (NXToyTerm term : terms) {
            TextView termView = new TextView(termsLayout.getContext());
            termView.setText(term.title);
            termsLayout.addView(termView);
        }
    }

    /**
     * Hands out the listener once: the field is emptied, so every later caller gets null.
     */
    private NPSettlementFundItemConfirmListener takeListener() {
        NPSettlementFundItemConfirmListener listener = resultListener;
        resultListener = null;
        return listener;
    }

    @Override
    public void onBackPressed() {
        // The listener is captured before super.onBackPressed dismisses the dialog, and it is told
        // only after the dismissal.
        NPSettlementFundItemConfirmListener listener = takeListener();
        super.onBackPressed();
        if (listener != null) {
            listener.onClose(new NXToyResult(NXToyErrorCode.PERMISSION_DENIED.getCode(), "funds settlement not agreed", ""));
        }
    }
}
