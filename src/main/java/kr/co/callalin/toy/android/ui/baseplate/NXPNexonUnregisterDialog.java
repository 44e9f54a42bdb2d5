/*
 * Shows a confirmation dialog for deleting the signed-in account. newInstance packs the title,
 * login type and display name into the fragment arguments, and createView reads them back to fill
 * the unregister view, with the display name in bold inside the login line. The close button only
 * dismisses the dialog. The withdrawal button starts an asynchronous deleteAccount call. Its
 * callback either ignores the not-supported code, shows an alert with the error text, or hands the
 * result to the stored listener and dismisses. Call setResultListener before the user taps
 * withdraw, because the listener is read only inside that callback.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPNexonUnregisterView;
import kr.co.callalin.toy.listener.NPListener;

public class NXPNexonUnregisterDialog extends NPUserInfoDialog {

    /**
     * Receives the successful deletion result. The callback clears this field before it invokes
     * the listener.
     */
    private NPListener resultListener;

    /**
     * This is the only place that sets arguments. createView calls getArguments() without a null
     * check, so a dialog built any other way fails there.
     */
    public static NXPNexonUnregisterDialog newInstance(Activity activity, String title, int loginType, String displayName) {
        NXPNexonUnregisterDialog dialog = new NXPNexonUnregisterDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString("title", title);
        bundle.putInt("loginType", loginType);
        bundle.putString("displayName", displayName);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        NXPNexonUnregisterView view = (NXPNexonUnregisterView)inflater.inflate(R.layout.nxp_unregister_view, container, false);

        view.setTitle(getArguments().getString("title", "계정 탈퇴"));

        // A missing loginType falls back to 0, which is then used for both the icon and the text
        // conversion.
        int loginType = getArguments().getInt("loginType", 0);
        view.setLoginTypeIcon(loginType);
        String displayName = getArguments().getString("displayName", "");
        String loginText = NPLoginUIUtil.getUserNameAsLoginTypeText(NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType), displayName, NXLocale.LOCALE.KO_KR).trim();
        SpannableString ss = new SpannableString(loginText);
        // The span covers the first occurrence of displayName in the trimmed text. For example, a
        // 4-character name found at index 6 is bold from 6 to 10. An empty name gives a
        // zero-length span at 0.
        int start = loginText.indexOf(displayName);
        int end = start + displayName.length();
        ss.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
        view.setUserNameText(ss);

        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View view) {
                NXPNexonUnregisterDialog.this.dismiss();
            }
        });

        // Reads the same "title" key as the heading, so when a title was passed the button shows
        // that same text. The two different fallbacks appear only when the key is missing.
        view.setOnNexonUnregisterButton(getArguments().getString("title", "넥슨 계정 탈퇴"), new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View view) {
                NXPNexonUnregisterDialog.this.onClickNexonAccountWithdrawalButton();
            }
        });

        return view;
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * The callback uses the activity captured here, not a later getActivity() result.
     */
    private void onClickNexonAccountWithdrawalButton() {
        Activity activity = getActivity();
        NXToyAuthManager.getInstance().deleteAccount(activity, result -> {
            // With the not-supported code the dialog stays open, no alert appears and the listener
            // is kept.
            if (result.errorCode == AuthErrorCode.NexonAccountWithdrawalNotSupported.value) {
                return;
            }

            if (result.errorCode != AuthErrorCode.Success.value) {
                // The button label is looked up with the Korean locale fixed, not the device
                // locale.
                String confirmText = NXToyLocaleManager.getInstance(activity).getString(R.string.confirm, NXLocale.LOCALE.KO_KR.getLocaleCode());
                NUIAlertDialog uiAlertDialog = new NUIAlertDialog(activity);
                uiAlertDialog.setMessage(result.errorText);
                uiAlertDialog.setPositiveButton(confirmText, null);
                uiAlertDialog.show();
                return;
            }

            // The field is read and cleared before the call, so a stored listener gets at most one
            // result even if this callback runs again.
            NPListener resultListener = this.resultListener;
            this.resultListener = null;

            if (resultListener != null) {
                resultListener.onResult(result);
            }

            // The dialog is dismissed only on success. Failures leave it open for another attempt.
            dismiss();
        });
    }
}
