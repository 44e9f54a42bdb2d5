/*
 * Runs the play-now web flow in a dialog, for signing in, signing out or showing a code, and
 * reports one outcome to the caller. A show method stores the caller's callbacks, builds a URL on
 * the sign server for the chosen mode, and opens a web dialog wired to a JavaScript bridge. The
 * bridge callback collects a sign-in response and terms, then on completion, close, sign-out or a
 * switch to another login screen, a dispatch method hands the result over. The stored callbacks
 * double as a busy flag, and each dispatch clears them, removes the lifecycle listener and
 * dismisses the dialog before calling the saved callback.
 */
package kr.co.callalin.npaccount.auth.playnow;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.lang.reflect.Type;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.result.NXPSignInWithTicketResponse;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.NXPLoginSelectDialogWrapper;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.android.ui.dialog.NXPPlayNowCodeAlertDialog;
import kr.co.callalin.toy.android.ui.util.NXPCookieUtil;
import kr.co.callalin.toy.android.web.jsinterface.NXPPlayNowInterface;

public class NXPPlayNowSelector {
    /**
     * Filled by separate bridge calls and read together in onCompleteSignIn; both are reset each
     * time a dialog opens.
     */
    private NXPSignInWithTicketResponse signInResponse;
    private List<NXToyTerm> termsResponse;
    private NXPWebDialog playNowDialog;
    /**
     * Registered per dialog so that resume events reach the bridge, and unregistered in
     * releaseCallback.
     */
    private NXPActivityLifecycleCallbackAdapter activityLifecycleCallbackAdapter;

    private PlayNowSignInCallback signInCallback;
    private PlayNowSignOutCallback signOutCallback;
    private PlayNowCloseCallback closeCallback;

    public interface PlayNowSignInCallback {
        void onSignIn(@NonNull final ToyLoginResult result, @Nullable final List<NXToyTerm> terms, @Nullable final NXPProviderAuthenticationInfo authenticationInfo);
    }

    public interface PlayNowSignOutCallback {
        void onSignOut(@NonNull final NXToyResult result);
    }

    public interface PlayNowCloseCallback {
        void onClose();
    }

    public void showPlayNowLoginSelector(@NonNull final Activity activity, @NonNull final PlayNowSignInCallback signInCallback, @Nullable final PlayNowCloseCallback closeCallback) {
        // Only one flow runs at a time, so a call made while a flow is running returns without
        // invoking either callback.
        if (isPlayNowSelectorRunning()) {
            return;
        }

        this.signInCallback = signInCallback;
        this.closeCallback = closeCallback;

        showPlayNowWebDialog(activity, createPlayNowUri(activity, "signin"));
    }

    public void showPlayNowLogoutSelector(@NonNull final Activity activity, @NonNull final PlayNowSignInCallback signInCallback, @NonNull final PlayNowSignOutCallback signOutCallback, @Nullable final PlayNowCloseCallback closeCallback) {
        if (isPlayNowSelectorRunning()) {
            return;
        }

        this.signInCallback = signInCallback;
        this.closeCallback = closeCallback;
        this.signOutCallback = signOutCallback;

        showPlayNowWebDialog(activity, createPlayNowUri(activity, "signout"));
    }

    public void showPlayNowCode(@NonNull final Activity activity, @Nullable final PlayNowCloseCallback closeCallback) {
        if (isPlayNowSelectorRunning()) {
            return;
        }

        // Only the close callback is stored here, so a sign-in or sign-out finished from this
        // dialog closes it without reporting a result.
        this.closeCallback = closeCallback;

        showPlayNowWebDialog(activity, createPlayNowUri(activity, "code"));
    }

    private void showPlayNowWebDialog(@NonNull final Activity activity, @NonNull final Uri playNowCodeUri) {
        // Clears leftovers from an earlier dialog so a completion cannot reuse another session's
        // response or terms.
        signInResponse = null;
        termsResponse = null;
        NXPWebInfo webInfo = new NXPWebInfo(playNowCodeUri.toString());
        webInfo.setTitleBar(false);

        playNowDialog = NXPWebDialog.newInstance(activity, webInfo, true);
        playNowDialog.hideBackButton();
        // Closing from the dialog's own close control reports the same way as the bridge's CLOSE
        // method.
        playNowDialog.setCloseListener(result -> dispatchCloseResult());

        final NXPPlayNowInterface playNowInterface = new NXPPlayNowInterface(activity, playNowDialog, interfaceCallback);
        // Forwards resume events from the lifecycle manager to the bridge for as long as this
        // dialog's flow is active.
        activityLifecycleCallbackAdapter = new NXPActivityLifecycleCallbackAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                ToyLog.d("[PlayNow] onActivityResumed");
                playNowInterface.onResume();
            }
        };
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(activityLifecycleCallbackAdapter);

        playNowDialog.addJavascriptInterface(playNowInterface);
        // The dialog is shown only in the completion callback of the cookie removal, so the page
        // loads without the earlier session cookies.
        NXPCookieUtil.removeSessionCookies(() -> playNowDialog.showDialog(activity, "NXPWebDialog"));
    }

    NXPPlayNowInterface.NXPPlayNowInterfaceCallback interfaceCallback = new NXPPlayNowInterface.NXPPlayNowInterfaceCallback() {
        @Override
        public void onSignIn(String result) {
            // The sign-in response is only stored here; the caller is told nothing until
            // onCompleteSignIn.
            signInResponse = NXJsonUtil.fromObject(result, NXPSignInWithTicketResponse.class);
        }

        @Override
        public void onAgreeTerms(String result) {
            JsonObject jsonObject = NXJsonUtil.fromJsonString(result);
            Type termType = new TypeToken<List<NXToyTerm>>() {}.getType();
            // Reads the "terms" array from the JSON into a list of terms; without this call the
            // terms passed on stay null.
            termsResponse = (List<NXToyTerm>) NXJsonUtil.getObjectFromJsonObject(jsonObject, "terms", termType);
        }

        @Override
        public void onCompleteSignIn(String result) {
            // If no sign-in response arrived first, completion is only logged: the dialog stays
            // open and no callback runs.
            if (signInResponse == null) {
                ToyLog.e("signInResponse is null");
                return;
            }

            ToyLoginResult loginResult = signInResponse.convertToLoginResult();
            NXToyLoginType loginType = NXToyLoginType.LoginTypePlayNow;

            // The request tag is derived from the play-now login type, as it would be for any
            // sign-in of that type.
            loginResult.requestTag = NXToyRequestTag.getCodeFromLoginType(loginType.getValue());

            List<NXToyTerm> terms = null;
            if (termsResponse != null) {
                terms = termsResponse;
            }

            JsonObject jsonObject = NXJsonUtil.fromJsonString(result);
            String ticket = NXJsonUtil.getStringFromJsonObject(jsonObject, "ticket");

            // The provider info starts with the play-now type and empty values, and the builder
            // then adds only the ticket from the completion JSON.
            final NXPProviderAuthenticationInfo providerAuthenticationInfo = new NXPProviderAuthenticationInfo(loginType.getValue(), "", null, "");

            NXPProviderAuthenticationInfo.UpdateBuilder authBuilder = new NXPProviderAuthenticationInfo.UpdateBuilder(providerAuthenticationInfo);
            NXPProviderAuthenticationInfo auth = authBuilder.setTicket(ticket).build();

            dispatchSignInResult(loginResult, terms, auth);
        }

        @Override
        public void openNewWindow(String url) {
            showWeb(url);
        }

        @Override
        public void execute(final NXPPlayNowInterface.Method method) {
            switch (method) {
                case CLOSE:
                    dispatchCloseResult();
                    break;
                case SIGN_OUT:
                    signOut();
                    break;
                case MOVE_LOGIN_SELECTOR:
                    moveLoginSelector();
                    break;
                case MOVE_ACCOUNT_SETTINGS:
                    moveAccountSettings();
                    break;
            }
        }
    };

    private void moveLoginSelector() {
        Activity activity = playNowDialog.getActivity();
        // Sessions that are not play-now go straight to the login selector without a warning.
        if (NXToySessionManager.getInstance().getSession().getType() != NXToyLoginType.LoginTypePlayNow.getValue()) {
            showLoginSelector(activity);
            return;
        }
        // A signed-in play-now player who signs in with another account leaves the play-now one:
        // the alert says so and offers its play-now code first.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);
        NXPPlayNowCodeAlertDialog alert = NXPPlayNowCodeAlertDialog.newInstance(activity);
        // Only the confirm button goes on to the login selector; the cancel button has no action
        // attached.
        alert.setPositiveButton(localeManager.getString(R.string.npres_playnow_account_link_conflict_confirm_button), () -> showLoginSelector(activity));
        alert.setNegativeButton(localeManager.getString(R.string.npres_playnow_account_link_conflict_cancel_button), null);
        alert.showDialog(activity, NXPPlayNowCodeAlertDialog.TAG);
    }

    private void showLoginSelector(@NonNull final Activity activity) {
        List<Integer> loginTypeList = NXToyCommonPreferenceController.getInstance().getDefaultLoginTypeList();
        NXPLoginSelectDialogWrapper wrapper = new NXPLoginSelectDialogWrapper();
        wrapper.setResultListener(result -> {
            // Only a successful result is dispatched, which casts it to ToyLoginResult; a failure
            // leaves the play-now dialog and its callbacks in place.
            if (result.errorCode == AuthErrorCode.Success.value) {
                dispatchSignInResult((ToyLoginResult) result, null, null);
            }
        });

        int lastLoginType = NXToyCommonPreferenceController.getInstance().getLastLoginType();
        wrapper.showLoginSelectDialog(activity, loginTypeList, lastLoginType);
    }

    private void moveAccountSettings() {
        NXToyAuthManager.getInstance().showAccountMenu(playNowDialog.getActivity(), result -> {
            // As with the login selector, only success ends the flow; any other result keeps the
            // play-now dialog open.
            if (result.errorCode == AuthErrorCode.Success.value) {
                dispatchSignInResult((ToyLoginResult) result, null, null);
            }
        });
    }

    private void signOut() {
        // The result goes to dispatchSignOutResult; in a sign-in flow no sign-out callback is
        // stored, so the dialog just closes.
        NXToyAuthManager.getInstance().internalSignOut(this::dispatchSignOutResult);
    }

    private void showWeb(final String url) {
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitleBar(false);
        // The page opens from the play-now dialog's activity, and the play-now dialog stays open
        // behind it.
        NXBoardManager.getInstance().showWeb(playNowDialog.getActivity(), webInfo, true, null);
    }

    private void dispatchSignInResult(@NonNull final ToyLoginResult result, @Nullable final List<NXToyTerm> terms, @Nullable final NXPProviderAuthenticationInfo authenticationInfo) {
        // The callback is copied before releaseCallback clears the fields and is called last, so a
        // callback that starts a new flow finds the selector idle.
        PlayNowSignInCallback callback = signInCallback;
        releaseCallback();
        dismissDialog();

        if (callback != null) {
            callback.onSignIn(result, terms, authenticationInfo);
        }
    }

    private void dispatchSignOutResult(final NXToyResult result) {
        // Same order as the sign-in dispatch: copy, release, dismiss, then notify.
        PlayNowSignOutCallback callback = signOutCallback;
        releaseCallback();
        dismissDialog();

        if (callback != null) {
            callback.onSignOut(result);
        }
    }

    private void dispatchCloseResult() {
        // Same order as the other dispatch methods, so closing during any mode reports only
        // through the close callback.
        PlayNowCloseCallback callback = closeCallback;
        releaseCallback();
        dismissDialog();

        if (callback != null) {
            callback.onClose();
        }
    }

    private void dismissDialog() {
        final NPDialogBase dialog = playNowDialog;
        // The field is cleared before dismiss, so any dispatch reached during dismissal finds no
        // dialog and does not dismiss it again.
        playNowDialog = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private boolean isPlayNowSelectorRunning() {
        // The busy flag for the show methods: any stored callback means a flow is still running.
        return signInCallback != null || signOutCallback != null || closeCallback != null;
    }

    private void releaseCallback() {
        signInCallback = null;
        signOutCallback = null;
        closeCallback = null;

        // Unregisters the resume listener so the finished bridge gets no further resume events.
        if (activityLifecycleCallbackAdapter != null) {
            NXPActivityLifecycleCallbackManager.getInstance().removeActivityLifecycleCallbacks(activityLifecycleCallbackAdapter);
            activityLifecycleCallbackAdapter = null;
        }
    }

    private Uri createPlayNowUri(@NonNull final Context context, @NonNull final String type) {
        String gameId = NXPApplicationConfigManager.getInstance().getServiceId();
        String country = NXToyCommonPreferenceController.getInstance().getCountry();
        String locale = NXToyLocaleManager.getInstance(context).getLocale().getLocaleCode();
        String platformCode = getPlatformCode();

        // With type "signin" and the KRPC environment, the URL becomes the sign server base
        // followed by /playnow/signin?gid=<service
        // id>&type=ingame-mobile&country=<country>&locale=<locale code>&platform=krpc.
        return Uri.parse(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign))
                .buildUpon()
                .appendPath("playnow")
                .appendPath(type)
                .appendQueryParameter("gid", gameId)
                .appendQueryParameter("type", "ingame-mobile")
                .appendQueryParameter("country", country)
                .appendQueryParameter("locale", locale)
                .appendQueryParameter("platform", platformCode)
                .build();
    }

    private String getPlatformCode() {
        NXPAuthenticationEnvironment env = NXPService.getInstance().getAuthenticationEnvironment();

        // Any environment other than these three gives an empty string, which is still appended as
        // an empty platform parameter.
        switch (env) {
            case KRPC:
                return "krpc";
            case JPPC:
                return "jppc";
            case ARENA:
                return "arena";
            default:
                return "";
        }
    }
}
