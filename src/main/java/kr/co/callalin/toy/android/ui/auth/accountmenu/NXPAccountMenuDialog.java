/*
 * Builds the account menu inside a FrameLayout whose content is swapped in place. createView picks
 * one of two menu layouts by whether the host's default login types include the LoginTypeBeanfun
 * value, and showChangeView replaces that content with the other login types. signIn and signOut
 * both take the result listener out of its field before dismissing, so the pending auth callback,
 * not the dialog, holds it. takeResultListener is the only way to the listener, so the sign-in
 * result, the login selector's result or the back-press cancel reaches it at most once.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.ui.auth.accountmenu.adapter.NUIAccountMenuBindingAdapterKt;
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuChangeView;
import com.callalin.platform.ui.auth.accountmenu.viewmodel.NUIAccountMenuGamaniaViewModel;
import com.callalin.platform.ui.databinding.NuiAccountMenuChangeBinding;
import com.callalin.platform.ui.databinding.NuiAccountMenuGamaniaBinding;
import com.callalin.platform.ui.databinding.NuiAccountMenuInitialBinding;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.NXPLoginSelectDialogWrapper;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The account menu: the signed-in account's type with a link to another account and sign out
 * (for a beanfun service the Gamania view: change the account, or link a beanfun one). Linking or
 * changing lists the host's login types and signs in with the one picked (NXToyAuthManager.login);
 * signing out opens the login selector. The result listener hears once: the ToyLoginResult of the
 * sign-in made from the menu, or the cancel when it is closed.
 */
public class NXPAccountMenuDialog extends NPDialogBase {
    public static final String TAG = "NXPAccountMenuDialog";

    @Nullable
    private NPListener resultListener;
    /**
     * Made anew in each createView; showChangeView empties it and adds the change view, so that
     * view appears in this same dialog.
     */
    private FrameLayout container;

    public static NXPAccountMenuDialog newInstance(Activity activity) {
        NXPAccountMenuDialog dialog = new NXPAccountMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setResultListener(@Nullable NPListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        container = new FrameLayout(inflater.getContext());
        // The session's current type, captured by the click lambdas so the change view can leave
        // it out.
        int loginType = NXToySessionManager.getInstance().getSession().getType();
        int beanfun = NXToyLoginType.LoginTypeBeanfun.getValue();
        // The layout depends on the configured list, not on the session. For example, a list
        // holding the beanfun value shows the NuiAccountMenuGamaniaBinding layout even when
        // another type is signed in.
        if (loginTypes().contains(beanfun)) {
            NuiAccountMenuGamaniaBinding binding = NuiAccountMenuGamaniaBinding.inflate(inflater, container, true);
            NUIAccountMenuGamaniaViewModel viewModel = new NUIAccountMenuGamaniaViewModel();
            viewModel.getLoginType().set(loginType);
            // True only when the session itself is of the beanfun type.
            viewModel.isBindBeanfunAccount().set(loginType == beanfun);
            binding.setViewModel(viewModel);
            binding.accountMenuChangeAccountBtn.setOnClickListener(v -> showChangeView(loginType));
            binding.accountMenuLinkBeanfunAccountBtn.setOnClickListener(v -> signIn(beanfun));
        } else {
            NuiAccountMenuInitialBinding binding = NuiAccountMenuInitialBinding.inflate(inflater, container, true);
            NUIAccountMenuBindingAdapterKt.setLoginTypeIcon(binding.accountMenuCurrentLoginType, loginType);
            NUIAccountMenuBindingAdapterKt.setLoginTypeText(binding.accountMenuDesc, loginType, false);
            binding.accountMenuEtcLinkAccountBtn.setOnClickListener(v -> showChangeView(loginType));
            binding.accountMenuSignOutBtn.setOnClickListener(v -> signOut());
        }
        return container;
    }

    private static List<Integer> loginTypes() {
        return NXToyCommonPreferenceController.getInstance().getDefaultLoginTypeList();
    }

    /** The accounts to link or change to: the host's login types but the signed-in one, and the login history. */
    private void showChangeView(int loginType) {
        Activity activity = getActivity();
        NuiAccountMenuChangeBinding binding = NuiAccountMenuChangeBinding.inflate(LayoutInflater.from(activity), container, false);
        // Copied so the preference list is not changed. remove(Integer) drops the first equal
        // value, not an index: [1, 5, 9] with loginType 5 gives [1, 9].
        List<Integer> others = new ArrayList<>(loginTypes());
        others.remove(Integer.valueOf(loginType));
        NUIAccountMenuChangeView view = binding.accountMenuBackground;
        view.setMembershipList(others);
        view.updateMembershipUI(activity);
        // The button's tag is the login type as decimal text; a tag that is not an integer makes
        // parseInt throw NumberFormatException.
        view.setOnLoginButtonClickListener(tag -> signIn(Integer.parseInt(tag)));
        view.setOnHistoryRequestClickListener(v -> {
            NXPLoginHistoryDialog dialog = NXPLoginHistoryDialog.newInstance(activity, NXPLoginHistoryAlertType.LIST);
            // The history list's result is ignored; it leaves this menu and its listener as they
            // are.
            dialog.setListener(result -> { });
            dialog.showDialog(activity, "NXPLoginHistoryDialog");
        });
        container.removeAllViews();
        container.addView(binding.getRoot());
    }

    private void signIn(int loginType) {
        Activity activity = getActivity();
        // Taken before dismiss, so this sign-in's converted result is the only thing the listener
        // can still hear.
        NPListener listener = takeResultListener();
        dismiss();
        // The login result goes through a JSON round trip with NXJsonUtil, so the listener always
        // receives a ToyLoginResult built from it.
        NXToyAuthManager.getInstance().login(activity, loginType, result ->
                listener.onResult(NXJsonUtil.fromObject(NXJsonUtil.toJsonString(result), ToyLoginResult.class)));
    }

    private void signOut() {
        Activity activity = getActivity();
        NPListener listener = takeResultListener();
        dismiss();
        // The login selector opens only in the sign-out callback and takes over the menu's
        // listener, so the caller hears the selector's result. It is given the default login types
        // and the last login type from preferences.
        NXToyAuthManager.getInstance().signOut(activity, signedOut -> {
            NXPLoginSelectDialogWrapper wrapper = new NXPLoginSelectDialogWrapper();
            wrapper.setResultListener(listener);
            wrapper.showLoginSelectDialog(activity, loginTypes(), NXToyCommonPreferenceController.getInstance().getLastLoginType());
        });
    }

    /** The result listener, told at most once. */
    @NonNull
    private NPListener takeResultListener() {
        NPListener listener = resultListener;
        // Clearing the field makes any later call return the no-op listener; for example, a back
        // press after signIn sends nothing.
        resultListener = null;
        return listener == null ? result -> { } : listener;
    }

    @Override
    public void onBackPressed() {
        // The cancel is reported before the dialog closes, unless signIn or signOut already took
        // the listener.
        takeResultListener().onResult(new ToyLoginResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), "user canceled"));
        super.onBackPressed();
    }
}
