/*
 * Coordinates account policy settings for the logged-in user: it fetches the server policy list,
 * sets push, email and phone-number consent to match the terms the user agreed to, asks for phone
 * permissions, runs the funds settlement dialogs, and gets or sets push and ad-text policies.
 * Calls are asynchronous. Results travel back through NPListener callbacks, and the
 * PolicyManagerDelegate overrides wrap those callbacks into Kotlin function callbacks carrying an
 * NUIError. The class holds no mutable state besides its singleton instance. It reads the session
 * from NXToySessionManager and keeps a per-user phone-number flag in
 * NXToyCommonPreferenceController. In setAllEnabledPolicy the order is: fetch the policy list,
 * then process push, then email, then phone number.
 */
package kr.co.callalin.npaccount.policy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil;
import com.callalin.core_ktx.core.utils.NXPJsonUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.stat.NXLog;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes;
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission;
import com.callalin.platform.ui.push.NUIPush;
import com.callalin.platform.ui.push.NUIPushErrorCode;
import com.callalin.platform.ui.push.NUIPushPolicies;
import com.callalin.platform.ui.push.PolicyManagerDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetPolicyListRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetSmsEnabledResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberResult;
import kr.co.callalin.npaccount.listener.NXPGetAdMessagePolicyListener;
import kr.co.callalin.npaccount.policy.impl.NXPEmailPolicyImplV2;
import kr.co.callalin.npaccount.policy.impl.NXPFundsSettlementPolicyImplV2;
import kr.co.callalin.npaccount.policy.impl.NXPPhoneNumberPolicyImplV2;
import kr.co.callalin.npaccount.policy.interfaces.NXPFundsSettlementPolicy;
import kr.co.callalin.npaccount.policy.interfaces.NXPPhoneNumberPolicy;
import kr.co.callalin.npaccount.push.NPPushPolicies;
import kr.co.callalin.npaccount.push.NPPushPolicy;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.etc.NPFundsSettlementDialog;
import kr.co.callalin.toy.android.ui.etc.NPFundsSettlementItemConfirmDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Lazily created singleton used as the PolicyManagerDelegate that NUIPush calls back into. Every
 * policy implementation it uses is created fresh for each call, so the only shared field is the
 * instance.
 */
public class NXPPolicyManager implements PolicyManagerDelegate {

	/**
	 * Marked volatile so the double-checked locking in getInstance never hands another thread a
	 * reference to a partly constructed object.
	 */
	private static volatile NXPPolicyManager instance;

	/**
	 * The first null check avoids locking once the instance exists. The lock is taken only during
	 * the first concurrent calls.
	 */
	public static NXPPolicyManager getInstance (){

		if(instance == null)
		{
			synchronized (NXPPolicyManager.class)
			{
				// Checked again inside the lock because two threads can both pass the outer check.
				// Only the first one to enter creates the instance.
				if(instance == null)
				{
					instance = new NXPPolicyManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Private so that getInstance is the only way to obtain the manager.
	 */
	private NXPPolicyManager(){

	}

	/**
	 * Reads MCC and MNC from telephony, turns them into ints, and posts a policy-list request. The
	 * server result is forwarded unchanged, so on success it can be cast to
	 * NXToyGetPolicyListResult, as the callers below do.
	 */
	public void getPolicyListV2(@NonNull Context context, @NonNull final NPListener listener){

		final  String MCC = NXTelephonyUtil.getMcc(context);
		final  String MNC = NXTelephonyUtil.getMnc(context);

		// A missing code becomes 0. If either string fails to parse, both are reset to 0 by the
		// catch. For example, MCC "450" with MNC "ab" sends 0 and 0, not 450 and 0.
		int mcc = 0;
		int mnc = 0;
		try {
			mcc = MCC == null ? 0 : Integer.parseInt(MCC);
			mnc = MNC == null ? 0 : Integer.parseInt(MNC);
		}
		catch (Exception e){
			mcc = 0;
			mnc = 0;
		}

		NXToyGetPolicyListRequest request = new NXToyGetPolicyListRequest(mcc, mnc);

		// postRequest completes asynchronously. The wrapper only relays the result to the caller's
		// listener.
		NXToyRequestPostman.getInstance().postRequest(request, new NPListener() {
			@Override
			public void onResult(NXToyResult nxToyResult) {
				listener.onResult(nxToyResult);
			}
		});

	}

	/**
	 * Opens the NUIPush settings dialog and passes this manager as its delegate, so the dialog
	 * reads and writes policies through the override methods at the end of the class. The dialog's
	 * completion error is turned into an NXToyResult tagged ShowPushMenu. If listener is null, the
	 * outcome is dropped.
	 */
	public void showPolicySettings(final Activity activity, final NPListener listener){

		NUIPush.Companion.getInstance().showPushSettingDialog(activity, this, NXPTermsManager.getInstance(), NXPService.getInstance().getAuthenticationEnvironment(), null, new Function1<NUIError, Unit>() {
			@Override
			public Unit invoke(NUIError nuiError) {
				if (listener != null) {
					NXToyResult nxToyResult = new NXToyResult(nuiError.getCode(), nuiError.getMessage(), nuiError.getDetail(), NXToyRequestTag.ShowPushMenu.getValue());
					listener.onResult(nxToyResult);
				}
				return Unit.INSTANCE;
			}
		});

	}

	/**
	 * After sign-up or login, brings the server policies in line with the terms lists.
	 * signUpTermsList holds the agreement flags. displayTermsList decides whether a policy's terms
	 * were shown to the user. The push and email steps report only to the log. The caller's
	 * listener hears from the phone-number step, or gets a plain success when the list has no type
	 * 1 policy.
	 */
	public void setAllEnabledPolicy(final Activity activity, final List<NXToyTerm> signUpTermsList, final List<NXToyTerm> displayTermsList, final NPListener listener) {

		NPListener callback = new NPListener() {
			@Override
			public void onResult(NXToyResult nxToyResult) {
				ToyLog.d("setAllEnabledPolicy : " + nxToyResult);
				NXToyGetPolicyListResult result = (NXToyGetPolicyListResult) nxToyResult;
				// A failed policy-list fetch is passed to the caller as is, and none of the push,
				// email or phone steps run.
				if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
					if (listener != null) {
						listener.onResult(nxToyResult);
					}
					return;
				}

				NXPPolicy phoneNumberPolicy = null;
				NXPPolicy emailPolicy = null;
				NXPPolicy adPushPolicy = null;
				NXPPolicy nightPushPolicy = null;

				// Policies are sorted by type: 1 goes to the phone-number slot, 2 to email, 4 to
				// ad push and 5 to night push. Other types are ignored. If two policies share a
				// type, the later one in the list wins.
				for (NXPPolicy policy : result.result.policyList) {
					if (policy.getType() == 1) {
						phoneNumberPolicy = policy;
					} else if (policy.getType() == 2) {
						emailPolicy = policy;
					} else if (policy.getType() == 4){
						adPushPolicy = policy;
					} else if (policy.getType() == 5){
						nightPushPolicy = policy;
					}
				}
				// Runs even when both push policies are null. isEnabledPushPolicy then yields true
				// for both.
				processSetupPolicyWithPushReceiveAgreement(activity, signUpTermsList, displayTermsList, adPushPolicy, nightPushPolicy);
				if (emailPolicy != null) {
					processSetupPolicyWithEmailCollection(signUpTermsList, displayTermsList,emailPolicy);
				}
				// The phone-number step takes the caller's listener and reports the final result.
				// Without that policy, the caller gets success code 0 right away while the push
				// and email requests may still be in flight.
				if (phoneNumberPolicy != null) {
					processSetupPolicyWithPhoneNumberCollection(activity, signUpTermsList, displayTermsList, phoneNumberPolicy, listener);
				} else {
					if (listener != null) {
						listener.onResult(new NXToyResult(0, "",""));
					}
				}
			}
		};

		getPolicyListV2(activity, callback);
	}

	/**
	 * Gives true when the policy is null, or when getPolicyStatus reports 1 (all linked terms
	 * agreed or no terms). Status 0 and status 2 both map to false. Example: policy terms [10,
	 * 11], login terms 10 agreed and 11 with isAgree 0, gives status 2, so the result is false.
	 */
	private boolean isEnabledPushPolicy(List<NXToyTerm> agreeTermsList, NXPPolicy pushPolicy) {

		int pushPolicyStatus = 0;
		if (pushPolicy != null) {
			int errorCode = getPolicyStatus(agreeTermsList, pushPolicy);
			ToyLog.d("GetPolicyStatus from agreeTermsList and pushPolicy :" + errorCode);

			pushPolicyStatus = errorCode == 1 ? 1 : 2;
			ToyLog.d("is Enable PushPolicy. pushPolicyStatus : " + pushPolicyStatus);
		}

		return pushPolicyStatus == 2 ? false : true;
	}

	/**
	 * Reads the current push settings through NUIPush, merges in the consent derived from the
	 * terms, and writes the result back with setPushPolicy. The write result is only logged.
	 */
	private void processSetupPolicyWithPushReceiveAgreement(final Activity activity, final List<NXToyTerm> agreeTermsList, final List<NXToyTerm> displayTermsList, final NXPPolicy adPushPolicy, final NXPPolicy nightPushPolicy) {
		NPListener getPushPolicyListener = new NPListener() {
			@Override
			public void onResult(NXToyResult nxToyResult) {
				ToyLog.d("in Get push policy Listener. agreeTermsList:" + String.valueOf(agreeTermsList) + ", adPushPolicy:" + adPushPolicy + ", nightPushPolicy:" + nightPushPolicy);
				NPPushPolicies pushPolicies;

				// Computed before branching because both the success branch and the not-registered
				// branch rely on these two values.
				boolean isEnabledPushPolicy = isEnabledPushPolicy(agreeTermsList, adPushPolicy);
				boolean isEnabledNightPolicy = isEnabledPushPolicy(agreeTermsList, nightPushPolicy);

				// The user already has push settings. A flag is overwritten only when its policy
				// exists and at least one of that policy's terms was in displayTermsList.
				// Otherwise the server value is kept.
				if(nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
					NXToyGetPushPolicyResult getPushPolicyResult = (NXToyGetPushPolicyResult)nxToyResult;
					pushPolicies = getPushPolicyResult.result.policies;
					if(adPushPolicy != null && isAddedTermsOfPolicy(displayTermsList, adPushPolicy.getTermsList())) {
						pushPolicies.setEnableAdPolicy(isEnabledPushPolicy);
					}
					if(nightPushPolicy != null && isAddedTermsOfPolicy(displayTermsList, nightPushPolicy.getTermsList())) {
						pushPolicies.setEnableNightPolicy(isEnabledNightPolicy);
					}
				} else if(nxToyResult.errorCode == NUIPushErrorCode.NotRegisteredNpsn.getValue()) {
					pushPolicies = new NPPushPolicies();
					// With the Korea locale, a missing ad policy turns both flags off. The
					// night-only rule below is reached only when the ad policy exists and the
					// night policy is missing.
					if(adPushPolicy == null) {
						if (NXToyLocaleManager.getInstance().getCountry() == NXLocale.COUNTRY.Korea) {
							isEnabledPushPolicy = false;
							isEnabledNightPolicy = false;
						}
					} else if (nightPushPolicy == null) {
						if (NXToyLocaleManager.getInstance().getCountry() == NXLocale.COUNTRY.Korea) {
							isEnabledNightPolicy = false;
						}
					}
					// Night push needs ad push. For example, ad false and night true gives ad
					// false, night false, while ad true and night true stay true.
					isEnabledNightPolicy = isEnabledPushPolicy && isEnabledNightPolicy;
					pushPolicies.setEnableAdPolicy(isEnabledPushPolicy);
					pushPolicies.setEnableNightPolicy(isEnabledNightPolicy);
				} else {
					return;
				}

				ToyLog.d("Set push policy. pushPolicies : "+ pushPolicies.toString());
				setPushPolicy(activity, pushPolicies, new NPListener() {
					@Override
					public void onResult(NXToyResult nxToyResult) {
						ToyLog.d("setPushPolicy result :  " + nxToyResult.toString());
					}
				});
			}
		};

		// A null error, or one carrying the success code, counts as success. An error result keeps
		// its code, so the listener above can recognise NotRegisteredNpsn.
		NUIPush.Companion.getInstance().getPolicy(activity, new Function2<NUIError, NUIPushPolicies, Unit>() {
			@Override
			public Unit invoke(NUIError nuiError, NUIPushPolicies nuiPushPolicies) {

				if (nuiError != null && nuiError.getCode() != NXToyErrorCode.SUCCESS.getCode()) {
					getPushPolicyListener.onResult(new NXToyResult(nuiError.getCode(), nuiError.getMessage(), nuiError.getDetail()));
					return Unit.INSTANCE;
				}

				NXToyGetPushPolicyResult getPushPolicyResult = new NXToyGetPushPolicyResult();
				getPushPolicyResult.requestTag = NXToyRequestTag.GetPushPolicy.getValue();
				// The UI-layer policies are converted through their string form into the
				// account-layer NPPushPolicies type.
				getPushPolicyResult.result.policies = NPPushPolicies.from(nuiPushPolicies.toString());
				getPushPolicyListener.onResult(getPushPolicyResult);
				return Unit.INSTANCE;
			}
		});
	}

	/**
	 * Counts the login terms linked to the policy that have isAgree == 1. Policy terms missing
	 * from the login list do not count. Example: policy [3, 7] with login 3 agreed and 7 absent
	 * gives 1.
	 */
	public int getAgreeTermsCountLinkedToPolicy(List<NXToyTerm> loginTermsList, final NXPPolicy policy) {
		int count = 0;
		List<NXToyTerm> termsListLinkedToPolicy = getPolicyTermsListFromLoginTermsList(loginTermsList, policy);
		for (NXToyTerm term : termsListLinkedToPolicy) {
			if(term.isAgree == 1) {
				count++;
				ToyLog.d("Get agree terms. AgreeTermsId :" + term.termID + ", matchCount:" + count);
			}
		}

		return count;
	}

	@Override
	public List<NXToyTerm> getPolicyTermsListFromLoginTermsList(List<NXToyTerm> loginTermsList, final NXPPolicy policy) {
		List<NXToyTerm> termsListLinkedToPolicy = new ArrayList<>();
		HashMap<Integer, NXToyTerm> loginTermsMap = NXPTermsManager.getInstance().termsListToTermsMap(loginTermsList);
		List<NXToyTerm> policyTermsList = policy.getTermsList();
		for (NXToyTerm term : policyTermsList) {
			NXToyTerm loginTerm = loginTermsMap.get(term.termID);
			if (loginTerm == null) {
				ToyLog.d("Not exist in signUpTerm.  policyTermsId:" + term.termID);
				continue;
			}

			termsListLinkedToPolicy.add(loginTerm);
		}

		return termsListLinkedToPolicy;
	}

	private boolean isAlreadyAgreeAllTermsLinkedToPolicy(List<NXToyTerm> loginTermsList, final NXPPolicy policy) {

		int alreadyAgreeTermsCountLinkedToPolicy = getAgreeTermsCountLinkedToPolicy(loginTermsList, policy);
		ToyLog.d("alreadyAgreeTermsCountLinkedToPolicy:" + alreadyAgreeTermsCountLinkedToPolicy + ", termsListLinkedToPolicy.size:" + policy.getTermsList().size());

		// An empty policy term list gives 0 == 0, so this is true. Example: policy [3, 7] with
		// only 3 agreed gives 1 != 2, so false.
		return (alreadyAgreeTermsCountLinkedToPolicy == policy.getTermsList().size()) ? true : false;
	}

	/**
	 * Sets the email consent for the session's email id. Status 0 with no terms, or with every
	 * linked term already agreed, puts the policy. Otherwise nothing happens unless a linked term
	 * was displayed. In that case the address is put when getPolicyStatus is 1 and deleted
	 * otherwise. Results are only logged.
	 */
	private void processSetupPolicyWithEmailCollection(List<NXToyTerm> signUpTermsList, List<NXToyTerm> displayTermsList, final NXPPolicy emailPolicy) {
		ToyLog.d("Setup policy() statusCode:{0:None, 1:Agree, 2:Disagree}. emailPolicyStatus:" + emailPolicy.getStatus() + ", signUpTermsList.size:" + signUpTermsList.size() + ", displayTermsList.size:" + displayTermsList.size());

		NXToySession session = NXToySessionManager.getInstance().getSession();
		// Without a session or an email id there is nothing to register, so the method returns
		// quietly.
		if (session == null) {
			ToyLog.d("Email collection status : session is null");
			return;
		}

		String emailId = session.getEmailId();
		if (NXStringUtil.isNull(emailId)) {

			ToyLog.d("Email collection status : email is null or empty emailId :" + "[" + NXStringUtil.getMaskedEmail(emailId) + "]");
			return;
		}

		List<NXToyTerm> policyTermsList = emailPolicy.getTermsList();
		// Status 0 here comes from the server policy. When it has no terms, or every linked term
		// was agreed at sign-up, the email is registered without further checks.
		if (emailPolicy.getStatus() == 0 && (policyTermsList.isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, emailPolicy))) {
			putEmailPolicy(emailId, new NPListener() {
				@Override
				public void onResult(NXToyResult nxToyResult) {
					ToyLog.d("Email policy result :  " + nxToyResult);
				}
			});
			return;
		}

		// isAddedTermsOfPolicy is false for an empty term list, so a termless policy with a
		// non-zero status stops here.
		if(!isAddedTermsOfPolicy(displayTermsList, policyTermsList)) {
			ToyLog.d("Not exist added terms list in email policy");
			return;
		}

		// A getPolicyStatus of 0 (some policy term absent from the sign-up list) leads to
		// deletion, the same as 2.
		int errorCode = getPolicyStatus(signUpTermsList, emailPolicy);
		if (errorCode != 1) {
			ToyLog.d("Email collection status : delete emailID : " + NXStringUtil.getMaskedEmail(emailId));
			deleteEmailPolicy(emailId, new NPListener() {
				@Override
				public void onResult(NXToyResult nxToyResult) {
				}
			});
			return;
		}

		putEmailPolicy(emailId, new NPListener() {
			@Override
			public void onResult(NXToyResult nxToyResult) {
				ToyLog.d("Email policy result :  " + nxToyResult);
			}
		});

	}

	/**
	 * Mirrors the email decision. The difference is that phone-number collection may show dialogs,
	 * and the outcome is sent to listener. Every path calls listener directly without a null
	 * check.
	 */
	private void processSetupPolicyWithPhoneNumberCollection(final Activity activity, List<NXToyTerm> signUpTermsList, List<NXToyTerm> displayTermsList, final NXPPolicy phoneNumberPolicy, final NPListener listener) {
		if(phoneNumberPolicy.getStatus() == 0 && (phoneNumberPolicy.getTermsList().isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, phoneNumberPolicy))) {
			collectionPhoneNumberIfAvailable(activity, new NPListener() {
				@Override
				public void onResult(NXToyResult nxToyResult) {
					ToyLog.d("Phone number policy result : " + nxToyResult);
					listener.onResult(nxToyResult);
				}
			});
			return;
		}

		// One success result shared by the early exits that skip any server call.
		NXToyResult nxToyResult = new NXToyResult(0, "","");
		if(!isAddedTermsOfPolicy(displayTermsList, phoneNumberPolicy.getTermsList())) {
			ToyLog.d("Not exist added terms list in phone number policy");
			listener.onResult(nxToyResult);
			return;
		}

		int errorCode = getPolicyStatus(signUpTermsList, phoneNumberPolicy);
		// When consent is not 1, deleting the registration needs the number from the device. That
		// requires READ_PHONE_STATE up to API 29 (Q) and READ_PHONE_NUMBERS above it. Without the
		// permission, success is reported and nothing is deleted.
		if (errorCode != 1) {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
				if (!NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
					ToyLog.d("Phone number collection status : not used permission");
					listener.onResult(nxToyResult);
					return;
				}
			} else {
				if (!NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_NUMBERS)) {
					ToyLog.d("Phone number collection status : not used permission");
					listener.onResult(nxToyResult);
					return;
				}
			}

			deletePhoneNumberPolicy(NXTelephonyUtil.getPhoneNumber(activity), new NPListener() {
				@Override
				public void onResult(NXToyResult nxToyResult) {
					ToyLog.d("deletePhoneNumber");
					listener.onResult(nxToyResult);
				}
			});
			return;
		}

		// All linked terms agreed, so collection runs, and it may prompt for permission.
		collectionPhoneNumberIfAvailable(activity, new NPListener() {
			@Override
			public void onResult(NXToyResult nxToyResult) {
				ToyLog.dd("Phone number policy result : " + nxToyResult);
				listener.onResult(nxToyResult);
			}
		});
	}

	/**
	 * policyTermsList에 토의 약관 아이디가 하나라도 포함되어있는지 확인 합니다.
	 * @param displayTermsList 약관 리스트
	 * @param policyTermsList 폴리시별 약관 리스트
	 * @return 폴리시 약관 중 하나라도 displayTermsList에 있으면 true, 없거나 리스트가 비어있으면 false
	 */
	private boolean isAddedTermsOfPolicy(List<NXToyTerm> displayTermsList, List<NXToyTerm> policyTermsList) {
		if(policyTermsList.isEmpty()) {
			ToyLog.d("policyTermsList is empty");
			return false;
		}

		if(displayTermsList.isEmpty()) {
			ToyLog.d("Policy DisplayTermsList is empty.");
			return false;
		}

		HashMap<Integer, NXToyTerm> displayTermsMap = NXPTermsManager.getInstance().termsListToTermsMap(displayTermsList);

		// Returns at the first policy term found among the displayed ones. Example: policy [5, 9]
		// with displayed [9] returns true on the second term.
		for(NXToyTerm term : policyTermsList) {
			if(displayTermsMap.containsKey(term.termID)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 폴리시 약관 id가 로그인 약관 맵에 모두 포함되어있는지 체크합니다.
	 * 1개라도 포함되어있지 않거나 비어있는 경우 false 반환
	 * @param signUptermsMap 로그인 약관 맵
	 * @param policyTermsList 폴리시 약관 리스트
	 * @return 폴리시 약관 id가 로그인 약관 맵에 모두 포함되어있다면 true, 1개라도 없으면 false
	 */
	private boolean isAllIncludedTermsFromPolicy(HashMap<Integer, NXToyTerm> signUptermsMap, List<NXToyTerm> policyTermsList)
	{
		if(signUptermsMap.isEmpty() || policyTermsList.isEmpty()) {
			return false;
		}

		// Example: map keys {1, 2} with policy [1, 3] returns false at term 3.
		for(NXToyTerm term : policyTermsList) {
			if (signUptermsMap.containsKey(term.termID) == false) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 폴리시 약관이 없으면 Agree 리턴
	 * 폴리시 약관이 로그인 약관 리스트에 모두 포함되어있지 않으면 None 리턴
	 * 하나라도 미동의 일때 Disagree 리턴, 모두 동의 일때만 Agree 리턴
	 * @param loginTermsList 로그인 시 받은 약관 리스트
	 * @param policy 폴리시
	 * @return 0 : NONE ,1 : AGREE, 2: DISAGREE
	 */
	@Override
	public int getPolicyStatus(List<NXToyTerm> loginTermsList, @NonNull final NXPPolicy policy) {

		List<NXToyTerm> policyTermsList = policy.getTermsList();
		if(policyTermsList.isEmpty())
			return 1;

		HashMap<Integer, NXToyTerm> loginTermsMap = NXPTermsManager.getInstance().termsListToTermsMap(loginTermsList);
		// Status 0 means the policy refers to terms the login list does not know, so agreement
		// cannot be judged.
		if(isAllIncludedTermsFromPolicy(loginTermsMap, policyTermsList) == false) {
			return 0;
		}

		// Any isAgree value other than 1 counts as disagreement. Example: policy [1, 2] with login
		// 1 agreed and 2 at isAgree 0 returns 2, and with both agreed returns 1.
		for (NXToyTerm term : policyTermsList) {
			NXToyTerm loginTerm = loginTermsMap.get(term.termID);
			if(loginTerm == null)
				continue;

			boolean isAgreement = (loginTerm.isAgree == 1);
			if(!isAgreement)
				return 2;
		}

		return 1;
	}

	/**
	 * Shows a notice explaining why the phone permission is wanted, and reports whether the user
	 * chose to continue. It does not request the permission itself. The work is posted to the UI
	 * thread because it builds views and a dialog.
	 */
	public void showPermissionNoticeDialog(@NonNull final Activity activity, final NPListener listener) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String permission = "";
				// The permission is picked by SDK level, as elsewhere in this class:
				// READ_PHONE_STATE up to Q, READ_PHONE_NUMBERS after.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
					permission = Manifest.permission.READ_PHONE_STATE;
				} else {
					permission = Manifest.permission.READ_PHONE_NUMBERS;
				}
				String[] deniedPermissions = new String[1];
				deniedPermissions[0] = permission;
				boolean shouldShowRequestPermissionRationale = NUIRuntimePermission.INSTANCE.shouldShowRequestPermissionRationale(activity, deniedPermissions);
				// When no rationale is to be shown, the dialog is skipped and success code 0 is
				// reported, so the caller goes straight on to the permission request.
				if(!shouldShowRequestPermissionRationale){
					if (listener != null) {
						NXToyResult nxToyResult = new NXToyResult(0, "", "");
						listener.onResult(nxToyResult);
					}
					return;
				}

				NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);
				String confirmMessageTop = localeManager.getString(R.string.npres_phone_number_collection_policy_msg_top);
				String confirmMessage = localeManager.getString(R.string.npres_phone_number_collection_policy_msg);
				String confirmMessageBottom = localeManager.getString(R.string.npres_phone_number_collection_policy_msg_bottom);

				LayoutInflater inflater = activity.getLayoutInflater();
				View dialogLayout = inflater.inflate(R.layout.nui_alert_dialog_permission_confirm, null);
				final Button agreeButton = (Button)dialogLayout.findViewById(R.id.permissionAgreeButton);
				final Button disagreeButton = (Button)dialogLayout.findViewById(R.id.permissionDisagreeButton);
				TextView permissionConfirmMessageTopView = (TextView)dialogLayout.findViewById(R.id.permissionConfirmMessageTop);
				TextView permissionConfirmMessageView = (TextView)dialogLayout.findViewById(R.id.permissionConfirmMessage);
				TextView permissionConfirmMessageBottomView = (TextView)dialogLayout.findViewById(R.id.permissionConfirmMessageBottom);
				permissionConfirmMessageTopView.setText(confirmMessageTop);
				permissionConfirmMessageView.setText(confirmMessage);
				permissionConfirmMessageView.setTypeface(permissionConfirmMessageView.getTypeface(), Typeface.BOLD);
				permissionConfirmMessageBottomView.setText(confirmMessageBottom);
				agreeButton.setText(localeManager.getString(R.string.npterms_agree_btn));
				disagreeButton.setText(localeManager.getString(R.string.npterms_disagree_btn));

				// One denial result shared by the disagree button and by cancelling the dialog.
				final NXToyResult nxDenyEmailResult = new NXToyResult(NXToyErrorCode.PERMISSION_DENIED.getCode(), localeManager.getString(R.string.npres_runtime_permission_denied_msg), localeManager.getString(R.string.npres_runtime_permission_denied_msg));

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				AlertDialog alertDialog = builder.setView(dialogLayout).create();

				// The dialog on screen is the one returned by builder.show(). The outside-touch
				// setting and all listeners below are attached to that instance.
				alertDialog = builder.show();
				// Touches outside the dialog do not close it. Back still cancels, which is
				// reported as denial through the cancel listener.
				alertDialog.setCanceledOnTouchOutside(false);
				final AlertDialog finalAlertDialog = alertDialog;
				// Agree reports success code 0 before dismissing, so the caller can request the
				// permission next.
				agreeButton.setOnClickListener(new NUIClickListener() {

					@Override
					protected void onSwallowClick(@NonNull View v) {
						if (listener != null) {
							listener.onResult(new NXToyResult(0, "", ""));
						}

						finalAlertDialog.dismiss();
					}
				});
				disagreeButton.setOnClickListener(new NUIClickListener() {

					@Override
					protected void onSwallowClick(@NonNull View v) {
						if (listener != null) {
							listener.onResult(nxDenyEmailResult);
						}

						finalAlertDialog.dismiss();
					}
				});
				// Cancelling, for example with back, is treated like the disagree button.
				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (listener != null) {
							listener.onResult(nxDenyEmailResult);
						}

						finalAlertDialog.dismiss();
					}
				});
			}
		});

	}

	/**
	 * Each phone-number call builds a new V2 policy implementation, so no state carries over
	 * between calls.
	 */
	public void getPhoneNumberPolicy(Activity activity, String phoneNumber, final NPListener listener) {
		NXPPhoneNumberPolicy phoneNumberPolicy = createPhoneNumberPolicy();
		phoneNumberPolicy.getPolicy(activity, phoneNumber, listener);
	}

	public void putPhoneNumberPolicy(String phoneNumber, final NPListener listener) {
		NXPPhoneNumberPolicy phoneNumberPolicy = createPhoneNumberPolicy();
		phoneNumberPolicy.putPolicy(phoneNumber, listener);
	}

	public void deletePhoneNumberPolicy(String phoneNumber, final NPListener listener) {
		NXPPhoneNumberPolicy phoneNumberPolicy = createPhoneNumberPolicy();
		phoneNumberPolicy.deletePolicy(phoneNumber, listener);
	}

	/**
	 * Tries to collect and register the device phone number. It checks platform support and that
	 * the manifest declares the permission, shows the notice dialog, requests the permission,
	 * reads the number, and puts the phone-number policy. Each failure reports
	 * FAILED_GET_PHONE_NUMBER or PERMISSION_DENIED instead.
	 */
	private void collectionPhoneNumberIfAvailable(final Activity activity, final NPListener listener) {

		// GPG(HPE) 플랫폼에서는 Permission을 사용할 수 없음.
		if (NXPGooglePlayGamesUtil.isHpePlatform(activity)) {
			ToyLog.dd("Not supported permission with GPG platform.(CollectionPhoneNumber)");
			if (listener != null) {
				listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
			}
			return;
		}

		// manifest에 수집권한 사용 설정되어 있는지 확인
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
			if (!NUIRuntimePermission.INSTANCE.isPermissionFromManifest(activity, Manifest.permission.READ_PHONE_STATE)) {
				if (listener != null) {
					listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
				}
				return;
			}
		} else {
			if(!NUIRuntimePermission.INSTANCE.isPermissionFromManifest(activity, Manifest.permission.READ_PHONE_NUMBERS)){
				if(listener != null){
					listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
				}
				return;
			}
		}

		// The per-user preference flag is keyed by this user id. The session is dereferenced
		// without a null check.
		final String npsn = NXToySessionManager.getInstance().getSession().getUserId();
		final NPListener myListener = new NPListener() {
			@Override
			public void onResult(NXToyResult nxToyResult) {
				ToyLog.d("collectPhoneNumber Result : " + nxToyResult.toString());

				// On denial, the user's flag is set to false and the registration is deleted with
				// an empty number. The caller then gets PERMISSION_DENIED whatever the delete
				// returned.
				if (nxToyResult.errorCode == NXToyErrorCode.PERMISSION_DENIED.getCode()) {
					ToyLog.d("Read phone state permission denied. errorText : " + nxToyResult.errorText);

					NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(npsn, false);
					deletePhoneNumberPolicy("", new NPListener() {
								@Override
								public void onResult(NXToyResult nxToyResult) {
									if (listener != null) {
										listener.onResult(new NXToyResult(NXToyErrorCode.PERMISSION_DENIED.getCode(), "", ""));
									}
								}
					});

					return;
				}

				NXToyPhoneNumberResult phoneNumberResult = (NXToyPhoneNumberResult) nxToyResult;
				String phoneNumber = phoneNumberResult.result.phoneNumber;
				// Permission was granted but no number could be read, so the flag is cleared and
				// nothing is registered.
				if (NXStringUtil.isNull(phoneNumber)) {
					ToyLog.d("Not found phone number. errorText : " + nxToyResult.errorText);

					NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(npsn, false);

					if (listener != null) {
						listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
					}
					return;
				}

				// The put result goes straight to the caller's listener.
				putPhoneNumberPolicy(phoneNumber, listener);
			}
		};

		// Permission is checked first because the number can only be read while it is granted.
		// Otherwise phoneNumber stays "".
		boolean isPermisssionAllowed;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
			isPermisssionAllowed = NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_STATE);
		} else {
			isPermisssionAllowed = NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_NUMBERS);
		}

		boolean isPermisssionRequested = NXToyCommonPreferenceController.getInstance().hasPhoneNumberFlag(npsn);
		String phoneNumber = isPermisssionAllowed ? NXTelephonyUtil.getPhoneNumber(activity) : "";
		// The method gives up without any dialog only when the flag is absent and no number is
		// readable. For example, a denied permission with no flag fails here. A present flag, or a
		// readable number, goes on to the notice dialog.
		if (!isPermisssionRequested && NXStringUtil.isNull(phoneNumber)) {
			if (listener != null) {
				listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
			}

			return;
		}

		// A declined notice goes to myListener, which treats PERMISSION_DENIED as a denial.
		// Acceptance moves on to the system permission request.
		NPListener requestCallback = new NPListener() {
			@Override
			public void onResult(NXToyResult nxToyResult) {
				if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.value) {
					myListener.onResult(nxToyResult);
					return;
				}

				getPhoneNumberAfterGrantPermission(activity, myListener);
			}
		};

		showPermissionNoticeDialog(activity, requestCallback);

	}

	/**
	 * Requests the phone permission for this SDK level and, once granted, reads the number. The
	 * listener gets PERMISSION_DENIED, FAILED_GET_PHONE_NUMBER, or success code 0 with an
	 * NXToyPhoneNumberResult carrying the number.
	 */
	public void getPhoneNumberAfterGrantPermission(final Activity activity, final NPListener listener) {
		String[] strings = {};
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
			strings = new String[]{ Manifest.permission.READ_PHONE_STATE };

		} else {
			strings = new String[]{ Manifest.permission.READ_PHONE_NUMBERS };
		}

		// The locale manager is fetched before the asynchronous request so the callback can build
		// localized denial text.
		final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
		NUIRuntimePermission.INSTANCE.requestPermissionsWithoutExplanation(activity, strings, NUIPermissionRequestCodes.REQUEST_PHONE_NUMBER_PERMISSION.getCode(), new Function3<Integer, String[], int[], Unit>() {
					@Override
					public Unit invoke(Integer requestCode, String[] strings, int[] grantResults) {
						// An empty grant array is treated like a denial, and only the first entry
						// is checked because only one permission is requested.
						if (grantResults.length < 1 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
							NXToyResult nxToyResult = new NXToyResult();
							nxToyResult.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
							nxToyResult.errorText = localeManager.getString(R.string.npres_runtime_permission_denied_msg);
							nxToyResult.errorDetail = localeManager.getString(R.string.npres_runtime_permission_denied_msg);

							ToyLog.d("failed to get permission. " + nxToyResult);

							if (listener != null) {
								listener.onResult(nxToyResult);
							}
							return Unit.INSTANCE;
						}

						String phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);
						// The success result is built first. It is sent only if the number turns
						// out non-empty.
						NXToyPhoneNumberResult phoneNumberResult = new NXToyPhoneNumberResult(0, "success", "");
						phoneNumberResult.result.phoneNumber = phoneNumber;

						if (NXStringUtil.isNull(phoneNumber)) {

							if (listener != null) {
								listener.onResult(new NXToyPhoneNumberResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "Not found phone number", ""));
							}
							return Unit.INSTANCE;
						}

						if (listener != null) {
							listener.onResult(phoneNumberResult);
						}

						return Unit.INSTANCE;
					}
				}
		);
	}

	/**
	 * Reports whether SMS is enabled, taken from the phone-number policy's isSubscription field.
	 * Outside the Korea locale, or when the phone permission is missing, the result carries
	 * isEnable false without any server call.
	 */
	public void getSmsEnabled(final Activity activity, final NPListener listener) {
		NXToyGetSmsEnabledResult getSmsEnabledResult = new NXToyGetSmsEnabledResult(0, "", "");
		getSmsEnabledResult.requestTag = NXToyRequestTag.GetSmsEnabled.getValue();
		getSmsEnabledResult.result.isEnable = false;

		final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
		// Non-Korea locales get a success result with isEnable false.
		if (localeManager.getCountry() != NXLocale.COUNTRY.Korea) {
			if (listener != null) {
				listener.onResult(getSmsEnabledResult);
			}
			return;
		}

		boolean isPermisssionAllowed = true;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
			isPermisssionAllowed = NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_STATE);
		} else {
			isPermisssionAllowed = NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_NUMBERS);
		}
		// Without the permission the number cannot be read, so PERMISSION_DENIED is returned. The
		// error fields are filled only when there is a listener to receive them.
		if (isPermisssionAllowed == false) {
			if(listener != null) {
				getSmsEnabledResult.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
				getSmsEnabledResult.errorText = localeManager.getString(R.string.npres_runtime_permission_denied_common_msg);
				listener.onResult(getSmsEnabledResult);
			}

			return;
		}

		String phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);
		getPhoneNumberPolicy(activity, phoneNumber, new NPListener() {
			@Override
			public void onResult(NXToyResult nxToyResult) {
				// The server's error fields are copied first, so a failure passes through with
				// isEnable still false.
				getSmsEnabledResult.errorCode = nxToyResult.errorCode;
				getSmsEnabledResult.errorText = nxToyResult.errorText;
				getSmsEnabledResult.errorDetail = nxToyResult.errorDetail;

				if (nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
					NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)nxToyResult;
					// Only an isSubscription value of exactly 1 counts as enabled. Example: 1
					// gives true, while 0 or 2 gives false.
					getSmsEnabledResult.result.isEnable = (phoneNumberPolicyResult.result.isSubscription == 1) ? true : false;
				}

				if (listener != null) {
					listener.onResult(getSmsEnabledResult);
				}
			}
		});
	}

	private NXPPhoneNumberPolicy createPhoneNumberPolicy(){
		return new NXPPhoneNumberPolicyImplV2();

	}

	/**
	 * With a null activity the method returns without ever calling listener. The request uses the
	 * application context.
	 */
	public void getEmailPolicy(Activity activity, final NPListener listener) {
		ToyLog.d("EmailPolicy V2(Get)");

		if(activity == null) {
			return;
		}

		NXPEmailPolicyImplV2 EmailPolicyV2 = new NXPEmailPolicyImplV2();
		EmailPolicyV2.getPolicy(activity.getApplicationContext(), listener);
	}

	public void putEmailPolicy(String emailId, final NPListener listener) {
		ToyLog.d("EmailPolicy V2(Put)");
		NXPEmailPolicyImplV2 EmailPolicyV2 = new NXPEmailPolicyImplV2();
		EmailPolicyV2.putPolicy(emailId,listener);

	}

	public void deleteEmailPolicy(String emailId, @Nullable final NPListener listener) {
		ToyLog.d("EmailPolicy V2(Delete)");
		NXPEmailPolicyImplV2 EmailPolicyV2 = new NXPEmailPolicyImplV2();
		EmailPolicyV2.deletePolicy(emailId,listener);
	}

	/**
	 * Loads the funds settlement policy and shows the dialog that matches its status: 2 opens the
	 * settlement dialog, 1 opens the item confirm dialog, and anything else returns at once. Every
	 * result, including dialog outcomes, is passed through makeFundsSettlementPolicyResult so it
	 * carries the item name, price and product id.
	 */
	public void showFundsSettlement(final Activity activity, final String itemName, final String itemPrice, final String productId, final NPListener listener) {
		NXToySession session = NXToySessionManager.getInstance().getSession();
		NXToyLoginType currentLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(session.getType());
		// A session that is not logged in gets TOYSERVER_AUTH_NOT_VALID with the localized
		// user-info failure text. No request is made.
		if(currentLoginType == NXToyLoginType.LoginTypeNotLogined) {
			if (listener != null) {
				NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
				String errorMessage = localeManager.getString(R.string.npres_get_userinfo_fail);
				NXToyResult errorResult = makeFundsSettlementPolicyResult(new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), errorMessage, ""), itemName, itemPrice, productId);
				listener.onResult(errorResult);
			}
			return;
		}

		// Final wrapper handed to both dialogs so their outcomes get the same item fields as
		// direct results.
		final NPListener resultListener = new NPListener() {
			@Override
			public void onResult(NXToyResult nxToyResult) {
				if (listener != null) {
					listener.onResult(makeFundsSettlementPolicyResult(nxToyResult, itemName, itemPrice, productId));
				}
			}
		};

		NPListener npListener = new NPListener() {
			@Override
			public void onResult(NXToyResult nxToyResult) {
				NXToyFundsSettlementPolicyResult settlementResult = makeFundsSettlementPolicyResult(nxToyResult, itemName, itemPrice, productId);

				if (settlementResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
					ToyLog.d("Method Name : showFundsSettlement : error result : "+settlementResult);

					if (listener != null) {
						listener.onResult(settlementResult);
					}

					return;
				}

				NXPPolicy policy = settlementResult.result.policy;
				// A successful response without a policy is returned to the caller as is, and no
				// dialog is shown.
				if (policy == null) {
					if (listener != null) {
						listener.onResult(settlementResult);
					}

					return;
				}

				if(policy.getStatus() == 2){
					NPFundsSettlementDialog dialog = NPFundsSettlementDialog.newInsatnce(activity, itemName, itemPrice);
					dialog.setResultListener(resultListener);
					dialog.setPolicyTerms(policy.getTermsList());
					dialog.showDialog(activity, "NPFundsSettlementDialog");
				}else if(policy.getStatus() == 1){
					NPFundsSettlementItemConfirmDialog dialog = NPFundsSettlementItemConfirmDialog.newInstance(activity, itemName, itemPrice);
					// Confirm and close both report through the same wrapper, so the caller tells
					// them apart only by the result the dialog supplies.
					dialog.setResultListener(new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
						@Override
						public void onConfirm(NXToyResult nxToyResult) {
							if (resultListener != null) {
								resultListener.onResult(nxToyResult);
							}
						}

						@Override
						public void onClose(NXToyResult nxToyResult) {
							if (resultListener != null) {
								resultListener.onResult(nxToyResult);
							}
						}
					});
					dialog.setPolicyTerms(policy.getTermsList());
					dialog.showDialog(activity, "NPFundsSettlementItemConfirmDialog");
				}else{
					if (listener != null) {
						listener.onResult(settlementResult);
					}
				}
			}
		};

		NXPFundsSettlementPolicy fundsSettlementPolicy = createFundsSettlementPolicy();
		fundsSettlementPolicy.getPolicy(activity, npListener);
	}

	/**
	 * Sends the given birth value through a new funds settlement implementation and relays the
	 * result.
	 */
	public void putFundsSettlementPolicy(Context applicationContext, String birth, final NPListener listener) {
		NXPFundsSettlementPolicy fundsSettlementPolicy = createFundsSettlementPolicy();
		fundsSettlementPolicy.putPolicy(applicationContext, birth, new NPListener() {
			@Override
			public void onResult(NXToyResult nxToyResult) {
				if (listener != null) {
					listener.onResult(nxToyResult);
				}
			}
		});
	}

	private NXPFundsSettlementPolicy createFundsSettlementPolicy(){
		return new NXPFundsSettlementPolicyImplV2();

	}

	/**
	 * If the result is already an NXToyFundsSettlementPolicyResult, that same object is updated
	 * and returned. Otherwise a new one receives a copy of the error code, text and detail. The
	 * request tag is set to GetPolicyList, and item strings that NXStringUtil.isNull flags are
	 * replaced by "".
	 */
	private NXToyFundsSettlementPolicyResult makeFundsSettlementPolicyResult(NXToyResult nxToyResult, String itemName, String itemPrice, String productId) {
		NXToyFundsSettlementPolicyResult settlementResult = null;

		if (nxToyResult instanceof NXToyFundsSettlementPolicyResult) {
			settlementResult = (NXToyFundsSettlementPolicyResult) nxToyResult;
		} else {
			settlementResult = new NXToyFundsSettlementPolicyResult();
			settlementResult.errorCode = nxToyResult.errorCode;
			settlementResult.errorText = nxToyResult.errorText;
			settlementResult.errorDetail = nxToyResult.errorDetail;
		}

		settlementResult.requestTag = NXToyRequestTag.GetPolicyList.getValue();
		settlementResult.result.itemName = NXStringUtil.isNull(itemName) ? "" : itemName;
		settlementResult.result.itemPrice = NXStringUtil.isNull(itemPrice) ? "" : itemPrice;
		settlementResult.result.productId = NXStringUtil.isNull(productId) ? "" : productId;

		return settlementResult;
	}

	/**
	 * Returns the user's push settings. When the user is not logged in, TOYSERVER_AUTH_NOT_VALID
	 * is returned without a call to NUIPush.
	 */
	public void getPushPolicy(Context applicationContext, final NPListener listener) {

		NXToyGetPushPolicyResult nxErrorResult = null;
		NXToySession session = NXToySessionManager.getInstance().getSession();
		int loginType = session.getType();
		if (loginType == NXToyLoginType.LoginTypeNotLogined.getValue()) {
			nxErrorResult = new NXToyGetPushPolicyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user", "not logged in user");
			if (listener != null) {
				listener.onResult(nxErrorResult);
			}
			return;
		}

		NUIPush.Companion.getInstance().getPolicy(applicationContext, new Function2<NUIError, NUIPushPolicies, Unit>() {
			@Override
			public Unit invoke(NUIError nuiError, NUIPushPolicies nuiPushPolicies) {

				if (nuiError != null && nuiError.getCode() != NXToyErrorCode.SUCCESS.getCode()) {
					NXToyGetPushPolicyResult getPushPolicyResult = null;

					// A user with no push registration gets a result built with the default
					// constructor whose ad and night flags are both false, instead of an error.
					if( nuiError.getCode() == NUIPushErrorCode.NotRegisteredNpsn.getValue()){
						getPushPolicyResult = new NXToyGetPushPolicyResult();

						NPPushPolicies npPushPolicies = new NPPushPolicies();
						npPushPolicies.setEnableAdPolicy(false);
						npPushPolicies.setEnableNightPolicy(false);
						getPushPolicyResult.result.policies = npPushPolicies;
					} else {
						getPushPolicyResult = new NXToyGetPushPolicyResult(nuiError.getCode(), nuiError.getMessage(), nuiError.getDetail());
					}

					if (listener != null) {
						listener.onResult(getPushPolicyResult);
					}
					return Unit.INSTANCE;
				}

				if (listener != null) {

					NXToyGetPushPolicyResult getPushPolicyResult = new NXToyGetPushPolicyResult();
					// The UI-layer policies are converted through their string form.
					getPushPolicyResult.result.policies = NPPushPolicies.from(nuiPushPolicies.toString());
					listener.onResult(getPushPolicyResult);
				}
				return Unit.INSTANCE;
			}
		});
	}


	/**
	 * Writes push settings through NUIPush after converting them to the UI type via their string
	 * form. A null argument gives ParameterInvalid without any call. The final result is tagged
	 * SetPushPolicy.
	 */
	public void setPushPolicy(Context applicationContext, final NPPushPolicies nxPushPolicies, final NPListener listener) {

		if(nxPushPolicies == null) {
			NXToyResult errorResult =  new NXToyResult(NUIPushErrorCode.ParameterInvalid.getValue(), NUIPushErrorCode.ParameterInvalid.getMessage(), NUIPushErrorCode.ParameterInvalid.getMessage(), NXToyRequestTag.SetPushPolicy.getValue());
			if(listener != null)
			{
				listener.onResult(errorResult);
			}
			return;
		}

		NUIPushPolicies nuiPushPolicies = NUIPushPolicies.from(nxPushPolicies.toString());

		NUIPush.Companion.getInstance().setPolicy(applicationContext, nuiPushPolicies, new Function1<NUIError, Unit>() {
			@Override
			public Unit invoke(NUIError nuiError) {
				// Only a successful write with game-specific policies sends the TOY_AppPushChange
				// stat log. Ad and night changes alone log nothing.
				if(nuiError.getCode() == NXToyErrorCode.SUCCESS.getCode() && !nxPushPolicies.getGamePolicyList().isEmpty()) {
					List<Map<String, String>> policyArray = new ArrayList<>();

					for(NPPushPolicy each : nxPushPolicies.getGamePolicyList()) {
						Map<String, String> eachPolicy = new HashMap<>();
						String key = each.getKey();
						String enable = Boolean.toString(each.getEnable());
						String name = each.getName();
						eachPolicy.put("apppushpolicykey", key);
						eachPolicy.put("apppushflag", enable);
						eachPolicy.put("apppushpolicyname", name);

						// The category is encoded as a JSON string and stored as one string value
						// in the per-policy map, because that map holds only strings.
						Map<String, Object> pushPolicyCategory = new HashMap<>();
						pushPolicyCategory.put("apppushpolicycategoryid", each.getCategory().categoryId);
						pushPolicyCategory.put("apppushpolicytitle", each.getCategory().title);
						eachPolicy.put("apppushpolicycategory", NXPJsonUtil.INSTANCE.toJsonString(pushPolicyCategory));

						policyArray.add(eachPolicy);
					}

					Map<String, Object> pushPolicyInfo = new HashMap<>();
					pushPolicyInfo.put("toyserviceid", NXPApplicationConfigManager.getInstance().getServiceId());
					pushPolicyInfo.put("apppushpolicyarray", policyArray);

					NXLog.getInstance().sendNXLog("TOY_AppPushChange", NXJsonUtil.toJsonString(pushPolicyInfo));
				}

				// Despite its name, errorResult also carries the success code and is always
				// reported.
				NXToyResult errorResult =  new NXToyResult(nuiError.getCode(), nuiError.getMessage(), nuiError.getDetail(), NXToyRequestTag.SetPushPolicy.getValue());
				if(listener != null)
				{
					listener.onResult(errorResult);
				}
				return Unit.INSTANCE;
			}
		});
	}

	/**
	 * Reads the ad text message setting from the first type 1 policy in the policy list. enable is
	 * true only when its status is 1. A missing session login, an empty list, or no type 1 policy
	 * each produce a distinct error code.
	 */
	public void getAdMessagePolicy(@NonNull Context applicationContext, @NonNull NXPGetAdMessagePolicyListener listener) {

		NXToySession session = NXToySessionManager.getInstance().getSession();
		NXToyLoginType currentLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(session.getType());
		if (currentLoginType == NXToyLoginType.LoginTypeNotLogined) {
			listener.onResult(
					new NXPGetAdMessagePolicyResult(
						NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
						"not logged in user."
					)
			);
			return;
		}

		getPolicyListV2(applicationContext, (nxToyResult) -> {
			if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
				listener.onResult(
						new NXPGetAdMessagePolicyResult(
								nxToyResult.errorCode,
								nxToyResult.errorText,
								nxToyResult.errorDetail
						)
				);
				return;
			}

			List<NXPPolicy> policyList = ((NXToyGetPolicyListResult)nxToyResult).result.policyList;

			// A successful fetch can still contain no policies. That is reported as
			// CODE_POLICY_SETTING_NOT_FOUND, not success.
			if (policyList == null || policyList.isEmpty()) {
				listener.onResult(
						new NXPGetAdMessagePolicyResult(
								NXToyErrorCode.CODE_POLICY_SETTING_NOT_FOUND.getCode(),
								"The policy setting is not found."
						)
				);
				return;
			}

			for (NXPPolicy policy : policyList) {
				if (policy.getType() == 1) {
					NXPGetAdMessagePolicyResult result = new NXPGetAdMessagePolicyResult();
					result.result.name = policy.getTitle();
					result.result.enable = (policy.getStatus() == 1);

					listener.onResult(result);

					return;
				}
			}

			listener.onResult(
					new NXPGetAdMessagePolicyResult(
							NXToyErrorCode.CODE_POLICY_AD_MESSAGE_SETTING_NOT_FOUND.getCode(),
							"The Advertisement text message setting for the policy setting is not found."
					)
			);

		});

	}

	/**
	 * Turns the ad text setting (first type 1 policy) on or off. It skips the call when the
	 * setting already matches, rejects users whose login terms do not cover the policy, asks for
	 * any missing term agreement and phone permission, reads the number, then deletes the
	 * registration to turn it off or puts it to turn it on.
	 */
	public void setAdMessagePolicy(@NonNull Activity activity, boolean enable, @NonNull NPListener listener) {
		NXToySession session = NXToySessionManager.getInstance().getSession();
		NXToyLoginType currentLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(session.getType());
		if (currentLoginType == NXToyLoginType.LoginTypeNotLogined) {
			listener.onResult(
					new NXToyResult(
							NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
							"not logged in user."
					)
			);
			return;
		}

		getPolicyListV2(activity, (nxToyResult) -> {
			if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
				listener.onResult(
						new NXToyResult(
								nxToyResult.errorCode,
								nxToyResult.errorText,
								nxToyResult.errorDetail
						)
				);
				return;
			}

			List<NXPPolicy> policyList = ((NXToyGetPolicyListResult)nxToyResult).result.policyList;

			if (policyList == null || policyList.isEmpty()) {
				listener.onResult(
						new NXToyResult(
								NXToyErrorCode.CODE_POLICY_SETTING_NOT_FOUND.getCode(),
								"The policy setting is not found."
						)
				);

				return;
			}

			NXPPolicy adTextPolicy = null;

			for (NXPPolicy policy : policyList) {
				if (policy.getType() == 1) {
					adTextPolicy = policy;
					break;
				}
			}

			if (adTextPolicy == null) {
				listener.onResult(
						new NXToyResult(
								NXToyErrorCode.CODE_POLICY_AD_MESSAGE_SETTING_NOT_FOUND.getCode(),
								"The Advertisement text message setting for the policy setting is not found."
						)
				);
				return;
			}

			// No change is needed when status 1 meets enable true, or status 0 or 2 meets enable
			// false. Example: status 2 with enable false returns success without any request.
			if (
					(adTextPolicy.getStatus() == 1 && enable)
							||
							((adTextPolicy.getStatus() == 2 || adTextPolicy.getStatus() == 0) && !enable)

			) {
				listener.onResult(new NXToyResult());
				return;
			}

			NXPTermsManager termsManager = NXPTermsManager.getInstance();
			List<NXToyTerm> loginTermsList = termsManager.getLoginTermsList();

			// From here on, the decision rests on the user's login-term agreement, not on the
			// server status.
			int policyStatus = getPolicyStatus(loginTermsList, adTextPolicy);

			NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

			// Status 0 means some of the policy's terms are missing from the login terms, so the
			// user cannot take part.
			if (policyStatus == 0) {
				listener.onResult(new NXToyResult(NXToyErrorCode.CODE_POLICY_NONRECIPIENT_USER.getCode(), localeManager.getString(R.string.npres_policy_terms_not_using_msg)));
				return;
			}

			boolean hasPhonePermission;
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
				hasPhonePermission = NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity.getApplicationContext() ,Manifest.permission.READ_PHONE_STATE);
			} else {
				hasPhonePermission = NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity.getApplicationContext() ,Manifest.permission.READ_PHONE_NUMBERS);
			}

			// Any failure of the final put or delete is reported with its code and the shared SMS
			// error text. Success becomes a default NXToyResult.
			NPListener resultListener = new NPListener() {
				@Override
				public void onResult(NXToyResult nxToyResult) {
					if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
						listener.onResult(
								new NXToyResult(
										nxToyResult.errorCode,
										localeManager.getString(R.string.npres_push_sms_error)
								)
						);

						return;
					}

					listener.onResult(
							new NXToyResult()
					);
				}
			};

			// A final copy is kept because adTextPolicy is assigned in the loop and cannot be
			// captured by the inner class.
			final NXPPolicy targetPolicy = adTextPolicy;

			final NPListener phoneNumberResultAndGetSmsListener = new NPListener() {
				@Override
				public void onResult(NXToyResult nxToyResult) {
					// Failing to get the number is reported with the phone-number message and
					// clears the user's flag.
					if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
						listener.onResult(
								new NXToyResult(
										nxToyResult.errorCode,
										localeManager.getString(R.string.npres_phone_number_not_using_msg)
								)
						);

						NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(NXToySessionManager.getInstance().getSession().getUserId(), false);

						return;
					}

					NXToyPhoneNumberResult phoneNumberResult = (NXToyPhoneNumberResult)nxToyResult;

					// Server status 1 reaches this point only when enable is false, so deletion
					// turns the setting off. Any other status is turned on with a put.
					if (targetPolicy.getStatus() == 1) {
						deletePhoneNumberPolicy(phoneNumberResult.result.phoneNumber, resultListener);
					} else {
						putPhoneNumberPolicy(phoneNumberResult.result.phoneNumber, resultListener);
					}
				}
			};

			// Continues after the notice dialog. A decline goes to the number handler as a
			// failure, and acceptance requests the permission.
			NPListener phoneNumberInputListener = new NPListener() {
				@Override
				public void onResult(NXToyResult nxToyResult) {
					if(nxToyResult.errorCode != NXToyErrorCode.SUCCESS.value){
						phoneNumberResultAndGetSmsListener.onResult(nxToyResult);
						return;
					}

					getPhoneNumberAfterGrantPermission(activity, phoneNumberResultAndGetSmsListener);
				}
			};
			
			// The policy's term list is replaced with the matching login-side terms, which carry
			// agreement flags, before it is passed to the agreement dialog.
			adTextPolicy.setTermsList(getInstance().getPolicyTermsListFromLoginTermsList(loginTermsList, adTextPolicy));

            // Status 2 means some linked term is not agreed, so the user must accept those terms
            // before the number is collected.
            if (policyStatus == 2) {


                termsManager.showTermsAgreementFromPolicyDialog(activity, adTextPolicy.getTermsList(), loginTermsList, new NPListener() {
                    @Override
                    public void onResult(NXToyResult nxToyResult) {
                        if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            listener.onResult(
                                    new NXToyResult(
                                            nxToyResult.errorCode,
                                            localeManager.getString(R.string.npres_push_sms_error)
                                    )
                            );

                            return;
                        }

                        if (!hasPhonePermission) {
                            showPermissionNoticeDialog(activity, phoneNumberInputListener);
                        } else {
                            getPhoneNumberAfterGrantPermission(activity, phoneNumberResultAndGetSmsListener);
                        }
                    }
                });

            } else {
                // Status 1: all terms are agreed. Without permission, the notice dialog leads to
                // the permission request. With permission, the number is read directly.
                if (!hasPhonePermission) {
                    showPermissionNoticeDialog(activity, phoneNumberInputListener);
                } else {
                    String phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);
                    if(NXStringUtil.isNull(phoneNumber)){
                        listener.onResult(
                                new NXToyResult(
                                        NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(),
                                        localeManager.getString(R.string.npres_phone_number_not_using_msg)
                                )
                        );

                        return;
                    }

                    if (adTextPolicy.getStatus() == 1) {
                        deletePhoneNumberPolicy(NXTelephonyUtil.getPhoneNumber(activity), resultListener);
                    } else {
                        putPhoneNumberPolicy(NXTelephonyUtil.getPhoneNumber(activity), resultListener);
                    }
                }
            }
		});
	}

	/**
	 * Delegate form of the policy-list fetch. The result is turned into an NUIError plus a list,
	 * which is empty instead of null when the result is not a policy-list result or carries no
	 * list.
	 */
	@Override
	public void getPolicyListV2(@NonNull Context context, final @NonNull Function2<? super NUIError, ? super List<NXPPolicy>, Unit> listener) {
		getPolicyListV2(context, new NPListener() {
			@Override
			public void onResult(NXToyResult nxToyResult) {
				NUIError nuiError = new NUIError(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail, null);
				List<NXPPolicy> policyList = new ArrayList<>();
				if(nxToyResult instanceof NXToyGetPolicyListResult){
					NXToyGetPolicyListResult getPolicyListResult = (NXToyGetPolicyListResult)nxToyResult;
					policyList = getPolicyListResult.result.policyList;
					if(policyList == null){
						policyList = new ArrayList<>();
					}
				}
				listener.invoke(nuiError, policyList);
			}
		});
	}

	/**
	 * Delegate form of setPushPolicy. A null argument is passed on as null, so the caller gets the
	 * ParameterInvalid error through the NUIError.
	 */
	@Override
	public void setPushPolicy(@NonNull Context context, @Nullable NUIPushPolicies nuiPushPolicies,
							  final @Nullable Function1<? super NUIError, Unit> listener) {
		NPPushPolicies pushPolicies = null;
		if(nuiPushPolicies != null){
			pushPolicies = NPPushPolicies.from(nuiPushPolicies.toString());
		}
		setPushPolicy(context, pushPolicies, new NPListener() {
			@Override
			public void onResult(NXToyResult nxToyResult) {
				NUIError nuiError = new NUIError(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail, null);
				if(listener != null){
					listener.invoke(nuiError);
				}
			}
		});
	}

	/**
	 * Delegate form of phone-number deletion. It reports subscription and toast flags from an
	 * NXToyPhoneNumberPolicyResult, and zeros for any other result type.
	 */
	@Override
	public void deletePhoneNumberPolicy(@NonNull String phoneNumber, final @NonNull
	Function4<? super NUIError, ? super Integer,? super Integer,? super Integer, Unit> listener) {
		deletePhoneNumberPolicy(phoneNumber, new NPListener() {
			@Override
			public void onResult(NXToyResult nxToyResult) {
				NUIError nuiError = new NUIError(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail);

				int isSubscription = 0;
				int isAgreeToast = 0;
				int isDisagreeToast = 0;
				if(nxToyResult instanceof NXToyPhoneNumberPolicyResult){
					NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)nxToyResult;

					isSubscription = phoneNumberPolicyResult.result.isSubscription;
					isAgreeToast = phoneNumberPolicyResult.result.policy.isAgreeToast();
					isDisagreeToast = phoneNumberPolicyResult.result.policy.isDisagreeToast();
				}
				listener.invoke(nuiError, isSubscription, isAgreeToast, isDisagreeToast);
			}
		});
	}

	/**
	 * Same adaptation as the delete form, for registering a phone number.
	 */
	@Override
	public void putPhoneNumberPolicy(@NonNull String phoneNumber, final@NonNull
	Function4<? super NUIError, ? super Integer,? super Integer,? super Integer, Unit> listener) {
		putPhoneNumberPolicy(phoneNumber, new NPListener() {
			@Override
			public void onResult(NXToyResult nxToyResult) {
				NUIError nuiError = new NUIError(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail);

				int isSubscription = 0;
				int isAgreeToast = 0;
				int isDisagreeToast = 0;
				if(nxToyResult instanceof NXToyPhoneNumberPolicyResult){
					NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)nxToyResult;

					isSubscription = phoneNumberPolicyResult.result.isSubscription;
					isAgreeToast = phoneNumberPolicyResult.result.policy.isAgreeToast();
					isDisagreeToast = phoneNumberPolicyResult.result.policy.isDisagreeToast();
				}
				listener.invoke(nuiError, isSubscription, isAgreeToast, isDisagreeToast);
			}
		});
	}

	/**
	 * Delegate form of the permission request and number read. The number is "" when the result is
	 * not an NXToyPhoneNumberResult, for example on denial.
	 */
	@Override
	public void getPhoneNumberAfterGrantPermission(@NonNull Activity activity, final @NonNull
	Function2<? super NUIError, ? super String, Unit> listener) {
		getPhoneNumberAfterGrantPermission(activity, new NPListener() {
			@Override
			public void onResult(NXToyResult nxToyResult) {
				NUIError nuiError = new NUIError(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail);
				String phoneNumber = "";
				if(nxToyResult instanceof NXToyPhoneNumberResult){
					phoneNumber = ((NXToyPhoneNumberResult)nxToyResult).result.phoneNumber;
				}
				listener.invoke(nuiError, phoneNumber);
			}
		});
	}

	/**
	 * Delegate form of the notice dialog. Agreement arrives as an NUIError with code 0, and a
	 * decline or cancel arrives as PERMISSION_DENIED.
	 */
	@Override
	public void showPermissionNoticeDialog(@NonNull Activity activity,
										   final @NonNull Function1<? super NUIError, Unit> listener) {
		showPermissionNoticeDialog(activity, new NPListener() {
			@Override
			public void onResult(NXToyResult nxToyResult) {
				NUIError nuiError = new NUIError(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail);
				listener.invoke(nuiError);
			}
		});
	}

	/**
	 * Delegate form of email deletion. Subscription and toast flags are read from an
	 * NXToyEmailPolicyResult, and are zero otherwise.
	 */
	@Override
	public void deleteEmailPolicy(@NonNull String email, final @NonNull
	Function4<? super NUIError, ? super Integer,? super Integer,? super Integer, Unit> listener) {
		deleteEmailPolicy(email, new NPListener() {
			@Override
			public void onResult(NXToyResult nxToyResult) {
				NUIError nuiError = new NUIError(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail);

				int isSubscription = 0;
				int isAgreeToast = 0;
				int isDisagreeToast = 0;
				if(nxToyResult instanceof NXToyEmailPolicyResult){
					NXToyEmailPolicyResult emailPolicyResult = (NXToyEmailPolicyResult)nxToyResult;

					isSubscription = emailPolicyResult.result.isSubscription;
					isAgreeToast = emailPolicyResult.result.policy.isAgreeToast();
					isDisagreeToast = emailPolicyResult.result.policy.isDisagreeToast();
				}
				listener.invoke(nuiError, isSubscription, isAgreeToast, isDisagreeToast);
			}
		});
	}

	/**
	 * Same adaptation as the delete form, for registering an email address.
	 */
	@Override
	public void putEmailPolicy(@NonNull String email, final @NonNull
	Function4<? super NUIError, ? super Integer,? super Integer,? super Integer, Unit> listener) {
		putEmailPolicy(email, new NPListener() {
			@Override
			public void onResult(NXToyResult nxToyResult) {
				NUIError nuiError = new NUIError(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail);

				int isSubscription = 0;
				int isAgreeToast = 0;
				int isDisagreeToast = 0;
				if(nxToyResult instanceof NXToyEmailPolicyResult){
					NXToyEmailPolicyResult emailPolicyResult = (NXToyEmailPolicyResult)nxToyResult;

					isSubscription = emailPolicyResult.result.isSubscription;
					isAgreeToast = emailPolicyResult.result.policy.isAgreeToast();
					isDisagreeToast = emailPolicyResult.result.policy.isDisagreeToast();
				}
				listener.invoke(nuiError, isSubscription, isAgreeToast, isDisagreeToast);
			}
		});
	}
}
