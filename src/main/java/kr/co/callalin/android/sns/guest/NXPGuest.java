/*
 * Runs guest sign-in with no external account. The caller gets the result through a listener,
 * either at once or after a confirmation dialog, depending on a config flag. In one authentication
 * environment, login also creates or reuses a guest id. That id is kept in the plugin's
 * preferences, where getUserId, setUserId and deleteGuestUserId share it. signIn adapts login's
 * listener result into the provider-authentication callback. The other account calls succeed at
 * once with empty or null data, except getFriends, which returns a fixed code.
 */
package kr.co.callalin.android.sns.guest;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.common.NUIAlertDialog;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.listener.AlertDialogCallback;
import kr.co.callalin.npaccount.services.NXPService;

public class NXPGuest extends NPAuthPlugin implements NXPSignIn {

	public static final String SERVICE_NAME = "guest";
	/**
	 * Preference key under which the guest id is stored; getUserId, setUserId and
	 * deleteGuestUserId all go through it.
	 */
	public static final String GUEST_USER_ID = "GuestUserId";

	public NXPGuest(Context context) {
		super(context);
	}

	@Override
	public void login(Activity activity, @NonNull NPAuthListener npAuthListener) {
		NXToyCommonPreferenceController nxToyCommonPreferenceController = NXToyCommonPreferenceController.getInstance();
		// Only picks which set of texts the confirmation dialog uses; it does not decide whether
		// the dialog appears.
		boolean useGbArena = nxToyCommonPreferenceController.isAvailableGbArenaEnvironment();
		// When this config flag is false, login reports success at once with no dialog.
		boolean guestLoginAlertEnabled = NXPApplicationConfigManager.getInstance().getGuestLoginAlertEnabled();
		NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance();

		ToyLog.it(NXToyIntegrationTestCode.AlertGuestAccount, "guestLoginAlertEnabled:" + guestLoginAlertEnabled + ", useGbArena:" + useGbArena);

		// The same bundle goes back on an immediate success or on a positive click, so KEY_ID is
		// only in it when the environment branch below ran.
		Bundle bundle = new Bundle();

		if (NXPAuthenticationEnvironment.GAMANIA == NXPService.getInstance().getAuthenticationEnvironment()) {
			String userId = getUserId();

			// The id is made once and reused on later logins until deleteGuestUserId empties it.
			// For example, UUID "u1" and currentTimeMillis 1234567 give "u1-1234", since the
			// milliseconds are divided down to whole seconds.
			if (userId.isEmpty()) {
				userId = nxToyCommonPreferenceController.getUUID() + "-" + System.currentTimeMillis() / 1000;
				setUserId(userId);
			}

			bundle.putString("KEY_ID", userId);
		}

		if (!guestLoginAlertEnabled) {
			npAuthListener.onResult(AuthErrorCode.Success.getValue(), "", bundle);
		} else {
			// A fresh locale manager is built from applicationContext for the dialog texts, while
			// the cancel message below uses the instance fetched earlier.
			showGuestLoginAlert(activity, useGbArena, NXToyLocaleManager.getInstance(applicationContext), new AlertDialogCallback() {
				@Override
				public void onClickPositiveButton() {
					npAuthListener.onResult(AuthErrorCode.Success.getValue(), "", bundle);
				}

				@Override
				public void onClickNegativeButton() {
					String cancelMessage = nxToyLocaleManager.getString(R.string.npres_logincancel);
					// On cancel the bundle is null, so listeners must check the code before
					// reading metadata.
					npAuthListener.onResult(AuthErrorCode.UserCancel.getValue(), cancelMessage, null);
				}
			});
		}
	}

	@Override
	public void logout(Context context, NPAuthListener npAuthListener) {
		if (npAuthListener == null) {
			return;
		}

		npAuthListener.onResult(AuthErrorCode.Success.getValue(), "", null);
	}

	@Override
	public void getUserInfo(Context context, NPAuthListener npAuthListener) {
		if (npAuthListener == null) {
			return;
		}

		// Reports whatever isConnect reports, which here is always success with null message and
		// data.
		isConnect(context, npAuthListener);
	}

	@Override
	public void getFriends(Context context, boolean next, NPAuthFriendsListener npAuthFriendsListener) {
		if (npAuthFriendsListener == null) {
			return;
		}

		// Sends a fixed code with no friend data and no further page.
		npAuthFriendsListener.onResult(90200, null, false, null);
	}

	@Override
	public void getAccessToken(Context context, NPAuthListener npAuthListener) {
		if (npAuthListener == null) {
			return;
		}

		// Guest has no tokens, so both keys are present but hold empty strings.
		Bundle tokenList = new Bundle();
		tokenList.putString("KEY_ACCESSTOKEN", "");
		tokenList.putString("KEY_SECRETTOKEN", "");

		npAuthListener.onResult(AuthErrorCode.Success.getValue(), null, tokenList);
	}

	@Override
	public void isConnect(Context context, NPAuthListener npAuthListener) {
		if (npAuthListener == null) {
			return;
		}

		npAuthListener.onResult(AuthErrorCode.Success.getValue(), null, null);
	}

	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}

	@Override
	public boolean isConnected() {
		// Always false, even though isConnect always reports success.
		return false;
	}

	@Override
	public int getProviderCode() {
		return NXToyLoginType.LoginTypeGuest.getValue();
	}

	@Override
	public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener authListener) {
		// Any code other than NXToyErrorCode.SUCCESS goes to onFailure before metaData is read, so
		// the null bundle from a cancel is never touched.
		login(activity, (authResultCode, authResultMessage, metaData) -> {
			if (authResultCode != NXToyErrorCode.SUCCESS.getCode()) {
				authListener.onFailure(new NXPAuthError(authResultCode, authResultMessage, authResultMessage));
				return;
			}

			// Outside the environment that sets KEY_ID, the bundle lacks it and the id falls back
			// to "".
			String id = metaData.getString("KEY_ID", "");

			NXPProviderAuthenticationInfo nxpProviderAuthenticationInfo = new NXPProviderAuthenticationInfo(
					NXToyLoginType.LoginTypeGuest.getValue(),
					id,
					null,
					""
			);

			authListener.onSuccess(nxpProviderAuthenticationInfo);
		});
	}

	/**
	 * Builds a dialog, so it must run on the UI thread. Both the negative button and dismissing
	 * the dialog call onClickNegativeButton, so any way out other than the positive button counts
	 * as a user cancel.
	 */
	@UiThread
	private void showGuestLoginAlert(final Activity activity, final boolean useGbArena, @NonNull final NXPStringResourceReader nxToyLocaleManager, @NonNull final AlertDialogCallback alertDialogCallback) {
		String title = "";
		String message;
		String positiveStringLabel;
		String negativeStringLabel;

		// Only the useGbArena branch fills title. In the other branch it stays "", so the title
		// check below leaves the dialog untitled.
		if (useGbArena) {
			title = nxToyLocaleManager.getString(R.string.npres_auth_arena_guest_login_caution_dialog_title_text);
			message = nxToyLocaleManager.getString(R.string.npres_auth_arena_guest_login_caution_dialog_message);
			positiveStringLabel = nxToyLocaleManager.getString(R.string.yes);
			negativeStringLabel = nxToyLocaleManager.getString(R.string.no);
		} else {
			message = nxToyLocaleManager.getString(R.string.npres_guest_login_alert);
			positiveStringLabel = nxToyLocaleManager.getString(R.string.confirm);
			negativeStringLabel = nxToyLocaleManager.getString(R.string.npres_cancel);
		}

		NUIAlertDialog nuiAlertDialog = new NUIAlertDialog(activity);
		nuiAlertDialog.setMessage(message);
		nuiAlertDialog.setPositiveButton(positiveStringLabel, v -> alertDialogCallback.onClickPositiveButton());
		nuiAlertDialog.setNegativeButton(negativeStringLabel, v -> alertDialogCallback.onClickNegativeButton());
		nuiAlertDialog.setOnCancelListener(dialog -> alertDialogCallback.onClickNegativeButton());

		if (NXStringUtil.isNotEmpty(title)) {
			nuiAlertDialog.setTitle(title);
		}

		nuiAlertDialog.show();
	}

	public void deleteGuestUserId() {
		// Storing "" makes the next login in the id-keeping environment see an empty id and make a
		// new one.
		setUserId("");
	}

	@NonNull
	private String getUserId() {
		return getPref().getString(GUEST_USER_ID, "");
	}

	private void setUserId(@NonNull String userId) {
		getEditor().putString(GUEST_USER_ID, userId).commit();
	}

}
