/*
 * Single entry point for terms-of-service work: fetching term lists, recording agreement, and
 * showing agreement or detail screens. Each operation that needs the server or a screen builds a
 * fresh NXPTerms through createTermsImpl and delegates to it. createTermsImpl picks the
 * GDPR-wrapped implementation only when the given list holds a GDPR term. The remaining methods
 * are list helpers that read NXToyTerm objects, and some change them in place, judging agreement
 * by the optional and isAgree constants declared here. The two TermsManagerDelegate overrides
 * adapt legacy listener results into NUIError for Kotlin function callers.
 */
package com.callalin.platform.ui.auth.terms;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCollectionsUtil;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.analytics.eventkeys.NUIEventKeys;
import com.callalin.platform.ui.auth.terms.impl.NUIGDPRTerms;
import com.callalin.platform.ui.auth.terms.impl.NXPTermsV2;
import com.callalin.platform.ui.auth.terms.interfaces.NXPTerms;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.push.TermsManagerDelegate;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.util.NUIThemeUtils;
import com.callalin.platform.ui.web.NUIWebInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;

public class NXPTermsManager implements TermsManagerDelegate {
    /**
     * volatile together with the second null check inside the lock makes getInstance create only
     * one instance even when threads race.
     */
    private static volatile NXPTermsManager instance;

    /**
     * Values of NXToyTerm.optional: 0 marks a term that must be agreed and 1 a term that may be
     * declined.
     */
    public static final int TERMS_TYPE_REQUIRED = 0;
    public static final int TERMS_TYPE_OPTIONAL = 1;
    /**
     * Values of NXToyTerm.isAgree; they belong to a different field than the constants above even
     * though both sets use 0.
     */
    public static final int TERMS_NONE = 0;
    public static final int TERMS_AGREE = 1;
    public static final int TERMS_DISAGREE = 2;

    public static NXPTermsManager getInstance() {
        if (instance == null) {
            synchronized (NXPTermsManager.class) {
                if (instance == null) {
                    instance = new NXPTermsManager();
                }
            }
        }

        return instance;
    }

    private NXPTermsManager() {
    }

    /**
     * Starts from NXPTermsV2 and wraps it once in NUIGDPRTerms if any term has GDPR exposure; the
     * loop stops at the first such term, so several GDPR terms still give a single wrapper. A null
     * or empty list, as the list queries pass, always yields plain NXPTermsV2.
     */
    private NXPTerms createTermsImpl(@Nullable List<NXToyTerm> termsList) {
        NXPTerms impl = new NXPTermsV2();

        if (NXCollectionsUtil.isNullOrEmpty(termsList)) {
            return impl;
        }

        for (NXToyTerm term : termsList) {
            if (term.getExposureType() == NXToyTerm.ExposureType.GDPR) {
                impl = new NUIGDPRTerms(impl);
                break;
            }
        }

        return impl;
    }

    // 약관 목록 조회 메소드
    public void getTermsList(final NUILegacyListener listener) {
        final NXPTerms termsImpl = createTermsImpl(null);
        termsImpl.getTermsList(listener);
    }

    public void getTermsListByGameToken(@NonNull NXPAuthRequestCredential authRequestCredential, final NUILegacyListener listener) {
        final NXPTerms termsImpl = createTermsImpl(null);
        termsImpl.getTermsListByGameToken(authRequestCredential, listener);
    }

    public void agree(List<NXToyTerm> termsList, String pgToken, String iivKey, final NXPTerms.NXPAgreeTermsListener handler) {
        final NXPTerms termsImpl = createTermsImpl(termsList);
        termsImpl.agree(termsList, pgToken, iivKey, handler);
    }

    // 게임톡토큰 업데이트 없이 약관이용 동의만 하는 메소드
    public void agreeTermsWithoutUpdateToyToken(List<NXToyTerm> termsList, NUILegacyListener listener) {
        final NXPTerms termsImpl = createTermsImpl(termsList);
        termsImpl.agreeTermsWithoutUpdateToyToken(termsList, listener);
    }

    // 약관 동의 화면 노출
    public void goTermsAgree(Activity activity, List<NXToyTerm> termsList, boolean alert, final NXPProviderAuthenticationInfo authenticationInfo, final NUILegacyListener listener, NXPTerms.NXPUpdateNpTokenCallback updateTokenCallback) {
        // The TermsAgree tracking event is sent on every call, before the screen is shown.
        sendRegistrationCompleteNXLog(activity);

        String pgToken = null;
        // Only a valid ticket becomes pgToken; otherwise null is passed on.
        if (authenticationInfo != null && authenticationInfo.hasValidTicket()) {
            pgToken = authenticationInfo.getTicket();
        }

        final NXPTerms termsImpl = createTermsImpl(termsList);
        termsImpl.show(activity, termsList, alert, pgToken, listener, updateTokenCallback);
    }

    // 약관 상세보기
    public void showTermsDetail(Activity activity, int termsID) {
        // Loads /term/<id> adapted to the current color system without a title bar; the titled
        // variant below loads /term/text/<id> with the given title instead.
        final String url = NUIThemeUtils.toCurrentColorSystemUrl(getPageServerURL() + "/term/" + termsID, activity);
        final NUIWebInfo webInfo = new NUIWebInfo(url);
        webInfo.setHasTitleBar(false);
        NUIWeb.showWeb(activity, webInfo, true, null);
    }

    public void showTermsDetail(Activity activity, String title, int termsID) {
        final String url = getPageServerURL() + "/term/text/" + termsID;
        final NUIWebInfo webInfo = new NUIWebInfo(url);
        webInfo.setTitle(title);
        NUIWeb.showWeb(activity, webInfo, true, null);
    }

    private String getPageServerURL() {
        final NXPApplicationConfigManager configManager = NXPApplicationConfigManager.getInstance();
        return configManager.getServerURL(NXPApplicationConfigInterface.ServerType.Page);
    }

    public void getTermsList(final List<NXToyTerm> loginTermsList, final NUILegacyListener listener) {
        // Fetches the current list but reports the login list: on success the result's terms are
        // replaced by loginTermsList with titles refreshed from the fetched copy.
        getTermsList(result -> {
            // Without a listener the fetched result is only logged and dropped.
            if (listener == null) {
                ToyLog.d("NUILegacyListener is null");
                return;
            }

            if (result.errorCode != AuthErrorCode.Success.value) {
                String errorMsg = "Get terms list errorCode : " + result.errorCode + " / errorText : " + result.errorText;
                ToyLog.d(errorMsg);
                listener.onResult(result);
                return;
            }

            // The cast relies on a successful response being a terms-list result.
            NXToyTermsListResult termsListResult = (NXToyTermsListResult) result;
            NXToyTermsListResult.ResultSet resultSet = termsListResult.result;
            List<NXToyTerm> termsList = resultSet.terms;

            termsList = compareCurrentTermsListToLoginTermsList(termsList, loginTermsList);
            resultSet.terms = termsList;
            listener.onResult(termsListResult);
        });
    }

    public void getTermsList(NXPAuthRequestCredential authRequestCredential, @NonNull NUILegacyListener listener) {
        // Unlike the overload above, every result reaches the listener unchanged, and failures are
        // also logged.
        getTermsListByGameToken(authRequestCredential, (result) -> {
            if (result.errorCode != AuthErrorCode.Success.value) {
                String errorMsg = "Get terms list errorCode : " + result.errorCode + " / errorText : " + result.errorText;
                ToyLog.d(errorMsg);
            }

            listener.onResult(result);
        });
    }

    /**
     * Copies titles from currentList onto the matching loginTermsList entries by termID, changing
     * those objects; login terms with no match keep their title, and current terms with no login
     * match are ignored. For current [{3, "A"}] and login [{3, "old"}, {5, "B"}], the result is
     * [{3, "A"}, {5, "B"}]. With duplicate IDs in currentList the later entry wins, and a null
     * login list yields a new empty list.
     */
    private List<NXToyTerm> compareCurrentTermsListToLoginTermsList(List<NXToyTerm> currentList, List<NXToyTerm> loginTermsList) {
        if (currentList == null) {
            currentList = new ArrayList<>();
        }

        if (loginTermsList == null) {
            loginTermsList = new ArrayList<>();
        }

        HashMap<Integer, NXToyTerm> currentTermsMap = new HashMap<>();
        for (NXToyTerm term : currentList) {
            currentTermsMap.put(term.termID, term);
        }

        for (NXToyTerm term : loginTermsList) {
            NXToyTerm tempTerm = currentTermsMap.get(term.termID);
            if (tempTerm != null) {
                term.title = tempTerm.title;
            }
        }

        return loginTermsList;
    }

    public void checkAdditionalTermsFromEnterToy(final Activity activity, final List<NXToyTerm> agreeTermsList, int activateAdvertiseTerm, final NUILegacyListener listener, NXPTerms.NXPUpdateNpTokenCallback updateTokenCallback) {
        // When nothing is left to answer, the listener gets a new NXToyResult tagged EnterToy and
        // no screen is shown.
        if (didCheckAllTerms(agreeTermsList)) {
            NXToyResult result = new NXToyResult();
            result.requestTag = NXToyRequestTag.EnterToy.getValue();
            listener.onResult(result);
            return;
        }

        // alert is true and no authentication info is passed, so goTermsAgree uses a null pgToken.
        goTermsAgree(activity, agreeTermsList, true, null, listener, updateTokenCallback);
    }

    public List<NXToyTerm> getLoginTermsList() {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        if (session != null) {
            return session.getLoginTermsList();
        }

        // Without a session an immutable empty list is returned, so callers must not add to it.
        return Collections.emptyList();
    }

    public void showTermsAgreementFromPolicyDialog(final Activity activity, final List<NXToyTerm> agreeTermsList, final List<NXToyTerm> joinTermsList, final NUILegacyListener listener) {
        final NXPTerms termsImpl = createTermsImpl(joinTermsList);
        termsImpl.showTermsAgreementDialogForPolicy(activity, agreeTermsList, joinTermsList, listener);
    }

    /**
     * True when every term has been answered: required terms must be agreed, while optional terms
     * accept either answer but not TERMS_NONE. A null or empty list counts as done. For example,
     * an optional term with isAgree 2 passes and one with 0 fails; a term whose optional is
     * neither 0 nor 1 is ignored.
     */
    public boolean didCheckAllTerms(List<NXToyTerm> termsList) {
        if (termsList == null || termsList.isEmpty()) {
            return true;
        }

        for (NXToyTerm term : termsList) {
            if (term.optional == TERMS_TYPE_REQUIRED && term.isAgree != TERMS_AGREE) {
                return false;
            }

            if (term.optional == TERMS_TYPE_OPTIONAL && term.isAgree == TERMS_NONE) {
                return false;
            }
        }

        return true;
    }

    /**
     * Marks as agreed each term of the first list whose termID appears in the second; the other
     * terms keep their isAgree. The first list's objects are changed in place and the same list is
     * returned.
     */
    public List<NXToyTerm> changeTermsAgreementStatus(List<NXToyTerm> disagreeAllTermsList, List<NXToyTerm> agreeRequiredTermsList) {
        HashMap<Integer, NXToyTerm> agreeRequiredTermsMap = termsListToTermsMap(agreeRequiredTermsList);

        for (NXToyTerm term : disagreeAllTermsList) {
            if (agreeRequiredTermsMap.containsKey(term.termID)) {
                term.isAgree = TERMS_AGREE;
            }
        }

        return disagreeAllTermsList;
    }

    /**
     * Later entries with the same termID replace earlier ones.
     */
    public HashMap<Integer, NXToyTerm> termsListToTermsMap(List<NXToyTerm> termsList) {
        HashMap<Integer, NXToyTerm> termsMap = new HashMap<>();

        if (termsList == null || termsList.isEmpty()) {
            return termsMap;
        }

        for (NXToyTerm term : termsList) {
            termsMap.put(term.termID, term);
        }

        return termsMap;
    }

    /**
     * Looser than didCheckAllTerms: optional terms are not checked at all, and a null or empty
     * list counts as agreed.
     */
    public boolean isAgreeAllRequiredTerms(List<NXToyTerm> termsList) {
        if (termsList == null || termsList.isEmpty()) {
            return true;
        }

        for (NXToyTerm term : termsList) {
            if (term.optional == TERMS_TYPE_REQUIRED && term.isAgree != TERMS_AGREE) {   // 필수 약관 1개라도 비동의시
                return false;
            }
        }

        return true;
    }

    public void showPushAgreementToastIfNeeded(Activity activity, List<NXToyTerm> optionalTermsList) {
        if (optionalTermsList == null || optionalTermsList.isEmpty()) {
            return;
        }

        Context context = NUILocaleManager.localizedContext(activity);
        String adPushToastTextFormat = null;
        String nightPushToastTextFormat = null;

        // Picks at most one ad format and one night format, each from the first agreed term whose
        // type list contains the matching marker; a single term may supply both.
        for (NXToyTerm term : optionalTermsList) {
            List<String> types = term.type;

            if (types == null || types.isEmpty()) {
                continue;
            }

            for (String type : term.type) {
                if (type.equals("adToast")) {
                    if (adPushToastTextFormat == null && term.isAgree == TERMS_AGREE) {
                        adPushToastTextFormat = context.getString(R.string.npres_ad_information_toast_on);
                    }
                } else if (type.equals("nightToast")) {
                    if (nightPushToastTextFormat == null && term.isAgree == TERMS_AGREE) {
                        nightPushToastTextFormat = context.getString(R.string.npres_night_push_receive_on);
                    }
                }
            }

            // Scanning stops once both formats are found.
            if (NXStringUtil.isNotEmpty(adPushToastTextFormat) && NXStringUtil.isNotEmpty(nightPushToastTextFormat)) {
                break;
            }
        }

        // Each format takes the company name and then today's date as yyyy.MM.dd; when both apply,
        // the ad toast is shown before the night toast.
        String date = NXDateUtil.getCurrentTimeFormat("yyyy.MM.dd");
        String defaultCompanyName = context.getString(R.string.npres_default_company_name);
        String companyName = NXPApplicationConfigManager.getInstance().getCompanyName(defaultCompanyName);
        // One authentication environment forces a fixed company name over the configured or
        // default one.
        if (NXPAuthenticationEnvironment.GAMANIA == NXPService.INSTANCE.getAuthenticationEnvironment()) {
            companyName = "Gamania";
        }
        Context appContext = activity.getApplicationContext();

        if (NXStringUtil.isNotEmpty(adPushToastTextFormat)) {
            String toastMessage = NXStringUtil.formatString(adPushToastTextFormat, companyName, date);
            NXToastUtil.show(appContext, toastMessage, Toast.LENGTH_SHORT);
        }

        if (NXStringUtil.isNotEmpty(nightPushToastTextFormat)) {
            String toastMessage = NXStringUtil.formatString(nightPushToastTextFormat, companyName, date);
            NXToastUtil.show(appContext, toastMessage, Toast.LENGTH_SHORT);
        }
    }

    private void sendRegistrationCompleteNXLog(Activity activity) {
        // 회원가입 완료 시간 로그 전송
        String time = NXDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0);
        // The event carries a single time entry, formatted as a timestamp with milliseconds and a
        // literal Z.
        Map<String, String> logData = new HashMap<>();
        logData.put("time", time);
        NUIEventKeys.INSTANCE.trackingEvent(activity.getApplicationContext(), "TermsAgree", logData);
    }

    /**
     * The context is ignored; the result is passed to the handler when one is given.
     */
    @Override
    public void agreeTermsWithoutUpdateToyToken(@NonNull Context context, @Nullable List<NXToyTerm> termsList, @Nullable Function1<? super NUIError, Unit> handlerMessage) {
        agreeTermsWithoutUpdateToyToken(termsList, resultSet -> {
            if (handlerMessage != null) {
                handlerMessage.invoke(new NUIError(resultSet.errorCode, resultSet.errorText, resultSet.errorDetail));
            }
        });
    }

    @Override
    public void showTermsAgreementFromPolicyDialog(@NonNull Activity activity, @Nullable List<NXToyTerm> agreeTermsList, @Nullable List<NXToyTerm> requiredTermsList, @NonNull Function1<? super NUIError, Unit> handlerMessage) {
        // Unlike the override above, handlerMessage is not null-checked here because the parameter
        // is declared @NonNull.
        showTermsAgreementFromPolicyDialog(activity, agreeTermsList, requiredTermsList, resultSet -> {
            handlerMessage.invoke(new NUIError(resultSet.errorCode, resultSet.errorText, resultSet.errorDetail));
        });
    }
}
