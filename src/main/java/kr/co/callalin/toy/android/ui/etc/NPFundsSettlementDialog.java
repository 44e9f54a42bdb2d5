/*
 * Builds the settlement view from string resources, the item name and price in the arguments, and
 * the terms given by setPolicyTerms, which must be called before the view is created. Confirm with
 * an empty birth date only marks the field. Otherwise it sends the birth date through
 * NXPFundsSettlementPolicyImplV2.putPolicy, dismisses when the policy answers and passes that
 * answer on. Cancel and back answer PERMISSION_DENIED. takeListener hands the listener out once,
 * so whichever path takes it first is the only one to answer.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.policy.impl.NXPFundsSettlementPolicyImplV2;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The funds-settlement policy for a user who has not yet given a birth date: the item, the
 * policy's terms and a birth date field. Confirming puts the birth date to the policy and hands
 * its answer on; cancel or back answers PERMISSION_DENIED (the policy not agreed).
 */
public class NPFundsSettlementDialog extends NPDialogBase {
    private static final String KEY_ITEM_NAME = "item_name";
    private static final String KEY_ITEM_PRICE = "item_price";

    private NPListener resultListener;
    /**
     * Held in a field rather than the arguments; createView reads it when the view is built.
     */
    private List<NXToyTerm> policyTerms;

    public static NPFundsSettlementDialog newInsatnce(Activity activity, String itemName, String itemPrice) {
        NPFundsSettlementDialog dialog = new NPFundsSettlementDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_ITEM_NAME, itemName);
        args.putString(KEY_ITEM_PRICE, itemPrice);
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setPolicyTerms(List<NXToyTerm> policyTerms) {
        this.policyTerms = policyTerms;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(inflater.getContext());
        // Each item line becomes its label, a space and the argument's value; a missing value
        // leaves the label with the trailing space.
        View root = inflater.inflate(R.layout.nxp_settlement_fund_view, container, false);
        ((TextView) root.findViewById(R.id.titleTextView)).setText(localeManager.getString(R.string.npsettlementfund_title));
        ((TextView) root.findViewById(R.id.tvDesc)).setText(localeManager.getString(R.string.npsettlementfund_desc));
        ((TextView) root.findViewById(R.id.tvItemName)).setText(localeManager.getString(R.string.npsettlementfund_item_confirm_name) + " " + getArguments().getString(KEY_ITEM_NAME, ""));
        ((TextView) root.findViewById(R.id.tvItemPrice)).setText(localeManager.getString(R.string.npsettlementfund_item_confirm_price) + " " + getArguments().getString(KEY_ITEM_PRICE, ""));
        NPFundsSettlementItemConfirmDialog.addTerms(root.findViewById(R.id.tvTermsListLayout), policyTerms);

        final EditText birthDay = root.findViewById(R.id.etBirthDay);
        birthDay.setHint(localeManager.getString(R.string.npsettlementfund_birthday));
        final Context applicationContext = inflater.getContext().getApplicationContext();

        TextView confirm = root.findViewById(R.id.btConfirm);
        confirm.setText(localeManager.getString(R.string.confirm));
        confirm.setOnClickListener(v -> {
            String birth = birthDay.getText().toString().trim();
            // The birth date is trimmed, so one of only spaces counts as empty; no other format
            // check is made here.
            if (birth.isEmpty()) {
                birthDay.setError(localeManager.getString(R.string.npsettlementfund_birthday_confirm_desc));
                return;
            }
            // Taken before the request, so a back press while the policy is pending answers
            // nobody, and a second confirm tap passes no answer on; only the first request's
            // answer reaches the listener.
            final NPListener listener = takeListener();
            new NXPFundsSettlementPolicyImplV2().putPolicy(applicationContext, birth, result -> {
                // The dialog closes only when the policy answers, whatever the result.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onResult(result);
                }
            });
        });
        TextView cancel = root.findViewById(R.id.btCancel);
        cancel.setText(localeManager.getString(R.string.npres_cancel));
        cancel.setOnClickListener(v -> onBackPressed());
        return root;
    }

    private NPListener takeListener() {
        NPListener listener = resultListener;
        resultListener = null;
        return listener;
    }

    @Override
    public void onBackPressed() {
        // Taken before the base handling so the cancel result is given at most once; after the
        // confirm path has taken the listener, back gives nothing.
        NPListener listener = takeListener();
        super.onBackPressed();
        if (listener != null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.PERMISSION_DENIED.getCode(), "funds settlement not agreed", ""));
        }
    }
}
