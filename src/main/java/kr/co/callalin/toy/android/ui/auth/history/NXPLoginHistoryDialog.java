/*
 * Shows a login-history dialog whose content and confirm action depend on an alert type passed in
 * as a fragment argument. newInstance stores the type as an int, and onCreate and createView
 * convert it back. createView builds the root view, binds the shared orientation and email-info
 * observables, and routes every button click through one listener. Confirm sends a request chosen
 * by the current type: fetch history, switch exposure on or off, or delete. A successful fetch
 * swaps the content to a list view and changes the type to LIST. Results and cancels go to the
 * optional listener, and a usage log is sent only for AGREE and LIST screens.
 */
package kr.co.callalin.toy.android.ui.auth.history;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.stat.NXLog;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXPDeleteLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.request.NXPUpdateExposureLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.result.NXPToyLoginHistoryResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryAlertView;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryListView;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryView;
import kr.co.callalin.toy.listener.NPListener;

/**
 * A dialog for displaying and managing the login history of a user.
 * This dialog allows users to view their login history, update exposure settings,
 * and delete login history records.
 */
public class NXPLoginHistoryDialog
        extends NPDialogBase {
    /**
     * Bundle key under which newInstance stores the alert type's int value; onCreate and
     * createView read it back.
     */
    private static final String LOGIN_HISTORY_ALERT_TYPE = "NXPLoginHistoryAlertType";
    /**
     * Result code passed to the listener by invokeCancelResult, together with an empty message,
     * whenever the user backs out or cancels.
     */
    private static final int LOGIN_HISTORY_CANCEL = 8210;
    private final static String KEY_NXLOG_TOY_LOGIN_HISTORY_LOG_TYPE = "TOY_LoginHistory";
    /**
     * Keys of the log payload: uiid holds a LoginHistoryUIButton code and uitype holds a
     * LoginHistoryUIType code.
     */
    private final static String uiId = "uiid";
    private final static String uiType = "uitype";
    /**
     * Bound to the layout; set from the current configuration in createView and updated in
     * onConfigurationChanged.
     */
    private final ObservableInt orientation = new ObservableInt();
    /**
     * True while the list view shows e-mail info; back handling and the logged button codes both
     * depend on it.
     */
    private final ObservableBoolean isEmailInfoShown = new ObservableBoolean(false);
    private NXPLoginHistoryView loginHistoryView;
    private NPListener listener;
    /**
     * Starts as the argument's type, or null if the int matches no constant, and becomes LIST
     * after a successful AGREE fetch.
     */
    private NXPLoginHistoryAlertType loginHistoryAlertType;

    /**
     * Creates a new instance of {@link NXPLoginHistoryDialog} with the given alert type.
     *
     * @param context The activity whose theme is used for the dialog.
     * @param loginHistoryAlertType The type of alert to display, determining the content and behavior of the dialog.
     * @return A new instance of {@link NXPLoginHistoryDialog} with the specified alert type.
     */
    public static NXPLoginHistoryDialog newInstance(Activity context, NXPLoginHistoryAlertType loginHistoryAlertType) {
        Bundle bundle = new Bundle();
        NXPLoginHistoryDialog instance = new NXPLoginHistoryDialog();

        // The theme id and the alert type are stored as ints so they survive the fragment being
        // recreated from its arguments.
        bundle.putInt("android:theme", NXPLoginHistoryDialog.getToyDefaultTheme(context));
        bundle.putInt(NXPLoginHistoryDialog.LOGIN_HISTORY_ALERT_TYPE, loginHistoryAlertType.getValue());
        instance.setArguments(bundle);

        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Only the AGREE screen logs its opening; START maps to the AUTH_SELECTOR ui type in
        // sendNXLogLoginHistory.
        loginHistoryAlertType = NXPLoginHistoryAlertType.convertIntAlertTypeToEnumAlertType(args.getInt(NXPLoginHistoryDialog.LOGIN_HISTORY_ALERT_TYPE));
        if (loginHistoryAlertType == NXPLoginHistoryAlertType.AGREE) {
            sendNXLogLoginHistory(LoginHistoryUIButton.START);
        }
    }

    /**
     * Creates and returns the view for the dialog.
     *
     * @param inflater  The LayoutInflater object to inflate views in the fragment.
     * @param container The parent view that the fragment's UI will attach to.
     * @return The view for this dialog.
     */
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        Bundle args = getArguments();
        // Reads the argument again, so a rebuilt view starts from the original type even if
        // confirm had switched it to LIST.
        loginHistoryAlertType = NXPLoginHistoryAlertType.convertIntAlertTypeToEnumAlertType(args.getInt(NXPLoginHistoryDialog.LOGIN_HISTORY_ALERT_TYPE));

        orientation.set(getResources().getConfiguration().orientation);

        loginHistoryView = new NXPLoginHistoryView(inflater.getContext());
        // The title stays visible only on the AGREE and LIST screens; TURNON, TURNOFF, DELETE,
        // QUESTION and null hide it.
        if (loginHistoryAlertType != NXPLoginHistoryAlertType.AGREE
                && loginHistoryAlertType != NXPLoginHistoryAlertType.LIST) {
            loginHistoryView.getBinding().tvTitle.setVisibility(View.GONE);
        }

        loginHistoryView.getBinding().setLoginHistoryAlertType(loginHistoryAlertType);
        loginHistoryView.getBinding().setOrientation(orientation);
        loginHistoryView.getBinding().setIsEmailInfoShown(isEmailInfoShown);
        loginHistoryView.getBinding().setOnClickListener(onSwallowClickListener);

        // The first content is always the alert view for the type; only the AGREE confirm path
        // replaces it.
        loginHistoryView.replaceContentView(new NXPLoginHistoryAlertView(inflater.getContext(), loginHistoryAlertType));
        return loginHistoryView;
    }

    /**
     * Sets the listener for handling results from the dialog.
     *
     * @param listener The listener to be set.
     */
    public void setListener(@NonNull NPListener listener) {
        this.listener = listener;
    }

    /**
     * Dispatches by view id; back and cancel are logged before they are handled, while confirm is
     * logged only after a successful AGREE fetch.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            if (view.getId() == R.id.btBack) {
                sendNXLogLoginHistory(LoginHistoryUIButton.BACK);
                onSwallowClickBackListener.onClick(view);
            }
            else if (view.getId() == R.id.btCancel) {
                sendNXLogLoginHistory(LoginHistoryUIButton.CANCEL);
                onSwallowClickCancelListener.onClick(view);
            }
            else if (view.getId() == R.id.btConfirm) {
                onSwallowClickConfirmListener.onClick(view);
            }
        }
    };

    private final NUIClickListener onSwallowClickBackListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            isEmailInfoShown.set(false);
        }
    };

    /**
     * Tells the listener about the cancel before dismissing, so the caller gets a result even when
     * nothing was sent.
     */
    private final NUIClickListener onSwallowClickCancelListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            invokeCancelResult();

            dismiss();
        }
    };

    private final NUIClickListener onSwallowClickConfirmListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            // Fetched once here so the request callbacks below can build their toast messages.
            NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
            switch (loginHistoryAlertType) {
                case AGREE:
                    // The spinner is shown while the request runs, and the callback hides it
                    // first, whatever the result.
                    loginHistoryView.setProgressVisibility(View.VISIBLE);
                    NXPGetLoginHistoryRequest request = new NXPGetLoginHistoryRequest();
                    NXToyRequestPostman.getInstance().postRequest(request, result -> {
                        loginHistoryView.setProgressVisibility(View.GONE);

                        // When this error comes back, the dialog stays on the agree screen and
                        // only a toast is shown.
                        if (result.errorCode == NXToyErrorCode.LOGIN_HISTORY_EXCEED_NPSN.getCode()) {
                            NXToastUtil.show(getActivity(), localeManager.getString(R.string.npres_login_history_request_exceed_npsns), Toast.LENGTH_LONG);
                            return;
                        }
                        else if (result.errorCode == NXToyErrorCode.LOGIN_HISTORY_NO_DATA.getCode() || result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            sendNXLogLoginHistory(LoginHistoryUIButton.CONFIRM);
                            NXPToyLoginHistoryResult loginHistoryResultRequest = (NXPToyLoginHistoryResult) result;
                            // After this, back presses follow the LIST branch of onBackPressed,
                            // and logs are mapped as list-screen events.
                            loginHistoryAlertType = NXPLoginHistoryAlertType.LIST;
                            NXPLoginHistoryListView loginHistoryListView = new NXPLoginHistoryListView(getActivity(), orientation, isEmailInfoShown, onSwallowClickShowEmailListener);
                            loginHistoryListView.setLoginHistories(loginHistoryResultRequest.result.histories);
                            loginHistoryView.getBinding().setLoginHistoryAlertType(loginHistoryAlertType);
                            loginHistoryView.replaceContentView(loginHistoryListView);

                            // Logs ACCOUNT_INFO each time the flag turns true; this callback is
                            // added each time this branch runs.
                            isEmailInfoShown.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                                @Override
                                public void onPropertyChanged(Observable observable, int propertyId) {
                                    if (isEmailInfoShown.get()) {
                                        sendNXLogLoginHistory(LoginHistoryUIButton.ACCOUNT_INFO);
                                    }
                                }
                            });
                        }
                        else {
                            NXToastUtil.show(getActivity(), localeManager.getString(R.string.npres_request_failed), Toast.LENGTH_LONG);
                        }
                    });
                    break;
                case TURNON:
                    updateExposureLoginHistory(true);
                    break;
                case TURNOFF:
                    updateExposureLoginHistory(false);
                    break;
                case DELETE:
                    loginHistoryView.setProgressVisibility(View.VISIBLE);
                    NXPDeleteLoginHistoryRequest deleteLoginHistoryRequest = new NXPDeleteLoginHistoryRequest();
                    NXToyRequestPostman.getInstance().postRequest(deleteLoginHistoryRequest, result -> {
                        loginHistoryView.setProgressVisibility(View.GONE);
                        // The toast text depends on success, but the listener gets the result and
                        // the dialog closes in both cases.
                        NXToastUtil.show(applicationContext, result.errorCode == NXToyErrorCode.SUCCESS.getCode() ? localeManager.getString(R.string.npres_login_history_delete_success) : localeManager.getString(R.string.npres_login_history_delete_failed));
                        if (listener != null) {
                            listener.onResult(result);
                        }

                        dismiss();
                    });
                    break;
                // QUESTION and LIST send no request; confirm just closes the dialog.
                default:
                    dismiss();
                    break;
            }
        }
    };

    private final NUIClickListener onSwallowClickShowEmailListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            isEmailInfoShown.set(true);
        }
    };

    /**
     * Sends 1 to turn exposure on and 0 to turn it off. A failure shows a network toast, and the
     * listener always gets the result before the dialog closes.
     */
    private void updateExposureLoginHistory(boolean isExposure) {
        NXPLoginHistoryDialog.this.loginHistoryView.setProgressVisibility(View.VISIBLE);

        NXPUpdateExposureLoginHistoryRequest updateExposureLoginHistoryRequest = new NXPUpdateExposureLoginHistoryRequest(isExposure ? 1 : 0);
        NXToyRequestPostman.getInstance().postRequest(updateExposureLoginHistoryRequest, result -> {
            NXPLoginHistoryDialog.this.loginHistoryView.setProgressVisibility(View.GONE);

            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                NXToastUtil.show(applicationContext, NXToyLocaleManager.getInstance(applicationContext).getString(R.string.npres_check_network), Toast.LENGTH_LONG);
            }

            if (listener != null) {
                listener.onResult(result);
            }

            dismiss();
        });
    }

    @Override
    public void onBackPressed() {
        // AGREE reports a cancel and logs CANCEL (ui type AGREE); LIST logs BACK and steps back
        // one level; every other type reports a cancel and uses the default handling.
        switch (loginHistoryAlertType) {
            case AGREE:
                invokeCancelResult();
                sendNXLogLoginHistory(LoginHistoryUIButton.CANCEL);
                dismiss();
                break;
            case LIST:
                sendNXLogLoginHistory(LoginHistoryUIButton.BACK);
                popChildView();
                break;
            default:
                invokeCancelResult();
                super.onBackPressed();
                break;
        }
    }

    /**
     * Back is handled in two steps: if e-mail info is shown it is only hidden; otherwise a cancel
     * is reported and the dialog closes.
     */
    public void popChildView() {
        if (isEmailInfoShown.get()) {
            isEmailInfoShown.set(false);
        }
        else {
            invokeCancelResult();
            dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Updating the observable lets the bound layout follow the new orientation without
        // rebuilding the view.
        orientation.set(newConfig.orientation);
    }

    private void invokeCancelResult() {
        if (listener != null) {
            listener.onResult(new NXToyResult(NXPLoginHistoryDialog.LOGIN_HISTORY_CANCEL, ""));
        }
    }

    /**
     * Codes sent as the uiid log value.
     */
    enum LoginHistoryUIButton {
        START("0"),
        CANCEL("1"),
        CONFIRM("2"),
        CLOSE("3"),
        ACCOUNT_INFO("4"),
        ACCOUNT_INFO_CLOSE("5"),
        BACK("6");

        private final String value;

        LoginHistoryUIButton(String value) {
            this.value = value;
        }
    }

    /**
     * Codes sent as the uitype log value; each is derived from the final button code.
     */
    enum LoginHistoryUIType {
        AUTH_SELECTOR("0"),
        AGREE("1"),
        LIST("2"),
        LIST_ACCOUNT_INFO("3");

        private final String value;

        LoginHistoryUIType(String value) {
            this.value = value;
        }
    }

    /**
     * Builds and sends a two-key log only for the AGREE and LIST screens; any other type, or null,
     * returns without logging.
     */
    private void sendNXLogLoginHistory(LoginHistoryUIButton loginHistoryUIButton) {
        Map<String, String> dataMap = new HashMap<>();
        if (loginHistoryAlertType == null) {
            return;
        }
        switch (loginHistoryAlertType) {
            case AGREE:
            case LIST: {
                if (loginHistoryUIButton == LoginHistoryUIButton.CANCEL) {
                    // On LIST, cancel becomes ACCOUNT_INFO_CLOSE if e-mail info is open, otherwise
                    // CLOSE; on AGREE it stays CANCEL and maps to ui type AGREE ("1").
                    loginHistoryUIButton = loginHistoryAlertType == NXPLoginHistoryAlertType.LIST ? (isEmailInfoShown.get() ? LoginHistoryUIButton.ACCOUNT_INFO_CLOSE : LoginHistoryUIButton.CLOSE) : loginHistoryUIButton;
                }
                else if (loginHistoryUIButton == LoginHistoryUIButton.BACK) {
                    // Back with e-mail info hidden is logged as CLOSE, so uitype is LIST ("2");
                    // with it shown it stays BACK, so uitype is LIST_ACCOUNT_INFO ("3").
                    loginHistoryUIButton = !isEmailInfoShown.get() ? LoginHistoryUIButton.CLOSE : loginHistoryUIButton;
                }
                dataMap.put(uiId, loginHistoryUIButton.value);
                break;
            }
            default: {
                return;
            }
        }

        // Picks the screen from the adjusted button, e.g. ACCOUNT_INFO_CLOSE gives uiid "5" and
        // uitype "3".
        switch (loginHistoryUIButton) {
            case START:
                dataMap.put(uiType, LoginHistoryUIType.AUTH_SELECTOR.value);
                break;
            case CANCEL:
            case CONFIRM:
                dataMap.put(uiType, LoginHistoryUIType.AGREE.value);
                break;
            case CLOSE:
            case ACCOUNT_INFO:
                dataMap.put(uiType, LoginHistoryUIType.LIST.value);
                break;
            case ACCOUNT_INFO_CLOSE:
            case BACK:
                dataMap.put(uiType, LoginHistoryUIType.LIST_ACCOUNT_INFO.value);
                break;
        }

        // The map is sent as a JSON string under the TOY_LoginHistory log type.
        NXLog.getInstance().sendNXLog(KEY_NXLOG_TOY_LOGIN_HISTORY_LOG_TYPE, NXJsonUtil.toJsonString(dataMap));
    }
}
