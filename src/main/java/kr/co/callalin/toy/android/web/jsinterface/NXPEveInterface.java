/*
 * Connects a web page shown in an NXPEveDialog to native app services through methods the page can
 * call from JavaScript. Most calls take the name of a page-side JS function as a parameter. The
 * bridge gathers the requested data (country, locale, session and device info, store products,
 * payment results or a link error code), serializes it to JSON and calls that function back by
 * evaluating a javascript: URL built by makeJavaScript in the dialog. Other calls do their work
 * without a reply: saving the eve user info into the session, storing or clearing a per-placement
 * "don't show today" date, showing an error alert, or closing the dialog with a success result.
 * The dialog and NXPEveInfo given at construction are shared by every call. saveEveUserInfo fills
 * the session data that getUserInfo later reads for the eve token and player ID.
 */
package kr.co.callalin.toy.android.web.jsinterface;

import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXPToyEveUserInfo;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.networking.rpcs.inface.gtable.response.NXPGtableResponse;
import com.callalin.core_ktx.service.NXPService;
import com.google.gson.JsonObject;
import com.callalin.npaccount.R;
import com.callalin.platform.games.Games;
import com.callalin.platform.ui.store.model.NUIPaymentParams;
import com.callalin.platform.ui.store.model.NUIPaymentProduct;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.web.jsinterface.NXPWebJavascriptInterface;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.eve.NXPEveCommandInfo;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.eve.NXPEveLinkInfo;
import kr.co.callalin.npaccount.eve.NXPEvePrefCtl;
import kr.co.callalin.npaccount.eve.result.NXPEveResult;
import kr.co.callalin.npaccount.store.NPStore;
import kr.co.callalin.toy.android.ui.board.NXPEveDialog;

import org.json.JSONObject;

/**
 * Each instance is bound to one dialog and one NXPEveInfo for its whole life, and every reply goes
 * through that dialog's evaluateJavascript.
 */
public class NXPEveInterface implements NXPWebJavascriptInterface {
    private final NXPEveDialog currentDialog;

    private final NXPEveInfo nxpEveInfo;
    /**
     * Not set by the constructor; doNotShowToday assigns it on every call before using it.
     */
    private NXPEvePrefCtl nxpEvePrefCtl;

    /**
     * Holds the id list from the most recent billingRequestProducts call and is replaced on each
     * call.
     */
    private List<String> eveProductsId;

    /**
     * Name returned by getName for this interface.
     */
    private final String EVE_NAME = "toyEveJS";
    /**
     * Keys of the JSON objects sent back to the page, mostly by getUserInfo.
     */
    private final String EVE_COUNTRY = "country";
    private final String EVE_LOCALE = "locale";
    private final String EVE_TIME_ZONE = "timeZone";
    private final String EVE_NPSN = "npsn";
    private final String EVE_NPTOKEN = "np_token";
    private final String EVE_TOKEN = "eve_token";
    private final String EVE_PLAYER_ID = "playerID";
    private final String EVE_CHARACTER_ID = "characterID";
    private final String EVE_UUID = "uuid";
    private final String EVE_SERVICE_ID = "serviceID";
    private final String EVE_NXLOG_SERVICE_ID = "nxlogServiceID";
    private final String EVE_OS = "os";
    private final String EVE_APP_ID = "appID";
    private final String EVE_MODEL = "model";
    private final String EVE_MCC = "mcc";
    private final String EVE_MNC = "mnc";
    private final String EVE_ADID = "adid";
    private final String EVE_OPTIONAL = "optional";

    private final String EVE_GAME_SERVER_ID = "gsid";
    private final String EVE_GAME_USER_ID = "guid";
    private final String EVE_GAME_CHARACTER_ID = "gcid";
    private final String EVE_GAME_ID = "gid";
    private final String EVE_GAME_WORLD_ID = "world_id";
    private final String EVE_GAME_CHANNEL_ID = "channel_id";
    private final String EVE_GAME_INFO_ID = "gameinfoId";

    /**
     * Codes sent back by openLink in a reply of the form {"errorCode":N}, for an unparsable link,
     * an unlisted link type and an empty url or scheme.
     */
    private final int EVE_CODE_LINK_PARSE_FAILED = 953001;
    private final int EVE_CODE_INVALID_LINK = 953002;
    private final int EVE_CODE_EMPTY_LINK_INFO_URL = 953003;

    private final NXToyLocaleManager localeManager;
    public NXPEveInterface(@NonNull NXPEveDialog eveDialog, @NonNull NXPEveInfo eveInfo) {
        this.currentDialog = eveDialog;
        this.nxpEveInfo = eveInfo;
        // The locale manager is obtained with the application context, so it does not depend on
        // the dialog's activity.
        localeManager = NXToyLocaleManager.getInstance(eveDialog.getActivity().getApplicationContext());
    }

    /**
     * Doubles every backslash so JSON escapes survive being placed inside a JS string literal. For
     * example, the JSON text {"k":"a\"b"} becomes {"k":"a\\"b"}, and the page's string literal
     * decodes it back to the original JSON.
     */
    private String replaceEscapeCharacter(String result) {
        return result.replace("\\", "\\\\");
    }

    /**
     * Builds a call of the named page function with the JSON as its only argument and escapes
     * single quotes so they cannot end the literal. For example, method cb with {"a":"it's"} gives
     * javascript:cb('{"a":"it\'s"}');
     */
    private String makeJavaScript(String method, String resultJson) {
        // the data is wrapped in a single-quoted js string literal
        return "javascript:" + method + "('" + resultJson.replace("'", "\\'") + "');";
    }

    @JavascriptInterface
    public void getDisplayCutout(final String method) {
        ToyLog.d("[Eve] getDisplayCutout");
        // The cutout object from the dialog is serialized as it is, and its backslashes are not
        // doubled.
        String script = makeJavaScript(method,NXJsonUtil.toJsonString(currentDialog.getDisplayCutOut()));
        currentDialog.evaluateJavascript(script);
    }


    /**
     * callback function when various errors occur
     *
     * @param errorCode   error code as a numeric string
     * @param errorDetail error message, a network error message is shown when empty
     */
    @JavascriptInterface
    public void callback(final String errorCode, String errorDetail) {
        ToyLog.d("[Eve] callback : " + errorCode + ", " + errorDetail);
        // Integer.parseInt throws NumberFormatException for a null or non-numeric code, and in
        // that case no alert is shown.
        int eCode = Integer.parseInt(errorCode);
        // A null or empty detail is replaced with the localized network-check message, so the
        // alert always has text.
        if (NXStringUtil.isNullOrEmpty(errorDetail)) {
            errorDetail = localeManager.getString(R.string.npres_check_network);
        }

        NXPEveResult result = new NXPEveResult(eCode, errorDetail);
        currentDialog.showAlertDialog(null, result, true);
    }

    @JavascriptInterface
    public void saveEveUserInfo(String userInfo) {
        ToyLog.dd("[Eve] saveEveUserInfo:" + userInfo);
        // The JSON text is parsed first and then mapped onto NXPToyEveUserInfo. The result
        // replaces the session's eve user info, which getUserInfo reads for the token and player
        // ID.
        JsonObject json = NXJsonUtil.fromJsonString(userInfo);
        NXPToyEveUserInfo info = NXJsonUtil.fromObject(json, NXPToyEveUserInfo.class);
        NXToySessionManager.getInstance().setEveUserInfo(info);
    }

    /**
     * Callback function when the WebView closes
     *
     * @param method js function passed by the page (not used)
     */
    @JavascriptInterface
    public void dismissWebView(final String method) {
        ToyLog.d("[Eve] dismissWebView");
        // process when webView is closed without error
        final String linkURL = "";
        final int linkType = NXPEveLinkInfo.NXPEveLinkType.NONE.getValue();
        // Reports success with an empty link and the NONE link type. The result is delivered
        // before the dialog is dismissed.
        currentDialog.invokeEveResult(NXToyErrorCode.SUCCESS.getCode(), "", linkURL, linkType);
        currentDialog.dismiss();
    }

    /**
     * Function when '○○○ Don’t show today' is clicked.
     *
     * @param placementID placement to store the setting for
     * @param state       "1" disables the placement for today, anything else clears it
     */
    @JavascriptInterface
    public void doNotShowToday(final String placementID, final String state) {
        ToyLog.d("[Eve] doNotShowToday : " + placementID + ", " + state);
        nxpEvePrefCtl = NXPEvePrefCtl.getInstance(currentDialog.getActivity().getApplicationContext());
        // Only the exact string "1" disables the placement; null or any other value clears the
        // stored date.
        if ("1".equals(state)) {
            // The date is stored as a yyyyMMdd string in UTC, so the stored day follows UTC rather
            // than the device's local day.
            nxpEvePrefCtl.setEveTodayDisabledDate(placementID, NXDateUtil.getCurrentTimeWithTimeZoneFormat(
                    "yyyyMMdd","UTC"));
        } else {
            nxpEvePrefCtl.removeEveTodayDisabledDate(placementID);
        }
    }

    /**
     * function to get country
     *
     * @param method js function called back by the app with a json string,
     * see {@link #makeJavaScript(String, String)}
     */
    @JavascriptInterface
    public void getCountry(final String method) {
        ToyLog.d("[Eve] getCountry");
        // The reply has the form {"country": code}.
        String country = localeManager.getCountry().getCountryCode();
        Map<String, Object> params = new HashMap<>();
        params.put(EVE_COUNTRY, country);
        String script = makeJavaScript(method,NXJsonUtil.toJsonString(params));
        currentDialog.evaluateJavascript(script);
    }

    /**
     * function to get locale
     *
     * @param method js function called back by the app with a json string,
     * see {@link #makeJavaScript(String, String)}
     */
    @JavascriptInterface
    public void getLocale(final String method) {
        ToyLog.d("[Eve] getLocale");
        // Underscores become hyphens, so a locale code such as ko_KR is sent as ko-KR.
        String locale = localeManager.getLocale().getLocaleCode().replace("_", "-");
        Map<String, Object> params = new HashMap<>();
        params.put(EVE_LOCALE, locale);
        String script = makeJavaScript(method,NXJsonUtil.toJsonString(params));
        currentDialog.evaluateJavascript(script);
    }

    /**
     * function to get user information
     *
     * @param method js function called back by the app with a json string,
     * see {@link #makeJavaScript(String, String)}
     */
    @JavascriptInterface
    public void getUserInfo(final String method) {
        ToyLog.d("[Eve] getUserInfo");
        JSONObject optionalInfo = nxpEveInfo.getOptionalInfo();

        String timeZone = NXDateUtil.getCurrentTimeZoneOffset();

        final NXPApplicationConfigManager appConf = NXPApplicationConfigManager.getInstance();
        final String serviceID = appConf.getServiceId();
        final String nxLogServiceID = appConf.getAnalyticsServiceID();


        final NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        String npsn = sessionManager.getSession().getUserId();
        String nptoken = sessionManager.getSession().getNptoken();
        // Token and player ID come from the eve user info that saveEveUserInfo last stored in the
        // session.
        String eveToken = sessionManager.getEveUserInfo().token;
        String playerID = sessionManager.getEveUserInfo().playerId;

        final NXToyCommonPreferenceController prefCtlr = NXToyCommonPreferenceController.getInstance();
        String uuid = prefCtlr.getUUID2();
        String os = prefCtlr.getOs();
        String appID = prefCtlr.getAppId();
        String model = prefCtlr.getDeviceModel();
        String mnc = prefCtlr.getMNC();
        String mcc = prefCtlr.getMCC();
        String adid = prefCtlr.getAdvertisingId();

        NXPEveCommandInfo eveCommandInfo = nxpEveInfo.getEveCommandInfo();
        final Games games = Games.getInstance();
        // gid is read from the same service ID as serviceID, so the keys gid and serviceID carry
        // the same value.
        String gid = NXPApplicationConfigManager.getInstance().getServiceId();            //gid = service ID
        // Both gsid and gcid take the value from Games and use the command info's value as the
        // default.
        String gsid = NXStringUtil.getOrDefault(games.getNXCMDServerID(),eveCommandInfo.getGameServerID());
        String guid = NXToySessionManager.getInstance().getSession().getUserId(); //guid = user ID
        String gcid = NXStringUtil.getOrDefault(games.getCharacterID(),eveCommandInfo.getGameCharacterID()); //gcid = game character ID
        String worldID = games.getWorldID();
        String channelID = games.getChannelID();

        // These keys are always written, even when their value is null or empty.
        Map<String, Object> params = new HashMap<>();
        params.put(EVE_SERVICE_ID, serviceID);
        params.put(EVE_UUID, uuid);
        params.put(EVE_APP_ID, appID);
        params.put(EVE_TIME_ZONE, timeZone);
        params.put(EVE_OS, os);
        params.put(EVE_MODEL, model);
        params.put(EVE_MCC, mcc);
        params.put(EVE_MNC, mnc);

        params.put(EVE_GAME_ID,gid);
        params.put(EVE_GAME_SERVER_ID,gsid);
        params.put(EVE_GAME_USER_ID,guid);
        params.put(EVE_GAME_CHARACTER_ID,gcid);
        params.put(EVE_GAME_WORLD_ID,worldID);
        params.put(EVE_GAME_CHANNEL_ID,channelID);

        // The analytics service ID and the advertising ID are added only when they are non-empty.
        if (NXStringUtil.isNotEmpty(nxLogServiceID)) {
            params.put(EVE_NXLOG_SERVICE_ID, nxLogServiceID);
        }
        if (NXStringUtil.isNotEmpty(adid)) {
            params.put(EVE_ADID, adid);
        }

        // Both keys are written together whenever npsn is non-empty or nptoken is non-null, so
        // either value may still be null or empty in the reply.
        if (!NXStringUtil.isNullOrEmpty(npsn) || NXStringUtil.isNotNull(nptoken)) {
            params.put(EVE_NPSN, npsn);
            params.put(EVE_NPTOKEN, nptoken);
        }
        // Token and player ID are checked only for null, so an empty string is still sent.
        if (NXStringUtil.isNotNull(eveToken)) {
            params.put(EVE_TOKEN, eveToken);
        }
        if (NXStringUtil.isNotNull(playerID)) {
            params.put(EVE_PLAYER_ID, playerID);
        }

        NXPGtableResponse gtable = NXPService.INSTANCE.getGtable();
        if (gtable != null) {
            String eveGameInfoId = gtable.getEve_gameinfo_id();
            // A null game info id is sent as an empty string, so the key is present whenever a
            // gtable exists.
            if (NXStringUtil.isNull(eveGameInfoId)) eveGameInfoId = "";
            params.put(EVE_GAME_INFO_ID,eveGameInfoId);
        }
        if (optionalInfo != null) {
            // The optional info is put as its string form, so the page receives a string field
            // that it must parse again as JSON.
            params.put(EVE_OPTIONAL, optionalInfo.toString());
        }

        // Unlike getCountry and getLocale, this reply doubles backslashes before wrapping, since
        // session, device and optional values may contain escapes.
        String script = makeJavaScript(method,replaceEscapeCharacter(NXJsonUtil.toJsonString(params)));
        currentDialog.evaluateJavascript(script);
    }

    /**
     * Function to request product information
     *
     * @param productsId product id array passed by JS
     * @param method     js function called back by the app with a json string,
     * see {@link #makeJavaScript(String, String)}
     */
    @JavascriptInterface
    public void billingRequestProducts(final String[] productsId, final String method) {
        ToyLog.d("[Eve] billingRequestProducts");
        // Arrays.asList gives a fixed-size list view over the page's array.
        eveProductsId = Arrays.asList(productsId);

        NPStore npStore = new NPStore();
        // The page function is called later, from the store callback, rather than before this
        // method returns. The lambda returns null because the callback needs a return value.
        npStore.requestProduct(currentDialog.getActivity(), eveProductsId, (result) -> {
            if (currentDialog == null) {
                ToyLog.d("eveDialog is null.");
                return null;
            }
            String resultJson = replaceEscapeCharacter(NXJsonUtil.toJsonString(result));
            String script = makeJavaScript(method, resultJson);
            currentDialog.evaluateJavascript(script);
            return null;
        });
    }

    /**
     * billing payment request function
     *
     * @param productId product to purchase
     * @param method js function called back by the app with a json string,
     * see {@link #makeJavaScript(String, String)}
     */
    @JavascriptInterface
    public void billingPayment(final String productId, final String method) {
        ToyLog.d("[Eve] billingPayment");
        // Billing meta and service payload come from the NXPEveInfo given at construction and go
        // into the payment params unchanged.
        JSONObject metaInfo = nxpEveInfo.getBillingMeta();
        JSONObject eveExtraDataPayload = nxpEveInfo.getBillingServicePayload();

        String userId = NXToySessionManager.getInstance().getSession().getUserId();
        NUIPaymentProduct product = new NUIPaymentProduct();
        product.setProductId(productId);
        // The payment always covers exactly one unit of one product.
        product.setQuantity(1);

        // The builder's positional arguments are the user id, the product list, a null dev
        // payload, the character id, the meta info, the extra payload, the hidden auth popup flag
        // and the invoke type.
        NUIPaymentParams param = new NUIPaymentParams.Builder(
                userId,                              // user id
                Collections.singletonList(product), // product list
                null,                                   // dev payload
                nxpEveInfo.getCharacterID(),   // character id
                metaInfo,                               // meta info
				eveExtraDataPayload,
                true,                              // hidden auth popup
                "eve"                           // invoke type
        ).build();

        NPStore npStore = new NPStore();
        // As with product requests, the payment result reaches the page asynchronously as escaped
        // JSON.
        npStore.requestPayment(currentDialog.getActivity(), param, (result) -> {
            String resultJson = replaceEscapeCharacter(NXJsonUtil.toJsonString(result));
            String script = makeJavaScript(method, resultJson);
            currentDialog.evaluateJavascript(script);
            return null;
        });
    }

    /**
     * function to open a link in banner/popup
     *
     * @param eveLinkJsonString json string of the link info
     * @param method     js function called back by the app with an error code json string
     * when the link can't be opened, see {@link #makeJavaScript(String, String)}
     */
    @JavascriptInterface
    public void openLink(String eveLinkJsonString, String method) {
        ToyLog.d("[Eve] openLink : " + eveLinkJsonString);
        NXPEveLinkInfo linkInfoURL = null;
        try {
            // If the JSON cannot be mapped, the page gets error code 953001 and nothing is opened.
            linkInfoURL = NXJsonUtil.fromObject(eveLinkJsonString, NXPEveLinkInfo.class);
            ToyLog.d("[Eve] eveBannerLink : " + linkInfoURL.toString());
        } catch (Exception e) {
            ToyLog.d("Failed to parse eveLinkJsonString. Exception : " + e.toString());
            e.printStackTrace();
            final String resultJson = replaceEscapeCharacter(String.format("{\"%s\":%d}", "errorCode", EVE_CODE_LINK_PARSE_FAILED));
            String script = makeJavaScript(method, resultJson);
            currentDialog.evaluateJavascript(script);
            return;
        }

        // linkType must name an NXPEveLinkType constant, because valueOf throws for any other name
        // and only the parse above is inside the try.
        NXPEveLinkInfo.NXPEveLinkType linkType = NXPEveLinkInfo.NXPEveLinkType.valueOf(linkInfoURL.linkType);
        switch (linkType) {
            // These types are passed to the dialog without any check of their url fields.
            case META:
            case META_PURCHASED:
            case COMMUNITY:
            case URL_BROWSER:
                currentDialog.openLink(linkType, linkInfoURL);
                break;

            case URL_WEBVIEW:
            case URL_SCHEME_PURCHASED:
            case URL_SCHEME: {
                String link = linkInfoURL.url;
                // URL_WEBVIEW uses url; both scheme types use urlScheme instead.
                if (linkType.equals(NXPEveLinkInfo.NXPEveLinkType.URL_WEBVIEW)) {
                    link = linkInfoURL.url;
                } else {
                    link = linkInfoURL.urlScheme;
                }
                // A null or empty target replies with error code 953003 instead of opening
                // anything.
                if (NXStringUtil.isNullOrEmpty(link)) {
                    final String resultJson = replaceEscapeCharacter(String.format("{\"%s\":%d}", "errorCode", EVE_CODE_EMPTY_LINK_INFO_URL));
                    String script = makeJavaScript(method, resultJson);
                    currentDialog.evaluateJavascript(script);
                } else {
                    currentDialog.openLink(linkType, linkInfoURL);
                }
                break;
            }

            // Any constant not listed above, such as NONE, replies with error code 953002.
            default: {
                final String resultJson = replaceEscapeCharacter(String.format("{\"%s\":%d}", "errorCode", EVE_CODE_INVALID_LINK));
                String script = makeJavaScript(method, resultJson);
                currentDialog.evaluateJavascript(script);
            }
            break;

        }
    }

    @Override
    @NonNull
    public String getName() {
        return EVE_NAME;
    }
}
