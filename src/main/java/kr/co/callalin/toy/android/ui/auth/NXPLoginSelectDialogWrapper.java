/*
 * Opens the login selector as a dialog fragment and relays its outcome to a single listener.
 * showLoginSelectDialog reorders the types and wires the fragment back to the wrapper. A button
 * tap dismisses the fragment and starts NXToyAuthManager.login. Close or back sends a cancel
 * instead, and both paths report through dispatch.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.auth.loginselector.view.NUILoginSelectView;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Shows the login selector for the given login types (the last one used first) and signs in with
 * the one picked; the result listener gets the sign-in's ToyLoginResult, or a cancel when the
 * selector is closed.
 */
public class NXPLoginSelectDialogWrapper {
    /**
     * Optional; while it is unset, dispatch drops every result.
     */
    private NPListener resultListener;

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    public void showLoginSelectDialog(@NonNull Activity activity, @NonNull List<Integer> loginTypes, int lastLoginType) {
        // Works on a copy, so the caller's list is never reordered.
        List<Integer> ordered = new ArrayList<>(loginTypes);
        // The boxed argument makes this remove by value rather than by index. For example, types
        // [1, 5, 9] with last type 9 become [9, 1, 5]. A last type that is not in the list leaves
        // the order as given.
        if (ordered.remove(Integer.valueOf(lastLoginType))) {
            ordered.add(0, lastLoginType);
        }
        LoginSelectDialog dialog = new LoginSelectDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        dialog.setArguments(args);
        dialog.loginTypes = ordered;
        dialog.wrapper = this;
        dialog.showDialog(activity, LoginSelectDialog.TAG);
    }

    private void dispatch(ToyLoginResult result) {
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }

    public static class LoginSelectDialog extends NPDialogBase implements NUILoginSelectView.NUILoginButtonClickListener {
        static final String TAG = "NXPLoginSelectDialog";
        List<Integer> loginTypes = new ArrayList<>();
        NXPLoginSelectDialogWrapper wrapper;

        @Override
        public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
            // The layout's root view must be an NUILoginSelectView, or this cast throws.
            NUILoginSelectView view = (NUILoginSelectView) inflater.inflate(R.layout.nui_login_select_view_light, container, false);
            NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(inflater.getContext());
            view.setTitleText(localeManager.getString(R.string.nplogin_login));
            view.setDescriptionText(localeManager.getString(R.string.np_login_guide_msg));
            view.setMembershipList(loginTypes);
            view.updateMembershipUI(getActivity());
            view.setOnLoginButtonClickListener(this);
            // The close button goes through onBackPressed so that it reports the same cancel
            // result as the back key.
            view.setOnCloseButtonClickListener(v -> onBackPressed());
            return view;
        }

        @Override
        public void onClick(@NonNull String tag) {
            // Read before dismiss, so the login is started with the activity the dialog was shown
            // in.
            Activity activity = getActivity();
            dismiss();
            // The button tag carries the login type as a decimal number; a tag that is not one
            // throws NumberFormatException.
            NXToyAuthManager.getInstance().login(activity, Integer.parseInt(tag), result -> {
                if (wrapper != null) {
                    // Writing the result to JSON and reading it back turns whatever type login
                    // returns into a ToyLoginResult with the same fields.
                    wrapper.dispatch(NXJsonUtil.fromObject(NXJsonUtil.toJsonString(result), ToyLoginResult.class));
                }
            });
        }

        @Override
        public void onBackPressed() {
            if (wrapper != null) {
                // The cancel result is sent before the base class handles the back press.
                wrapper.dispatch(new ToyLoginResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), "user canceled"));
            }
            super.onBackPressed();
        }
    }
}
