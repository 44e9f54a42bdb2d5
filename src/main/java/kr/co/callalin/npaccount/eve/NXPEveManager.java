/*
 * Opens EVE web pages in a dialog and asks the server which placements are visible. showEve
 * validates the info and stops if the placement was dismissed for today's UTC date in
 * NXPEvePrefCtl. It then builds either a wizard URL or a plain placement URL from the stored EVE
 * domain, falling back to a fixed domain, and hands the URL, listener and info to NXPEveDialog.
 * getVisibleEvePlacements checks the session and the ID list before posting a request whose
 * response goes to the listener; early failures reach the listener with an error code and
 * localized text.
 */
package kr.co.callalin.npaccount.eve;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXPGetVisibleEvePlacementsRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetVisibleEvePlacementsResult;
import kr.co.callalin.npaccount.eve.result.NXPEveResult;
import kr.co.callalin.npaccount.listener.NXPEveListener;
import kr.co.callalin.npaccount.listener.NXPGetVisibleEvePlacementsListener;
import kr.co.callalin.toy.android.ui.board.NXPEveDialog;

/**
 * EVE 웹에 접근할 수 있는 매니저 클래스
 */

public class NXPEveManager {
    private static class LazyHolder {
        private static final NXPEveManager INSTANCE = new NXPEveManager();
    }

    private NXPEveManager() { }

    public static NXPEveManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * EVE 서비스를 요청하며 해당 이벤트 페이지에 필요한 데이터가 있는 경우 {@link NXPEveInfo} 객체 생성 후 호출
     *
     * @param activity 보여줄 Activity
     * @param eveInfo 보여줄 EVE 페이지의 정보
     * @param isEveWizard EVE 마법사 여부
     *
     * @param eveListener 이벤트 결과 리스너, 필요에 따라 결과값 사용
     */
    public void showEve(@NonNull Activity activity, @NonNull NXPEveInfo eveInfo, boolean isEveWizard, NXPEveListener eveListener) {
        // The application context serves the locale and preference lookups, while the dialog
        // itself is shown on the activity.
        Context context = activity.getApplicationContext();
        NXToyLocaleManager localeCtl = NXToyLocaleManager.getInstance(context);
        NXPEvePrefCtl eveCtl = NXPEvePrefCtl.getInstance(context);

        // A null eveInfo is checked despite the annotation; the listener is optional, so with a
        // null listener these failures are silent.
        if(eveInfo == null ||
                NXStringUtil.isNullOrEmpty(eveInfo.getPlacementID()) ||
                NXStringUtil.isNullOrEmpty(eveInfo.getCharacterID())) {
            // placementID 또는 characterID가 없는 경우 에러
            if(eveListener != null) {
                eveListener.onResult(new NXPEveResult(NXToyErrorCode.EVE_INVALID_EVE_INFO.getCode(), localeCtl.getString(R.string.npres_request_failed)));
            }
            return;
        }

        // Dates compare as UTC yyyyMMdd strings; a placement with no stored date yields "" and
        // never matches.
        String todayDateInUTC = NXDateUtil.getCurrentTimeWithTimeZoneFormat("yyyyMMdd", "UTC");
        if(todayDateInUTC.equalsIgnoreCase(eveCtl.getEveTodayDisabledDate(eveInfo.getPlacementID()))) {
            // same placementId saved
            if(eveListener != null) {
                // This result carries an empty message, unlike the invalid-info case above.
                eveListener.onResult(new NXPEveResult(NXToyErrorCode.EVE_DO_NOT_SHOW_TODAY.getCode(), ""));
            }
            return;
        }

        String url = "";
        if(isEveWizard) {
            // Underscores become hyphens, so "ko_KR" becomes "ko-KR" for use as a path segment of
            // the wizard URL.
            String locale = localeCtl.getLocale().getLocaleCode().replace('_', '-');
            String appID = NXPApplicationConfigManager.getInstance().getServiceId();
            url = requestWizardUrl(locale, appID, eveInfo);
        } else {
            url = requestUrl(eveInfo.getPlacementID());
        }

        // The listener and info are attached before the dialog is shown, so its results reach the
        // caller.
        final NXPEveDialog dlg = NXPEveDialog.newInstance(activity, new NXPWebInfo(url));
        dlg.setEveListener(eveListener);
        dlg.setEveInfo(eveInfo);
        dlg.showDialog(activity, NXPEveDialog.class.getSimpleName());
    }

    /**
     * @param placementIDs 호출할 EVE 이벤트별 placementID가 담겨있는 List
     * @param getEveListener Eve 결과 획득 리스너
     */
    public void getVisibleEvePlacements(@NonNull List<String> placementIDs, @NonNull NXPGetVisibleEvePlacementsListener getEveListener) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        // A request is sent only when the session has a valid login type; otherwise the listener
        // receives an auth error at once, on the calling thread.
        if (!NXToyLoginType.isValidLoginType(NXToySessionManager.getInstance().getSession().getType())) {
            String errorMessage = localeManager.getString(R.string.npres_get_userinfo_fail);
            getEveListener.onResult(new NXPGetVisibleEvePlacementsResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), errorMessage));
            return;
        }

        // An empty list is refused locally and is never sent.
        if(placementIDs.isEmpty()) {
            String errorMessage = localeManager.getString(R.string.npres_request_failed);
            getEveListener.onResult(new NXPGetVisibleEvePlacementsResult(NXToyErrorCode.EVE_INVALID_PLACEMENT_ID.getCode(), errorMessage));
            return;
        }

        NXPGetVisibleEvePlacementsRequest request = new NXPGetVisibleEvePlacementsRequest(placementIDs);
        // On a non-success code, a new result is built from the code, text and detail; on success,
        // the response object itself is cast and passed on.
        NXToyRequestPostman.getInstance().postRequest(request, response -> {
            if(response.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                getEveListener.onResult(new NXPGetVisibleEvePlacementsResult(response.errorCode, response.errorText, response.errorDetail));
                return;
            }

            getEveListener.onResult((NXPGetVisibleEvePlacementsResult) response);
        });
    }

    private String requestUrl(String placementId) {
        String url = NXToyCommonPreferenceController.getInstance().getEveDomain();

        String defaultUrl = "/eve/ui/placements/" + placementId + "/index.html";

        String str_url;
        if (NXStringUtil.isNullOrBlank(url)) {
            str_url ="https://eve.example" + defaultUrl;
        } else {
            str_url =url + defaultUrl;
        }

        return str_url;
    }

    private String requestWizardUrl(String locale, String appId, NXPEveInfo eveInfo) {
        String url = NXToyCommonPreferenceController.getInstance().getEveDomain();

        String defaultUrl = "https://eve.example";

        if(!NXStringUtil.isNullOrBlank(url)) {
            defaultUrl = url;
        }

        String event = eveInfo.getEventType();
        // A blank event type falls back to the "events" segment.
        if(NXStringUtil.isNullOrBlank(event)) {
            event = "events";
        }

        // <domain>/eve-wizard/index.html#/<event_type>/<language_code>/<app_id>/<placement_id>
        String formatUrl = "%s/eve-wizard/index.html#/%s/%s/%s/%s";
        url = String.format(formatUrl, defaultUrl, event, locale, appId, eveInfo.getPlacementID());

        String pageID = eveInfo.getPageID();
        if(NXStringUtil.isNotBlank(pageID)) {
            // A non-blank page ID adds one more fragment segment, for example ".../p1/home".
            url = url + String.format("/%s", pageID);
        }

        return url;
    }

}
