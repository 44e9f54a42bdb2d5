/*
 * Shows a full-screen web dialog for a survey page and gives that page a JavaScript bridge that
 * hands back device and account identifiers. newInstance packs the theme and the web info (as
 * JSON) into the arguments. initContent unpacks the web info, puts the web view into the layout,
 * wires touch and scroll handling to the toolbar, and registers the bridge. When page script calls
 * getUniqueID, the bridge gathers the advertising ID, user ID, serial number and OS string and
 * posts a setUniqueID call back into the page, and onDestroy unregisters the bridge and destroys
 * the web view before the base teardown.
 */
package kr.co.callalin.toy.android.ui.board;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.lang.ref.WeakReference;

import kr.co.callalin.mdev.android.util.NXAdsUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.NPDialogBase;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPSurveyDialog extends NPWebDialogFullScreen {
    public static final String TAG = "NXPSurveyNPDialog";

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View v = super.createView(inflater, container);
        // Fixing text zoom at 100 keeps the survey page's text size independent of the system font
        // scale.
        currentWebView.getSettings().setTextZoom(100);
        return v;
    }

    public static NXPSurveyDialog newInstance(Activity activity, NXPWebInfo webInfo) {

        NXPSurveyDialog surveyDialog = new NXPSurveyDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        // The web info travels as a JSON string under "web_info", and initContent parses it back
        // from that same key.
        args.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        surveyDialog.setArguments(args);

        return surveyDialog;
    }

    private static final String SURVEY_INTERFACE_NAME = "NXLiveApp";

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initContent(final Dialog dialog) {
        // If the argument is missing, the "{}" fallback is parsed, so webInfo is built from an
        // empty object.
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);

        dialog.setContentView(R.layout.nxp_common_web);
        webViewContainer = dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        toolbar = dialog.findViewById(R.id.toolbar);
        backButton = dialog.findViewById(R.id.backBtn);
        backButton.setVisibility(View.INVISIBLE);
        closeButton = dialog.findViewById(R.id.closeBtn);
        progressBar = dialog.findViewById(R.id.npcommon_progress_bar);

        currentWebView.setOnTouchListener(touchListener);
        toolbar.setOnTouchListener(toolbarTouchListener);
        // Scrolling back to the very top brings the toolbar back into view, while other scroll
        // positions leave it as the touch listeners set it.
        currentWebView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY == 0) {
                showToolbar(true);
            }
        });

        // Page script reaches the bridge as NXLiveApp.getUniqueID(), and the answer comes back
        // later through the page's own setUniqueID function.
        currentWebView.addJavascriptInterface(new NXPSurveyBannerInterface(currentWebView), SURVEY_INTERFACE_NAME);
    }

    @Override
    protected void initWebView(WebView webView) {
        super.initWebView(webView);
        // Clears every stored cookie after the base setup, and the null callback means completion
        // is not awaited.
        CookieManager.getInstance().removeAllCookies(null);
    }

    @Override
    public void onDestroy() {
        // The null check covers a web view that was never created, and the bridge is removed and
        // the view destroyed before the base class teardown runs.
        if(currentWebView != null){
            currentWebView.removeJavascriptInterface(SURVEY_INTERFACE_NAME);
            currentWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    private class NXPSurveyBannerInterface {
        /**
         * The WebView is held weakly, and injectScript drops the script once the view has been
         * collected.
         */
        private final WeakReference<WebView> currentWebView;

        public NXPSurveyBannerInterface(WebView currentWebView) {
            this.currentWebView = new WeakReference<>(currentWebView);
        }

        @JavascriptInterface
        public void getUniqueID() {
            NXToyCommonPreferenceController commonPref = NXToyCommonPreferenceController.getInstance();

            String adID = commonPref.getAdvertisingId();
            // adID is blanked when ad tracking is limited or when the stored ID equals the literal
            // compared here, so the page then gets an empty first argument.
            if (NXAdsUtil.isLimitAdTrackingEnabled(applicationContext) || "00000000-0000-0000-0000-000000000000".equals(adID)) {
                adID = "";
            }

            NXToySession session = NXToySessionManager.getInstance().getSession();

            long nexonSN = session.getNexonSn();
            String userNo = NXStringUtil.getOrEmpty(session.getUserId());
            String sn = "";
            // A serial number of 0 is sent as an empty string rather than "0".
            if (nexonSN != 0) {
                sn = String.valueOf(nexonSN);
            }

            NXToyCommonPreferenceController mPref = NXToyCommonPreferenceController.getInstance();

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("os", mPref.getOs() + "(" + Build.VERSION.RELEASE + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Values are quoted as JS string literals so they cannot break out of the call
            StringBuilder script = new StringBuilder();
            script.append("javascript:setUniqueID(");
            script.append(JSONObject.quote(adID));
            script.append(",");
            script.append(JSONObject.quote(userNo));
            script.append(",");
            script.append(JSONObject.quote(sn));
            script.append(",");
            // The JSON object is appended as an object literal, giving for example
            // setUniqueID("","","",{"os":"..."}) when tracking is limited, the user ID is empty
            // and the serial is 0.
            script.append(jsonObj);
            script.append(")");

            injectScript(script.toString());
        }

        private void injectScript(final String script) {
            if (currentWebView.get() == null)
                return;
            // JavaScript interface methods run on a background thread, so the evaluation is posted
            // to the web view's own thread.
            currentWebView.get().post(() -> currentWebView.get().evaluateJavascript(script, null));
        }
    }

    @Override
    public String getDialogName() {
        return "survey";
    }
}
