/*
 * Sets up one WebView per dialog instance. createView makes it if needed, attaches the JavaScript
 * interfaces and the client through initWebView, and lets the subclass's initContent place it in
 * the dialog's content. It then loads the web info, parsed from the arguments unless initContent
 * has already set it. Back moves through the page history before the dialog's own back handling.
 * When the view is destroyed, the managed containers let go of the WebView so it can be placed
 * again; on dismiss the close listener is cleared and called.
 */
package kr.co.callalin.toy.android.ui.board;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.jsinterface.NXPToyGalleryJsInterface;
import kr.co.callalin.mdev.android.web.jsinterface.NXPWebJavascriptInterface;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Base of the SDK's web dialogs: a WebView that loads the page of the NXPWebInfo handed in under
 * "web_info" (its headers, or its post body), inside the content that initContent sets up.
 * However it closes, the close listener is told once.
 */
public abstract class NPWebDialogBase extends NPDialogBase {
    protected static final String KEY_WEB_INFO = "web_info";

    protected WebView currentWebView;
    protected NXPWebInfo webInfo;
    protected FrameLayout webViewContainer;
    protected View toolbar;
    protected TextView titleView;
    protected View backButton;
    protected View closeButton;
    protected ProgressBar progressBar;
    protected NXToyLocaleManager localeManager;
    protected Function0<Unit> closeListener;
    /**
     * Kept so that interfaces added before the WebView exists are still attached when initWebView
     * runs.
     */
    private final List<NXPWebJavascriptInterface> javascriptInterfaces = new ArrayList<>();

    /** Loads every page in the dialog's own WebView. */
    public static class NPWebViewClient extends WebViewClient {
    }

    /**
     * Tag carried in the close result; NXPWebDialog puts its value in the result it gives its
     * close listener.
     */
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    public abstract String getDialogName();

    public abstract void initContent(Dialog dialog);

    /**
     * Subclasses override this to give the WebView their own client; initWebView sets it each time
     * it runs.
     */
    protected WebViewClient getWebViewClient() {
        return new NPWebViewClient();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(getWebViewClient());
        for (NXPWebJavascriptInterface javascriptInterface : javascriptInterfaces) {
            webView.addJavascriptInterface(javascriptInterface, javascriptInterface.getName());
        }
    }

    /**
     * Exposes the object to the dialog's pages under its name, from the dialog's first page on.
     */
    public void addJavascriptInterface(@NonNull NXPWebJavascriptInterface javascriptInterface) {
        javascriptInterfaces.add(javascriptInterface);
        if (currentWebView != null) {
            currentWebView.addJavascriptInterface(javascriptInterface, javascriptInterface.getName());
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        applicationContext = inflater.getContext().getApplicationContext();
        localeManager = NXToyLocaleManager.getInstance(inflater.getContext());
        // The WebView outlives a destroyed view: onDestroyView only detaches it, and this reuses
        // it.
        if (currentWebView == null) {
            currentWebView = new WebView(inflater.getContext());
        }
        // a page picks an image: its content URI ("" for none) and the page's tag go to the page's onGalleryResult
        addJavascriptInterface(new NXPToyGalleryJsInterface(getActivity(), null, (result, tag) ->
                evaluateJavascript("onGalleryResult(" + JSONObject.quote(result) + ", " + JSONObject.quote(tag) + ");")));
        // The WebView must exist and be set up before initContent, which adds it to the content,
        // and webInfo must be set before loadURL.
        initWebView(currentWebView);
        initContent(getDialog());
        // A subclass's initContent may already have set webInfo; otherwise a missing argument
        // parses as the empty object "{}".
        if (webInfo == null) {
            webInfo = NXJsonUtil.fromObject(getArguments().getString(KEY_WEB_INFO, "{}"), NXPWebInfo.class);
        }
        loadURL(webInfo);
        // initContent has set the dialog's content
        return null;
    }

    protected void loadURL(@NonNull NXPWebInfo info) {
        String url = info.getUrl();
        ToyLog.dd("Web dialog load url. url:" + url);
        if (url == null || currentWebView == null) {
            return;
        }
        String postData = info.getPostData();
        Map<String, String> headers = info.getHeaders();
        // Post data takes priority: with both post data and headers set, the page is posted and
        // the headers are not sent. Headers only apply to a plain load, and with neither set a
        // bare load is made.
        if (postData != null && !postData.isEmpty()) {
            currentWebView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
        } else if (headers != null && !headers.isEmpty()) {
            currentWebView.loadUrl(url, headers);
        } else {
            currentWebView.loadUrl(url);
        }
    }

    /**
     * The containers (by id in the dialog's content) whose views are let go when the dialog's
     * view is destroyed, so the WebView does not outlive it.
     */
    List<Integer> getManagedViewIdList() {
        return Collections.singletonList(R.id.webViewContainer);
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Detaching is needed because the WebView reused by the next createView must have no
            // parent: ViewGroup.addView throws for a child that already has one.
            for (int id : getManagedViewIdList()) {
                View view = dialog.findViewById(id);
                if (view instanceof ViewGroup) {
                    ((ViewGroup) view).removeAllViews();
                }
            }
        }
        super.onDestroyView();
    }

    public void evaluateJavascript(@NonNull String script) {
        // The script runs in the page currently loaded and its return value is ignored; nothing
        // runs before the WebView exists.
        if (currentWebView == null || script.isEmpty()) {
            return;
        }
        currentWebView.evaluateJavascript(script, null);
    }

    @Override
    public void onBackPressed() {
        if (currentWebView != null && currentWebView.canGoBack()) {
            currentWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared before it is called, so a second dismiss does not notify again.
        Function0<Unit> listener = closeListener;
        closeListener = null;
        if (listener != null) {
            listener.invoke();
        }
    }
}
