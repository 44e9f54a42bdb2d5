package kr.co.callalin.toy.listener;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * What a view hosting a banner or web page hears from its WebView's client: the page starting and
 * finishing, a URL about to load (true when the view handles it itself) and a load error.
 */
public interface NXPWebViewClientInterface {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    /**
     * Takes the URL as a string, like WebViewClient's string overload.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    /**
     * The parameters match WebViewClient's four-argument onReceivedError, in the same order.
     */
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
