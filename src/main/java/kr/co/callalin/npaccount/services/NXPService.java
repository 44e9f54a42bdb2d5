/*
 * Runs start-up against the toy server and keeps the service settings it sends back. enterToy
 * waits for an advertising id, then either replays a cached maintenance response that has not yet
 * expired or sends a fresh enter request. The response is saved into this singleton and into
 * preferences, then pushed through a chain of listener decorators. Each decorator does one step
 * (exact-alarm prompt, game-center connect, Ngsm and livestream setup, network ping, OTP check,
 * ban handling, user-activity detection, terms agreement) and then hands a result on. The chain
 * ends in handleInitializeInfoResult, which fires the one-shot initialize callback. The saved
 * service record then answers the queries about sign-in environment, account deletion and feature
 * flags.
 */
package kr.co.callalin.npaccount.services;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXPBoltRequestPostmanCache;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.INXPService;
import com.callalin.npaccount.R;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.push.NUIUserActivityDetection;
import com.callalin.platform.ui.push.NUIUserActivitySharedPreference;

import java.lang.ref.WeakReference;

import kotlin.Unit;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.util.NXAdsUtil;
import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.request.NXPCheckMaintenanceRequest;
import kr.co.callalin.npaccount.auth.request.NXToyEnterToyRequest;
import kr.co.callalin.npaccount.auth.result.NXPCheckMaintenanceResult;
import kr.co.callalin.npaccount.auth.result.NXPToyInitialInfoResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.CheckMaintenanceResult;
import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLorralorUsage;
import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.internal.model.ToyMaintenanceInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyEve;
import kr.co.callalin.npaccount.auth.result.model.NXPToyInSign;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyService;
import kr.co.callalin.npaccount.auth.util.NXPIdentifierUtil;
import kr.co.callalin.npaccount.games.NXPGames;
import kr.co.callalin.npaccount.listener.NXPCheckMaintenanceListener;
import kr.co.callalin.npaccount.listener.NXPToyInitializeListener;
import kr.co.callalin.npaccount.livestream.NXPLivestream;
import kr.co.callalin.npaccount.maintenance.NXPToyServiceMaintenanceData;
import kr.co.callalin.npaccount.ping.NXPToyPing;
import kr.co.callalin.npaccount.security.NXPNgsm;
import kr.co.callalin.npaccount.services.internal.EnterToyResultCache;
import kr.co.callalin.npaccount.sns.NXPGameCenterManager;
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Process-wide singleton reached through getInstance(). Its fields are filled by enterToy and
 * saveToyBaseInfo and read by every query method, so those queries give defaults (false, UNKNOWN,
 * empty) until a response with a service record has been saved.
 */
public class NXPService implements INXPService {
    /**
     * When this finalizer runs, it drops the service, inSign, context and auth manager held by the
     * singleton. After that, isLoaded() reports false until enterToy saves a new response.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            LazyHolder.INSTANCE.currentService = null;
            LazyHolder.INSTANCE.applicationContext = null;
            LazyHolder.INSTANCE.authManager = null;
            LazyHolder.INSTANCE.inSign = null;
        }
    };

    /**
     * Service record from the latest enter response. It is replaced on each save, and it can be
     * set back to null when a response has no service.
     */
    private @Nullable
    NXToyService currentService;
    /**
     * Sign-up flags from the latest enter response. They are read only by useKrpcSimpleSignUp and
     * useArenaSimpleSignUp.
     */
    private @Nullable
    NXPToyInSign inSign;
    /**
     * Application context taken from the activity in enterToy. Using it instead of the activity
     * keeps this long-lived singleton from holding the activity.
     */
    private @Nullable Context applicationContext;
    /**
     * Set in enterToy and read by getAuthenticationEnvironment for the country check, so that
     * query relies on enterToy having run first.
     */
    private NXToyLocaleManager localeManager;
    private NXToyAuthManager authManager;
    /**
     * Pending initialize callback. handleInitializeInfoResult consumes it once and then clears it.
     */
    private NXPToyInitializeListener initializeListener;

    public static NXPService getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE only on the first getInstance() call, and class
     * initialization makes that creation thread-safe.
     */
    private static class LazyHolder {
        private static final NXPService INSTANCE = new NXPService();
    }

    private NXPService() {}

    /**
     * Final link of the start-up chain. It turns whatever result reached it into an
     * NXPToyInitialInfoResult for the caller's listener.
     */
    private void handleInitializeInfoResult(NXToyResult result) {

        // The listener is copied and the field cleared before anything else, so each callback
        // fires at most once. A later enterToy call can then install a new one without the old one
        // firing again.
        NXPToyInitializeListener initializeListener = this.initializeListener;
        this.initializeListener = null;

        NXPToyInitialInfoResult initialInfoResult = new NXPToyInitialInfoResult();

        // Note. 하위 방어로직
        if (result.errorCode != AuthErrorCode.Success.value && result instanceof EnterToyResult) {
            // Maintenance and penalty data are copied only for a failed EnterToyResult. A result
            // built by an earlier decorator, or a success, carries neither.
            EnterToyResult.ResultSet resultSet = ((EnterToyResult) result).result;
            ToyMaintenanceInfo maintenanceInfo = resultSet.maintenanceInfo;
            if (maintenanceInfo != null) {
                initialInfoResult.result.maintenanceData = new NXPToyServiceMaintenanceData(
                        maintenanceInfo.category, maintenanceInfo.detailType,
                        maintenanceInfo.startTime, maintenanceInfo.finishTime);
            }

            // Penalty info is added only for the common-block error code, even when the response
            // holds penalty data for another error.
            if (result.errorCode == AuthErrorCode.NsrrsCommonBlock.value) {
                NsrrsPenaltyInfo nsrrsPenaltyInfo = resultSet.nsrrsPenaltyInfo;
                if (nsrrsPenaltyInfo != null) {
                    initialInfoResult.result.nsrrsPenaltyInfo = new NXPToyNsrrsPenaltyInfo(nsrrsPenaltyInfo.type);
                }
            }
        }

        // The table fetch runs on every completion, success or failure, before the caller is told
        // the result.
        com.callalin.core_ktx.service.NXPService.INSTANCE.fetchGtable(null);

        // Error code, text and detail are copied from the incoming result unchanged. The request
        // tag is always set to EnterToy, whichever decorator produced the result.
        initialInfoResult.errorCode = result.errorCode;
        initialInfoResult.errorDetail = result.errorDetail;
        initialInfoResult.errorText = result.errorText;
        initialInfoResult.requestTag = NXToyRequestTag.EnterToy.getValue();

        // With no listener registered (for example a second completion after the first consumed
        // it), the result is built but dropped.
        if (initializeListener != null) {
            ToyLog.it(NXToyIntegrationTestCode.InitializeCallback, "invoke initialize callback");
            initializeListener.onResult(initialInfoResult);
        }
    }

    /**
     * True once a saved enter response carried a service record.
     */
    public boolean isLoaded() {
        return this.currentService != null;
    }

    /**
     * Starts SDK initialization. The result arrives only through initializeListener, after the
     * full decorator chain has run.
     */
    public void enterToy(@NonNull Activity activity, final NXPToyInitializeListener initializeListener) {

        // The listener and managers are stored before any request goes out, because the response
        // path reads these fields.
        this.initializeListener = initializeListener;
        applicationContext = activity.getApplicationContext();

        authManager = NXToyAuthManager.getInstance();
        localeManager = NXToyLocaleManager.getInstance(applicationContext);

        // 앱 초기화시점에 유저 정보 삭제
        if (NXPApplicationConfigManager.getInstance().getDeleteUserOnInitialize()) {
            NXToySessionManager.getInstance().onUpdateUser(null);
        }

        // The enter request must wait for an advertising id. If none is cached, it waits for the
        // caching call to finish, and it proceeds whatever that call returns.
        String ads = NXAdsUtil.getCachedAdvertisingId();
        if (NXStringUtil.isNotEmpty(ads)) {
            requestEnterToyCache(activity);
        } else {
            NXAdsUtil.getAdvertisingIdAfterCaching(applicationContext, (result) -> {
                requestEnterToyCache(activity);
            });
        }
    }

    /**
     * Looks for a stored maintenance response and replays it while it is still within its window,
     * which keeps the server from being asked again during maintenance.
     */
    private void requestEnterToyCache(@NonNull Activity activity) {

        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();

        String cacheEnterToyResultJsonString = preference.getCacheEnterToyResultJsonString();
        if (!NXStringUtil.isNullOrBlank(cacheEnterToyResultJsonString)) {

            // The cache holds two JSON layers: an outer record with the next sending time and an
            // inner string that is the serialized EnterToyResult.
            EnterToyResultCache cache = NXJsonUtil.fromObject(cacheEnterToyResultJsonString, EnterToyResultCache.class);
            // Replays only while the next sending time is still in the future. The replayed result
            // goes through the same handling and decorator chain as a live response.
            if (cache.getNextSendingTime() > System.currentTimeMillis()) {
                ToyLog.it(NXToyIntegrationTestCode.Maintenance, "Maintenance. Remain response cache expire millisecond time is " + (cache.getNextSendingTime() - System.currentTimeMillis()) + ", country is " + NXToyCommonPreferenceController.getInstance().getCountry());
                handleEnterToyResultResponse(activity, NXJsonUtil.fromObject(cache.getEnterToyResultJsonString(), EnterToyResult.class), this::handleInitializeInfoResult);
                return;
            }

            // An expired cache entry is removed before a fresh request is sent.
            preference.removeCacheEnterToyResultJsonString();
        }

        requestEnterToy(activity);
    }

    /**
     * Sends the live enter request with the SIM network codes, and caches the response when the
     * server reports maintenance or overload.
     */
    private void requestEnterToy(@NonNull Activity activity) {

        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();

        String simMCC = NXTelephonyUtil.getMcc(applicationContext);
        String simMNC = NXTelephonyUtil.getMnc(applicationContext);

        // The MNC is parsed into a local before the MCC is parsed, so the two are either both set
        // or both left at 0. For example, "450" and "05" give 450 and 5, while a non-numeric MNC
        // leaves both at 0. A null code counts as 0.
        int mcc = 0, mnc = 0;
        try {
            int parsedMnc = simMNC == null ? 0 : Integer.parseInt(simMNC);
            mcc = simMCC == null ? 0 : Integer.parseInt(simMCC);
            mnc = parsedMnc;
        } catch (Exception e) {

        }

        // The raw strings, null included, are stored whether or not parsing worked.
        preference.setMNC(simMNC);
        preference.setMCC(simMCC);

        // 카카오 초기화
        NXPKakaoSocialManager.getInstance().startKakao(activity);

        NXToyEnterToyRequest request = new NXToyEnterToyRequest(mnc, mcc);
        NXToyRequestPostman.getInstance().postRequest(request, resultGroup -> {

            EnterToyResult enterToyResult = ((EnterToyResult) resultGroup);

            // Only console maintenance and server-too-busy count as maintenance. Every other code,
            // success included, is not cached.
            boolean isMaintenance;
            switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(enterToyResult.errorCode)) {
                case TOYSERVER_CONSOLE_MAINTENANCE:
                case TOYSERVER_TOO_BUSY:
                    isMaintenance = true;
                    break;
                default:
                    isMaintenance = false;
                    break;
            }


            if (isMaintenance) {
                // The cache record is built with the current time. How getNextSendingTime is
                // derived from it is left to EnterToyResultCache, which requestEnterToyCache later
                // checks.
                preference.setCacheEnterToyResultJsonString(NXJsonUtil.toJsonString(new EnterToyResultCache(System.currentTimeMillis(), NXJsonUtil.toJsonString(enterToyResult))));
                ToyLog.it(NXToyIntegrationTestCode.Maintenance, "Maintenance. Set expire millisecond time is " + System.currentTimeMillis() + ", country is " + preference.getCountry());
            }

            handleEnterToyResultResponse(activity, enterToyResult, this::handleInitializeInfoResult);
        });
    }

    /**
     * Saves the response, sets log upload, then builds the decorator chain from the inside out and
     * starts it at the outermost decorator. The run order is: exact alarm, third-party connect,
     * Ngsm, livestream, network ping, OTP, ban handler, user-activity detection, result handler,
     * listener.
     */
    private void handleEnterToyResultResponse(Activity activity, EnterToyResult enterToyResult, @NonNull NPListener listener) {

        if (enterToyResult.result != null) {
            // Saving comes first, because the OTP decorator reads the service flags back through
            // NXPService.getInstance().
            saveToyBaseInfo(enterToyResult.result);

            if (currentService != null) {
                // On build version 2, the older logger follows the server's enablePlexLogging
                // flag. Any other build always sends logs.
                if (currentService.buildVer == 2) {
                    ToyLog.setSendToServer(enterToyResult.result.enablePlexLogging);
                } else {
                    ToyLog.setSendToServer(true);
                }

                // The newer logger ends up with the same value: it is off only when the build
                // version is 2 and plex logging is disabled.
                boolean isNewToyLoggingSetting = true;
                if (currentService.buildVer == 2 && !enterToyResult.result.enablePlexLogging) {
                    isNewToyLoggingSetting = false;
                }
                com.callalin.core_ktx.core.log.ToyLog.INSTANCE.setSendToServer(isNewToyLoggingSetting);
            }
        }

        // The login type is read now, before any decorator can sign the user out. The ban handler
        // and ThirdPartyAccountPreProcess therefore see the type the session had when the response
        // arrived.
        int currentLoginType = NXToySessionManager.getInstance().getSession().getType();
        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        NXToySession session = NXToySessionManager.getInstance().getSession();

        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        NPListener initializeResultHandler = new EnterToyResultHandler(activity, listener);
        // Runs activity detection only when the service sets useCollectUserActivity to 1. It hands
        // the result to EnterToyResultHandler after detection finishes, or straight away
        // otherwise.
        NPListener userActivityDetection = (NPListener) (resultGroup -> {
            NXToyService enterToyService = enterToyResult.result.service;
            if (enterToyService != null && enterToyService.useCollectUserActivity == 1) {
                NUIUserActivityDetection uiUserActivityDetection = new NUIUserActivityDetection();
                uiUserActivityDetection.requestActivityDetection(activity, () -> {
                    initializeResultHandler.onResult(resultGroup);
                    return Unit.INSTANCE;
                });
            } else {
                initializeResultHandler.onResult(resultGroup);
            }
        });

        // When the ban handler asks for sign-out, the user is signed out and the chain goes on
        // with an auth-not-valid EnterToyResult carrying the localized failure message. Otherwise
        // the ban handler's result goes on unchanged.
        NXPBanUserHandler banUserHandler = new NXPBanUserHandler(activity, (isSignOut, result) -> {
            if (isSignOut) {
                NXToyAuthManager.getInstance().internalSignOut((signOutResult) -> {
                    ToyLog.d("currentLoginType : " + currentLoginType + " , Result : " + signOutResult);
                    // 에러메시지 안내 후 재시작
                    String errorMsg = localeManager.getString(R.string.npres_get_userinfo_fail);
                    int errCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                    userActivityDetection.onResult(new EnterToyResult(errCode, errorMsg, errorMsg));
                });
            } else {
                userActivityDetection.onResult(result);
            }
        });
        NexonOTPDecorator nexonOTPDecorator = new NexonOTPDecorator(banUserHandler, applicationContext, authManager);
        // The network decorator is given the advertising id and user id as they are when the
        // response arrives. It builds its report id from these.
        UserNetworkQualityMeasurementDecorator UserNetworkQualityMeasurementDecorator = new UserNetworkQualityMeasurementDecorator(nexonOTPDecorator, activity, serviceId, preference.getAdvertisingId(), session.getUserId());
        // A missing service record yields null livestream usage, which is passed to the livestream
        // initializer as is.
        NXPLivestreamUsage livestreamUsage = enterToyResult.result.service == null ? null : enterToyResult.result.service.livestreamUsage;
        LivestreamInitializationDecorator livestreamInitializationDecorator = new LivestreamInitializationDecorator(activity.getApplicationContext(), livestreamUsage, UserNetworkQualityMeasurementDecorator);
        NgsmInitializationDecorator ngsmInitializationDecorator = new NgsmInitializationDecorator(activity, livestreamInitializationDecorator);
        ThirdPartyAccountPreProcess thirdPartyAccountPreProcess = new ThirdPartyAccountPreProcess(activity, ngsmInitializationDecorator, currentLoginType);
        ExactAlarmActivateDecorator exactAlarmActivateDecorator = new ExactAlarmActivateDecorator(activity, thirdPartyAccountPreProcess);
        // Only the outermost decorator is called. Each one calls the next, some of them after an
        // asynchronous step or a dialog.
        exactAlarmActivateDecorator.onResult(enterToyResult);
    }

    /**
     * Requires both the service OTP flag and a KRPC or TPA sign-in environment. For example,
     * useNexonOTP 1 under ARENA gives false.
     */
    public boolean isAvailableNexonOTP() {
        if (currentService == null) {
            return false;
        }
        NXPAuthenticationEnvironment authEnvironment = getAuthenticationEnvironment();

        return currentService.useNexonOTP == 1 &&
                (authEnvironment == NXPAuthenticationEnvironment.KRPC ||
                        authEnvironment == NXPAuthenticationEnvironment.TPA);
    }

    /**
     * Unlike isAvailableNexonOTP, this checks only the service flag, whatever the environment.
     */
    public boolean useNexonOTP() {
        if (currentService == null) {
            return false;
        }
        return currentService.useNexonOTP == 1;
    }

    /**
     * Reads the KRPC simple sign-up flag from the saved inSign. Only the value 1 counts as
     * enabled.
     */
    public boolean useKrpcSimpleSignUp()
    {
        if (inSign == null) {
            return false;
        }
        return inSign.useKrpcSimpleSignup == 1;
    }

    public boolean useArenaSimpleSignUp()
    {
        if (inSign == null) {
            return false;
        }
        return inSign.useArenaSimpleSignup == 1;
    }

    /**
     * Copies the enter response into fields and preferences. It runs once per handled response,
     * live or cached.
     */
    private void saveToyBaseInfo(EnterToyResult.ResultSet enterToyResultSet) {
        ToyLog.d("Save enterToyResult.");

        // Overwritten on every save. A response without a service clears it, and the query methods
        // fall back to their defaults.
        currentService = enterToyResultSet.service;

        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        // 기본 서비스 정보 저장
        if (currentService != null) {
            preference.setServiceTitle(currentService.title);
            preference.setLoginUIType(currentService.loginUIType);
            preference.setNxkATL(currentService.nxkATL);
            preference.setServiceClientId(currentService.clientId);
            preference.setUseMemberships(NXJsonUtil.toJsonString(currentService.useMemberships));
            preference.setPolicyApiVer(currentService.policyApiVer);
            preference.setTermsApiVer(currentService.termsApiVer);
            preference.setUseTPA(currentService.useTPA == 1);
            preference.setUseGbNpsn(currentService.useGbNpsn == 1);
            preference.setUseGbKrpc(currentService.useGbKrpc == 1);
            preference.setUseGbArena(currentService.useGbArena == 1);
            preference.setUseGbJppc(currentService.useGbJppc == 1);
            preference.setUseGamania(currentService.useGamania == 1);
            preference.setUseBanDialog(currentService.useToyBanDialog == 1);
            preference.setNkMemberAccessCode(currentService.nkMemberAccessCode);
            preference.setUseArenaCSByRegion(currentService.useArenaCSByRegion == 1);
            preference.setUsePlayNow(currentService.usePlayNow == 1);
            new NUIUserActivitySharedPreference(applicationContext).setEnableActivityDetection(currentService.useCollectUserActivity == 1);
        }

        inSign = enterToyResultSet.insign;

        // An ending banner is stored only when one is present. An absent banner leaves the earlier
        // stored value in place.
        NXToyBanner endingBanner = enterToyResultSet.endBanner;
        if (endingBanner != null) {
            preference.setEndingBanner(NXJsonUtil.toJsonString(endingBanner));
        }

        String country = enterToyResultSet.country;
        // On the first response with a country, the country and the initial country both take it.
        // The flag is set afterwards, so later responses leave the stored country alone and only
        // refresh the flag.
        if (NXStringUtil.isNotEmpty(country)) {

            // 국가 플래그가 비어 있으면 서버에서 전달 받은 국가값으로 저장
            if ("".equals(preference.getInitCountryFlag())) {
                preference.setCountry(country);
            }
            // 최초설치 국가 값 저장
            if ("".equals(preference.getInitialCountry())) {
                preference.setInitialCountry(country);
            }

            preference.setInitCountryFlag(country);
        }
        // Stored unconditionally, even when the response carries no region.
        preference.setUserArenaRegion(enterToyResultSet.userArenaRegion);

        NXPToyEve eve = enterToyResultSet.eve;
        // Both the domain and the API endpoint come from the same eve block and are stored only
        // when it is present.
        if (eve != null) {
            preference.setEveDomain(eve.domain);
            preference.setEveGApi(enterToyResultSet.eve.gapi);
        }
    }

    /**
     * Asks the server whether the given game server is under maintenance. It checks locally first,
     * and each path reports to the listener exactly once.
     */
    public void checkMaintenance(@NonNull String gameServerCode, @NonNull NXPCheckMaintenanceListener listener) {

        int currentLoginType = NXToySessionManager.getInstance().getSession().getType();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        // A session without a valid login type fails with auth-not-valid before any request is
        // sent.
        if (!NXToyLoginType.isValidLoginType(currentLoginType)) {
            listener.onResult(new NXPCheckMaintenanceResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), localeManager.getString(R.string.npres_get_userinfo_fail)));
            return;
        }

        if (NXStringUtil.isNullOrEmpty(gameServerCode)) {
            listener.onResult(new NXPCheckMaintenanceResult(NXToyErrorCode.CHECK_MAINTENANCE_INVALID_GAME_SERVER_CODE.getCode(), localeManager.getString(R.string.npres_check_maintenance_invalid_game_server_code)));
            return;
        }

        // 게임 서버 코드 저장
        NXPGames games = NXPGames.getInstance();
        // The game server code is stored before the request goes out, whatever the result turns
        // out to be.
        games.setGameServerCode(gameServerCode);

        NXPCheckMaintenanceRequest request = new NXPCheckMaintenanceRequest();
        // The request is sent through the cache postman, together with the game server code.
        NXPBoltRequestPostmanCache.getInstance().postRequest(request, gameServerCode, (resultGroup) -> {

            NXPCheckMaintenanceResult eventListenerResult = new NXPCheckMaintenanceResult(resultGroup.errorCode, resultGroup.errorText);

            // Every result other than console maintenance is passed on with its code and text
            // alone. Only the maintenance case adds maintenance details.
            if (resultGroup.errorCode != NXToyErrorCode.TOYSERVER_CONSOLE_MAINTENANCE.getCode()) {
                listener.onResult(eventListenerResult);
                return;
            }

            ToyMaintenanceInfo maintenanceInfo = ((CheckMaintenanceResult) resultGroup).result.maintenanceInfo;
            eventListenerResult.result.maintenanceData = new NXPToyServiceMaintenanceData(
                    maintenanceInfo.category, maintenanceInfo.detailType, maintenanceInfo.startTime, maintenanceInfo.finishTime);

            listener.onResult(eventListenerResult);
        });
    }

    /**
     * KRPC and ARENA can always delete. TPA depends on the app config's withdrawal flag, and every
     * other environment, UNKNOWN included, cannot.
     */
    public boolean canDeleteAccount() {
        NXPAuthenticationEnvironment env = getInstance().getAuthenticationEnvironment();
        switch (env) {
            case KRPC:
            case ARENA:
                return true;
            case TPA:
                return NXPApplicationConfigManager.getInstance().getNexonAccountWithdrawalEnabled();
            default:
                return false;
        }
    }

    /**
     * Same as canDeleteAccount but without ARENA, so a global account gives false here.
     */
    public boolean canDeleteKRPCAccount() {
        NXPAuthenticationEnvironment env = getAuthenticationEnvironment();
        switch (env) {
            case KRPC:
                return true;
            case TPA:
                return NXPApplicationConfigManager.getInstance().getNexonAccountWithdrawalEnabled();
            default:
                return false;
        }
    }

    /**
     * Only the ARENA environment gives true.
     */
    public boolean canDeleteGlobalAccount() {
        NXPAuthenticationEnvironment env = getAuthenticationEnvironment();
        switch (env) {
            case ARENA:
                return true;
            default:
                return false;
        }
    }
    @NonNull
    @Override
    public NXPAuthenticationEnvironment getAuthenticationEnvironment() {
        if (currentService == null) {
            ToyLog.e("service information not found");
            return NXPAuthenticationEnvironment.UNKNOWN;
        }
        // Checked first, so useGamania 1 wins over every other flag.
        if (currentService.useGamania == 1) {
            return NXPAuthenticationEnvironment.GAMANIA;
        }
        // 토이 자체 소셜을 사용할지 소셜 프로바이더를 사용할지 플래그값 체크
        if (currentService.useGbNpsn == 1) {
            // The country comes from the localeManager field that enterToy sets.
            NXLocale.COUNTRY country = localeManager.getCountry();
            // 각 권역에 대한 리전타입 찾기
            if (currentService.useGbKrpc == 1 && (currentService.useRegionLock == 1 || country == NXLocale.COUNTRY.Korea)) {
                return NXPAuthenticationEnvironment.KRPC;
            } else if (currentService.useGbJppc == 1 && (currentService.useRegionLock == 1 || country == NXLocale.COUNTRY.Japan)) {
                return NXPAuthenticationEnvironment.JPPC;
            } else if (currentService.useGbArena == 1) {
                return NXPAuthenticationEnvironment.ARENA;
            } else {
                ToyLog.d("enterToy server response, useGbKrpc:" + currentService.useGbKrpc + ", useGbJppc:" + currentService.useGbJppc + ", useGbArena:" + currentService.useGbArena + ", membershipList:" + currentService.useMemberships);
                return NXPAuthenticationEnvironment.TOYNPSN;
            }
        } else if (currentService.useTPA == 1) {
            return NXPAuthenticationEnvironment.TPA;
        } else {
            return NXPAuthenticationEnvironment.TOYNPSN;
        }
    }

    /**
     * Never returns null. Without a service or usage block it gives a usage built with all three
     * values at 0.
     */
    public NXPLorralorUsage getLorralorUsage() {
        if (currentService != null) {
            NXPLorralorUsage lorralorUsage = currentService.lorralorUsage;
            if (lorralorUsage != null) {
                return lorralorUsage;
            }
        }
        return new NXPLorralorUsage(0, 0, 0);
    }

    @NonNull
    @Override
    public String getAppAppAuthLoginIconUrl() {
        if (currentService != null) {
            String appAppAuthLoginIconUrl = currentService.appAppAuthLoginIconUrl;
            return appAppAuthLoginIconUrl != null ? appAppAuthLoginIconUrl : "";
        }

        return "";
    }

    /**
     * Decorator that initializes Ngsm with the numeric service id and continues the chain from the
     * init callback.
     */
    private static class NgsmInitializationDecorator implements NPListener {
        private final NPListener listener;
        private final Activity activity;

        private NgsmInitializationDecorator(@NonNull Activity activity, @NonNull NPListener listener) {
            this.listener = listener;
            this.activity = activity;
        }

        @Override
        public void onResult(final NXToyResult result) {

            int serviceId = 0;
            try {
                // The configured service id is a string and must parse as an int.
                serviceId = Integer.parseInt(NXPApplicationConfigManager.getInstance().getServiceId());
            } catch (NumberFormatException e) {
                ToyLog.e("NgsmInitializationDecorator exception message:" + e.getMessage());
                return;
            }

            // The next link runs inside the init callback, so it waits for Ngsm initialization to
            // report back.
            NXPNgsm.getInstance().initialize(activity, serviceId, () -> listener.onResult(result));
        }
    }

    /**
     * Decorator that initializes livestream with the response's usage, which may be null, and
     * continues the chain from the init callback.
     */
    private static class LivestreamInitializationDecorator implements NPListener {
        private final Context context;
        private final NXPLivestreamUsage livestreamUsage;
        private final NPListener listener;

        private LivestreamInitializationDecorator(@NonNull Context context, @Nullable NXPLivestreamUsage livestreamUsage, @NonNull NPListener listener) {
            this.context = context;
            this.livestreamUsage = livestreamUsage;
            this.listener = listener;
        }

        @Override
        public void onResult(final NXToyResult result) {
            NXPLivestream.INSTANCE.initialize(context, livestreamUsage, () -> listener.onResult(result));
        }
    }

    /**
     * Decorator that connects game center first when the session logged in through game center or
     * fast login.
     */
    private static class ThirdPartyAccountPreProcess implements NPListener {
        private NPListener listener;
        private int currentLoginType;
        private Activity activity;

        private ThirdPartyAccountPreProcess(@NonNull Activity activity, @NonNull NPListener listener, int currentLoginType) {
            this.listener = listener;
            this.currentLoginType = currentLoginType;
            this.activity = activity;
        }

        @Override
        public void onResult(final NXToyResult result) {
            if (currentLoginType == NXToyLoginType.LoginTypeGameCenter.getValue() || NXToyAuthManager.getInstance().isFastLogin(currentLoginType)) {
                // The chain continues once connect reports back, whatever connectResult holds.
                NXPGameCenterManager.getInstance().connect(activity, connectResult -> this.listener.onResult(result));
            } else {
                this.listener.onResult(result);
            }
        }
    }

    /**
     * Decorator that, after a successful response with no logged-in session, uses the stored OTP
     * member number to check whether an auto sign-in still needs OTP authentication.
     */
    private static class NexonOTPDecorator implements NPListener {
        private NPListener listener;
        private Context context;
        private NXToyAuthManager authManager;

        private NexonOTPDecorator(@NonNull NPListener listener, Context context, NXToyAuthManager authManager) {
            this.listener = listener;
            this.context = context;
            this.authManager = authManager;
        }

        @Override
        public void onResult(final NXToyResult toyEventResult) {
            NXToySessionManager nxToySessionManager = NXToySessionManager.getInstance();
            // Errors pass through untouched, as do sessions that are already logged in. The OTP
            // check applies only to a success with no logged-in user.
            if (toyEventResult.errorCode != NXToyErrorCode.SUCCESS.getCode() || nxToySessionManager.getSession().getType() != NXToyLoginType.LoginTypeNotLogined.getValue()) {
                listener.onResult(toyEventResult);
                return;
            }

            long memberSnForAutoSignIn = nxToySessionManager.getOtpUserSession().getMemberSNForAutoSignIn();

            // A member number of 0, or a service without OTP, means there is nothing to verify.
            if (!NXPService.getInstance().useNexonOTP() || memberSnForAutoSignIn == 0) {
                listener.onResult(toyEventResult);
                return;
            }

            authManager.getUserSecurityInfo(context, NXPIdentifierUtil.generateOtpAuthIdentifier(), memberSnForAutoSignIn, result -> {

                // The tag is set to EnterToy so the result reads as part of initialization.
                result.requestTag = NXToyRequestTag.EnterToy.getValue();
                // 비활성유저에 대한 권한 없앰.
                if (result.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
                    String errorMsg = NXToyLocaleManager.getInstance(context).getString(R.string.npres_get_userinfo_fail);
                    listener.onResult(new EnterToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), errorMsg, errorMsg));
                    return;
                }

                // Any other failure becomes an EnterToyResult that keeps the server's code, text
                // and detail.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(new EnterToyResult(result.errorCode, result.errorText, result.errorDetail));
                    return;
                }

                // Security state 0 means no OTP is needed here. The user is cleared, the provider
                // of the OTP session's login type is logged out, and the original success goes on
                // after logout, whatever logout returns.
                if (((NXToyGetUserSecurityInfoResult) result).result.securityState == 0) {
                    int currentLoginType = NXToySessionManager.getInstance().getOtpUserSession()
                            .getType();
                    // The provider is looked up by the OTP session's login type, not by the main
                    // session's type.
                    NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(currentLoginType);

                    NXToySessionManager.getInstance().onUpdateUser(null);
                    provider.logout(context, new NPAuthListener() {
                        @Override
                        public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                            listener.onResult(toyEventResult);
                        }
                    });
                } else {
                    // Any other security state stops the auto sign-in and reports
                    // NEED_OTP_AUTHENTICATION.
                    listener.onResult(new EnterToyResult(NXToyErrorCode.NEED_OTP_AUTHENTICATION.getCode(), "Need to Nexon OTP Authentication", "Need to Nexon OTP Authentication"));
                }
            });
        }
    }

    /**
     * Decorator that may start a network-condition report before passing the enter result on.
     * Results that are not EnterToyResult pass straight through.
     */
    private static class UserNetworkQualityMeasurementDecorator implements NPListener {
        private NPListener listener;
        private Activity activity;
        private String serviceId;
        private String advertisingId;
        private String npsn;

        private UserNetworkQualityMeasurementDecorator(@NonNull NPListener listener, @NonNull Activity activity, @NonNull String serviceId, @NonNull String advertisingId, String npsn) {
            this.listener = listener;
            this.activity = activity;
            this.serviceId = serviceId;
            this.advertisingId = advertisingId;
            this.npsn = npsn;
        }

        @Override
        public void onResult(final NXToyResult toyResult) {
            if (!(toyResult instanceof EnterToyResult)) {
                listener.onResult(toyResult);
                return;
            }

            EnterToyResult enterToyResult = (EnterToyResult) toyResult;

            // The report id joins service id, advertising id and user id with underscores. A null
            // part appears as "null" through string concatenation.
            String id = serviceId + "_" + advertisingId + "_" + npsn;

            // Forced ping logging sets the rate to 100. Otherwise the service's own rate is used,
            // and with no service the rate stays 0, so no report is sent.
            float networkCheckSampleRate = 0.0f;
            if (enterToyResult.result.enableForcePingLogging) {
                networkCheckSampleRate = 100.0f;
            } else if (enterToyResult.result.service != null) {
                networkCheckSampleRate = enterToyResult.result.service.networkCheckSampleRate;
            }

            if (networkCheckSampleRate > 0) {
                NXPToyPing.reportNetworkCondition(activity, networkCheckSampleRate, NXLocale.getCountryCode(enterToyResult.result.country), id);
            }

            listener.onResult(enterToyResult);
        }
    }

    /**
     * Decorator that applies the last checks to the enter result: it needs a logged-in session and
     * agreed terms before reporting success.
     */
    private static class EnterToyResultHandler implements NPListener {
        private Activity activity;
        private NPListener listener;

        private EnterToyResultHandler(@NonNull Activity activity, @NonNull NPListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void onResult(NXToyResult enterToyResult) {
            NXToyAuthManager authManager = NXToyAuthManager.getInstance();
            NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
            NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
            NXToySession session = NXToySessionManager.getInstance().getSession();
            String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();

            // 전화번호가 있는지 체크하는 플래그값 reset
            if (serviceId != null) {
                // For service ids containing any of these substrings, the phone-number flag is
                // cleared once. The initialized flag keeps the reset from running again on later
                // starts.
                if ((serviceId.contains("1492") || serviceId.contains("1430") || serviceId.contains("1431"))) {
                    if (!preference.getIsInitializedHasPhoneNumberFlag()) {
                        preference.removePhoneNumberFlag();
                        preference.setIsInitializedHasPhoneNumberFlag();
                    }
                }
            }

            // An error result goes on unchanged. The phone-number reset above runs first, even for
            // errors.
            if (enterToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(enterToyResult);
                return;
            }

            // A success with no logged-in user is rewritten into auth-not-valid with the localized
            // failure message. The same result object is changed and passed on.
            if (session.getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
                ToyLog.d("Handle EnterToyResult. getLoginType() is LoginTypeNotLogined so set 5001 to errorCode.");
                String errorMsg = localeManager.getString(R.string.npres_get_userinfo_fail);
                enterToyResult.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                enterToyResult.errorDetail = errorMsg;
                enterToyResult.errorText = errorMsg;

                listener.onResult(enterToyResult);
                return;
            }

            EnterToyResult.ResultSet resultSet = ((EnterToyResult) enterToyResult).result;
            // Asks for additional terms agreement when the response calls for it. The chain
            // continues only from this callback.
            authManager.agreeTermsIfHasAdditionalTerms(activity, resultSet.termsAgree, resultSet.isPrivacyConsigned, (agreeTermsResult) -> {

                // Both outcomes pass on a freshly built result rather than the server's, so
                // handleInitializeInfoResult sees its default fields on success.
                EnterToyResult result = new EnterToyResult();
                if (agreeTermsResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(result);
                    return;
                }

                // Used on refusal: after sign-out, it reports auth-not-valid with the
                // login-cancelled message, whatever sign-out returned.
                NPListener nxToyEventResultListener = (unused) -> {
                    String msg = localeManager.getString(R.string.npres_logincancel);
                    result.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                    result.errorText = msg;
                    result.errorDetail = msg;

                    listener.onResult(result);
                };

                // 동의 거부시 로그아웃 처리
                if (session.getType() == NXToyLoginType.LoginTypePlayNow.getValue()) {
                    authManager.requestSignOut(null, nxToyEventResultListener);
                } else {
                    authManager.internalSignOut(nxToyEventResultListener);
                }
            });
        }
    }

    /**
     * Decorator that, on Android S and later, asks once for the exact-alarm permission when the
     * service asks for it. The chain waits until the dialog is dismissed.
     */
    private static class ExactAlarmActivateDecorator implements NPListener {
        @NonNull
        private final WeakReference<Activity> activityWeakReference;
        private final NPListener listener;

        public ExactAlarmActivateDecorator(@NonNull Activity activity, @NonNull NPListener listener) {
            // Only a weak reference to the activity is held, so this decorator does not keep the
            // activity alive while it waits in the chain.
            activityWeakReference = new WeakReference<>(activity);
            this.listener = listener;
        }

        @Override
        public void onResult(NXToyResult resultGroup) {
            boolean isUseExactAlarmActivation = false;
            // Results that are not EnterToyResult leave the activation flag false and pass through
            // below. An EnterToyResult with no service passes on at once.
            if (resultGroup instanceof EnterToyResult) {
                NXToyService service = ((EnterToyResult) resultGroup).result.service;
                if (service == null) {
                    listener.onResult(resultGroup);
                    return;
                }
                isUseExactAlarmActivation = service.useExactAlarmActivation == 1;
            }

            AlarmManager alarmManager = (AlarmManager) activityWeakReference.get().getSystemService(Context.ALARM_SERVICE);
            boolean isExactAlarmCheckedOnce = NXToyCommonPreferenceController.getInstance().getExactAlarmChecked();

            // Skips the prompt when the service does not ask for it, the SDK is below 31, the
            // prompt was already dismissed once, or the permission is already granted.
            if (!isUseExactAlarmActivation
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                    || (isExactAlarmCheckedOnce || alarmManager.canScheduleExactAlarms())) {
                listener.onResult(resultGroup);
                return;
            }

            NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activityWeakReference.get().getApplicationContext());
            String highlightText = localeManager.getString(R.string.npres_exact_alarm_permission_desc_highlight);
            String alarmSubText = "\u203b " + localeManager.getString(R.string.npres_exact_alarm_permission_desc_sub);
            String alarmMainText = localeManager.getString(R.string.npres_exact_alarm_permission_desc);
            // The body is the main text, a blank line, then the sub text, which is marked by a
            // leading symbol.
            String alarmFullText = alarmMainText + "\n\n" + alarmSubText;

            SpannableStringBuilder spannableString = new SpannableStringBuilder(alarmFullText);

            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.8f);
            // The sub text is found by searching the full text and is drawn at 0.8 of the normal
            // size.
            int subTextStart = spannableString.toString().indexOf(alarmSubText);
            spannableString.setSpan(relativeSizeSpan, subTextStart, subTextStart + alarmSubText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            UnderlineSpan underlineSpan = new UnderlineSpan();
            // The highlight phrase is found by its first occurrence and is both underlined and
            // bolded.
            int highlightStart = spannableString.toString().indexOf(highlightText);
            int highlightEnd = highlightStart + highlightText.length();
            spannableString.setSpan(underlineSpan, highlightStart, highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), highlightStart, highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            NUIAlertDialog dialog = new NUIAlertDialog(activityWeakReference.get());
            dialog.setSpannable(spannableString);
            dialog.setPositiveButton(localeManager.getString(R.string.npterms_agree_btn), new NUIClickListener() {
                @Override
                protected void onSwallowClick(View view) {
                    // Agree opens the system page for requesting exact-alarm scheduling. NEW_TASK
                    // puts that page in a task of its own.
                    Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activityWeakReference.get().startActivity(intent);
                }
            });
            dialog.setNegativeButton(localeManager.getString(R.string.npterms_disagree_btn), null);
            // Any dismissal, after agree or disagree, records that the prompt was shown and
            // continues the chain. The prompt therefore appears at most once, and start-up goes on
            // without waiting for the permission.
            dialog.setOnDismissListener(dialog1 -> {
                NXToyCommonPreferenceController.getInstance().setExactAlarmChecked(true);
                listener.onResult(resultGroup);
            });
            dialog.create();
            dialog.show();
        }
    }
}
