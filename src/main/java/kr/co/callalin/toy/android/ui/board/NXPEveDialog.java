/*
 * Shows a full-screen, transparent WebView dialog for an eve page and reports each outcome to one
 * NXPEveListener as an NXPEveResult. createView builds the WebView and initContent places it in
 * the layout container. initWebView then adds the JavaScript bridge named "Eve" and sends requests
 * through a WebViewAssetLoader backed by the app's external files directory. The bridge is built
 * with whatever eveInfo holds when initWebView runs, so setEveInfo has to be called before that.
 * Results go out through invokeEveResult, openLink, showAlertDialog and the community listeners,
 * and all of them do nothing when no listener is set.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.webkit.WebViewAssetLoader;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.community.NUICommunity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXWebChromeClient;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.community.NPCommunity;
import kr.co.callalin.npaccount.eve.ExternalStoragePathHandler;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.eve.NXPEveLinkInfo;
import kr.co.callalin.npaccount.eve.result.NXPEveResult;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NXPEveListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.web.jsinterface.NXPEveInterface;
import kr.co.callalin.toy.listener.NPListener;

public class NXPEveDialog extends NPWebDialogBase {

    public static final String TAG = "NXPEveDialog";

    /**
     * The only receiver of results. communityBannerClickListener sets it back to null, so any
     * later result from that community session is dropped.
     */
    private NXPEveListener eveListener;
    /**
     * Stays null until initWebView runs. Until then shouldInterceptRequest falls back to the base
     * client.
     */
    private WebViewAssetLoader webViewAssetLoader;
    /**
     * Captured in createView and used as the host for alerts, intents and community screens, so
     * every method that uses it assumes createView has already run.
     */
    private Activity mainActivity;
    private NXPEveInfo eveInfo;

    /**
     * The JavaScript global name for the bridge. onDestroy removes it under the same name.
     */
    private static final String EVE_INTERFACE_NAME = "Eve";

    /**
     * The theme and the JSON-serialized webInfo go into the arguments. initContent reads
     * "web_info" back and falls back to "{}" when it is missing.
     */
    public static NXPEveDialog newInstance(Activity activity, NXPWebInfo webInfo) {
        NXPEveDialog dialog = new NXPEveDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.NotUsedRequestTag;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Every other method here assumes currentWebView is non-null once this has run. A text
        // zoom of 100 keeps page sizing independent of the user's font scale.
        currentWebView = new WebView(inflater.getContext());
        currentWebView.setBackgroundColor(Color.TRANSPARENT);
        currentWebView.getSettings().setTextZoom(100);
        // Applies the immersive flags from getEveSystemVisibility straight to the web view.
        currentWebView.setSystemUiVisibility(this.getEveSystemVisibility());
        currentWebView.setVerticalScrollBarEnabled(false);
        currentWebView.setHorizontalScrollBarEnabled(false);
        mainActivity = getActivity();
        return super.createView(inflater, container);
    }

    @Override
    public void initContent(Dialog dialog) {
        dialog.setContentView(R.layout.nxp_eve_light);
        // A dim amount of zero leaves the screen behind fully visible through the transparent
        // page.
        dialog.getWindow().setDimAmount(0.0f);
        // A missing "web_info" argument parses as "{}", which gives an NXPWebInfo with default
        // values.
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);
        webViewContainer = dialog.findViewById(R.id.webViewContainer);
        // The WebView fills the whole container.
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initWebView(WebView webView) {
        super.initWebView(webView);
        // The bridge object receives this dialog so page calls can reach invokeEveResult, openLink
        // and the other public methods.
        currentWebView.addJavascriptInterface(new NXPEveInterface(this, eveInfo), EVE_INTERFACE_NAME);
        // Requests on the loader's domain are served by ExternalStoragePathHandler from the app's
        // external files directory. For other URLs WebViewAssetLoader returns null, so they load
        // normally.
        webViewAssetLoader = new WebViewAssetLoader.Builder()
                .addPathHandler("/", new ExternalStoragePathHandler(applicationContext.getExternalFilesDir(null)))
                .setDomain("localresources.nexon")
                .build();
        // Shows a native NUIAlertDialog in place of the WebView's own alert. Both the confirm
        // button and cancelling confirm the JsResult, so the page's alert() always unblocks.
        // Returning true marks the alert as handled.
        webView.setWebChromeClient(new NXWebChromeClient(mainActivity, this) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                NUIAlertDialog alertDialog = new NUIAlertDialog(mainActivity);
                alertDialog.setMessage(message);
                alertDialog.hideSoftNavigation();
                alertDialog.setPositiveButton(localeManager.getString(R.string.confirm), new NUIClickListener() {
                    @Override
                    protected void onSwallowClick(@NonNull View v) {
                        result.confirm();
                    }
                });

                alertDialog.setOnCancelListener(
                        (dialog) -> result.confirm()
                );
                alertDialog.create();
                alertDialog.show();

                return true;
            }
        });
    }

    @Override
    public void onResume() {
        // Reapplies the immersive flags to both the web view's root and the activity's decor view
        // every time the dialog resumes.
        currentWebView.getRootView().setSystemUiVisibility(this.getEveSystemVisibility());
        mainActivity.getWindow().getDecorView().setSystemUiVisibility(this.getEveSystemVisibility());
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // A result is reported only when the page has no history. In that case the listener gets
        // SUCCESS with link type NONE before super handles the back press. When history exists,
        // nothing is reported here.
        if (currentWebView.canGoBack() == false) {
            invokeEveResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXPEveLinkInfo.NXPEveLinkType.NONE.getValue());
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The bridge is removed before the WebView is destroyed.
        if(currentWebView != null){
            currentWebView.removeJavascriptInterface(EVE_INTERFACE_NAME);
            currentWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected NPWebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, final String description, String failingUrl) {
                ToyLog.e("onReceivedError errorCode:" + errorCode + ", description:" + description + ", url:" + failingUrl);
                dismiss();
                String message = localeManager.getString(R.string.npres_check_network);
                invokeEveResult(NXToyErrorCode.EVE_PAGE_FAILED.getCode(), message, description, NXPEveLinkInfo.NXPEveLinkType.NONE.getValue());
                NXToastUtil.show(applicationContext, message, Toast.LENGTH_SHORT);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // When the request is null or the loader is not built yet, the base client
                // decides.
                if (webViewAssetLoader != null && request != null) {
                    return webViewAssetLoader.shouldInterceptRequest(request.getUrl());
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }
        };
    }

    public void setEveListener(NXPEveListener eveListener) {
        this.eveListener = eveListener;

    }

    public void setEveInfo(NXPEveInfo eveInfo){
        this.eveInfo = eveInfo;
    }

    @Override
    List<Integer> getManagedViewIdList() {
        return Arrays.asList(R.id.webViewContainer);
    }

    /**
     * Does nothing without a listener. Otherwise it wraps the error fields in an NXPEveResult and
     * stores linkType on the nested result object.
     */
    public void invokeEveResult(int errorCode, String errorText, String errorDetail, int linkType) {
        if (eveListener == null) {
            return;
        }
        NXPEveResult result = new NXPEveResult(errorCode, errorText, errorDetail);
        result.result.linkType = linkType;
        eveListener.onResult(result);
    }

    @Override
    public void evaluateJavascript(final @NonNull String script) {
        ToyLog.dd("Eve evaluateJavascript:" + script);
        currentWebView.post(new Runnable() {
            @Override
            public void run() {
                NXPEveDialog.super.evaluateJavascript(script);
            }
        });
    }

    /**
     * Returns the safe insets in dp as a map with top, bottom, left and right keys. Before API 28
     * it always returns zeros. Pixels are divided by density and truncated, so a 133px top inset
     * at density 2.75 gives 48.36, which becomes 48.
     */
    public HashMap<String, Integer> getDisplayCutOut() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return makeDisplayCutOutJsonObject(0, 0, 0, 0);
        }
        WindowInsets insets = mainActivity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutOut = insets.getDisplayCutout();
        /*
         * Safe insets are returned in dp only when the cut-out mode is
         * LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES (1); otherwise all values are 0.
         */
        if (cutOut != null && mainActivity.getWindow().getAttributes().layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
            float density = mainActivity.getWindow().getDecorView().getResources().getDisplayMetrics().density;
            return makeDisplayCutOutJsonObject((int) (cutOut.getSafeInsetTop() / density), (int) (cutOut.getSafeInsetBottom() / density), (int) (cutOut.getSafeInsetRight() / density), (int) (cutOut.getSafeInsetLeft() / density));
        } else {
            return makeDisplayCutOutJsonObject(0, 0, 0, 0);
        }
    }

    /**
     * These key names are what the map from getDisplayCutOut contains.
     */
    private static final String DISPLAY_CUT_OUT_TOP = "top";
    private static final String DISPLAY_CUT_OUT_BOTTOM = "bottom";
    private static final String DISPLAY_CUT_OUT_LEFT = "left";
    private static final String DISPLAY_CUT_OUT_RIGHT = "right";

    /**
     * The parameter order is top, bottom, right, left, and the call in getDisplayCutOut passes
     * values in that same order.
     */
    private HashMap<String, Integer> makeDisplayCutOutJsonObject(int top, int bottom, int right, int left) {
        HashMap<String, Integer> cutOutMap = new HashMap<String, Integer>();
        cutOutMap.put(DISPLAY_CUT_OUT_TOP, top);
        cutOutMap.put(DISPLAY_CUT_OUT_BOTTOM, bottom);
        cutOutMap.put(DISPLAY_CUT_OUT_RIGHT, right);
        cutOutMap.put(DISPLAY_CUT_OUT_LEFT, left);

        return cutOutMap;
    }

    /**
     * An empty or null message falls back to result.errorText. With finishEve the dialog is
     * dismissed before the alert appears, and the alert still shows because it is attached to
     * mainActivity. Both confirm and cancel report the result with errorDetail replaced by "".
     */
    public void showAlertDialog(@Nullable String alertMessage, final NXPEveResult result, boolean finishEve) {
        if (NXStringUtil.isNullOrEmpty(alertMessage)) {
            alertMessage = result.errorText;
        }

        if (finishEve) {
            this.dismiss();
        }
        NUIAlertDialog alertDialog = new NUIAlertDialog(mainActivity);

        alertDialog.setMessage(alertMessage);
        alertDialog.hideSoftNavigation();
        alertDialog.setPositiveButton(localeManager.getString(R.string.confirm), new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                invokeEveResult(result.errorCode, result.errorText, "", result.result.linkType);
            }
        });
        alertDialog.setOnCancelListener(
                dialog -> invokeEveResult(result.errorCode, result.errorText, "", result.result.linkType)

        );
        alertDialog.create();
        alertDialog.show();
    }
    private int getEveSystemVisibility() {
        // Combines the fullscreen and hidden-navigation layout flags with IMMERSIVE_STICKY, so
        // swiped-in system bars hide again on their own.
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        return flag;
    }

    /**
     * Reports the banner's meta with link type COMMUNITY, then clears eveListener. After that, the
     * close callback's invokeEveResult finds no listener, so a banner click gives exactly one
     * result.
     */
    private final NPBannerClickListener communityBannerClickListener = meta -> {
        if (eveListener == null) {
            return;
        }
        NXPEveResult result = new NXPEveResult();
        result.result.meta = meta;
        result.result.linkType = NXPEveLinkInfo.NXPEveLinkType.COMMUNITY.getValue();
        eveListener.onResult(result);
        eveListener = null;
    };

    /**
     * Closing the community without a banner click reports SUCCESS with link type COMMUNITY.
     */
    private final NPCloseListener communityCloseListener = result -> {
        invokeEveResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXPEveLinkInfo.NXPEveLinkType.COMMUNITY.getValue());
    };

    /**
     * COMMUNITY_RESTRICT_COUNTRY is reported right away. COMMUNITY_INVALID_PARAMETER first shows a
     * coming-soon popup, and any other error shows an unavailable popup, and in both cases the
     * result is reported only when the popup calls back. The Kotlin lambdas have to return
     * Unit.INSTANCE.
     */
    private final NPListener communityFailedListener = result -> {
        if (result.errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode()) {
            invokeEveResult(result.errorCode, result.errorText, result.errorDetail, NXPEveLinkInfo.NXPEveLinkType.COMMUNITY.getValue());
            return;
        }

        if (result.errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode()) {
            NUICommunity.Companion.showComingSoonPopup(mainActivity, () -> {
                invokeEveResult(result.errorCode, result.errorText, result.errorDetail, NXPEveLinkInfo.NXPEveLinkType.COMMUNITY.getValue());
                return kotlin.Unit.INSTANCE;
            });
            return;
        }

        NUICommunity.Companion.showUnavailablePopup(mainActivity, () -> {
            invokeEveResult(result.errorCode, result.errorText, result.errorDetail, NXPEveLinkInfo.NXPEveLinkType.COMMUNITY.getValue());
            return kotlin.Unit.INSTANCE;
        });
    };

    /**
     * Always dismisses the dialog first, then acts on the link type. Each branch reports to the
     * listener at a different moment, as noted below.
     */
    public void openLink(final NXPEveLinkInfo.NXPEveLinkType eveLinkType, NXPEveLinkInfo eveBannerLink) {
        dismiss();
        switch (eveLinkType) {
            case URL_WEBVIEW:
                NXPWebInfo webInfo = new NXPWebInfo(eveBannerLink.url);
                webInfo.setTitleBar(false);
                webInfo.setEventWeb(true);
                // For an in-app web page, the result carries only the link type and is sent when
                // that web view closes.
                NXBoardManager.getInstance().showWeb(mainActivity, webInfo, closeResult -> {
                    if (eveListener == null) {
                        return;
                    }
                    NXPEveResult eveResult = new NXPEveResult();
                    eveResult.result.linkType = eveLinkType.getValue();
                    eveListener.onResult(eveResult);
                });
                break;
            case URL_BROWSER:
                // SUCCESS is reported before the browser is launched. If startActivity throws, the
                // exception is only logged, so the listener has already been told it succeeded.
                invokeEveResult(NXToyErrorCode.SUCCESS.getCode(), "", "", eveLinkType.getValue());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(eveBannerLink.url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try{
                    mainActivity.startActivity(intent);
                }catch (Exception e){
                    ToyLog.d("exception :"+e);
                }
                break;
            case URL_SCHEME:
            case URL_SCHEME_PURCHASED:
                // Both scheme types report SUCCESS first. REORDER_TO_FRONT brings an already
                // running target activity forward. Only ActivityNotFoundException is caught here.
                invokeEveResult(NXToyErrorCode.SUCCESS.getCode(), "", "", eveLinkType.getValue());
                try {
                    Intent schemeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(eveBannerLink.urlScheme));
                    schemeIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    mainActivity.startActivity(schemeIntent);
                } catch (ActivityNotFoundException e) {
                    ToyLog.d(e.getMessage());
                }
                break;
            case META:
            case META_PURCHASED:
                // Meta links go straight to the listener. The pid is added only for
                // META_PURCHASED.
                if (eveListener == null) {
                    return;
                }
                NXPEveResult result = new NXPEveResult();
                result.result.linkType = eveLinkType.getValue();
                result.result.meta = eveBannerLink.meta;
                if (eveLinkType.equals(NXPEveLinkInfo.NXPEveLinkType.META_PURCHASED)) {
                    result.result.pid = eveBannerLink.pid;
                }
                eveListener.onResult(result);
                break;
            case COMMUNITY:
                // A threadID of 0 opens the community without a thread entry. Any other value is
                // passed as a "threadId" string in the map. All three community listeners are
                // attached either way.
                if (eveBannerLink.threadID == 0) {
                    NPCommunity.Companion.showCommunity(mainActivity, communityBannerClickListener, communityCloseListener, communityFailedListener);
                } else {
                    Map<String, String> threadIdEntry = new HashMap<>();
                    threadIdEntry.put("threadId", String.valueOf(eveBannerLink.threadID));
                    NPCommunity.Companion.showCommunity(mainActivity, threadIdEntry, communityBannerClickListener, communityCloseListener, communityFailedListener);
                }
                break;
        }
    }

    @Override
    public String getDialogName() {
        // The name this dialog reports through getDialogName.
        return "eve";
    }
}
