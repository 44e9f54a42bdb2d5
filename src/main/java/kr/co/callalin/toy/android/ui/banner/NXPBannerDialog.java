/*
 * Shows one banner in NUIBannerView using a WebView made in code. Its WebViewClient hands page
 * start, page finish, URL override and load-error events to the banner view, which loads the image
 * URL under the banner key. newInstance puts the image URL, button text, banner key and flag into
 * the fragment arguments, and createView reads them back. Banner taps reach the listener's
 * onClick; onDismiss clears the listener before calling onClose, so the close is reported once
 * with the checkbox state.
 */
package kr.co.callalin.toy.android.ui.banner;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.banner.view.NUIBannerView;

/**
 * One banner or promotion in NUIBannerView: its image (in the view's WebView), its button when it
 * has one, "don't show today" when asked for, and close. Taps go to the listener; closing tells it once whether
 * "don't show today" was checked.
 */
public class NXPBannerDialog extends NPDialogBase {
    public static final String TAG = "NXPBannerDialog";
    private static final String KEY_IMAGE_URL = "imageUrl";
    private static final String KEY_BUTTON_TEXT = "buttonText";
    private static final String KEY_BANNER_KEY = "bannerKey";
    private static final String KEY_DONT_SHOW_TODAY = "dontShowToday";

    public interface NXPBannerDialogListener {
        /** NUIBannerView.CLICK_BUTTON or CLICK_IMAGE. */
        void onClick(int bannerClickEvent);

        void onClose(boolean dontShowToday);
    }

    @Nullable
    private NXPBannerDialogListener listener;
    private NUIBannerView bannerView;

    /**
     * buttonText may be null, which hides the button. dontShowToday only decides whether the
     * checkbox row is shown, not whether it starts checked.
     */
    public static NXPBannerDialog newInstance(Activity activity, String imageUrl, @Nullable String buttonText, int bannerKey, boolean dontShowToday) {
        NXPBannerDialog dialog = new NXPBannerDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_IMAGE_URL, imageUrl);
        args.putString(KEY_BUTTON_TEXT, buttonText);
        args.putInt(KEY_BANNER_KEY, bannerKey);
        args.putBoolean(KEY_DONT_SHOW_TODAY, dontShowToday);
        dialog.setArguments(args);
        return dialog;
    }

    public void setBannerListener(@Nullable NXPBannerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        bannerView = (NUIBannerView) inflater.inflate(R.layout.nxp_banner_view_light, container, false);
        // A new WebView is made on each view creation. Its callbacks read the bannerView field, so
        // they reach the view built most recently.
        WebView webView = new WebView(inflater.getContext());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                bannerView.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                bannerView.onPageFinished(view, url);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The banner view's answer is returned as is; true stops the WebView from loading
                // the URL itself.
                return bannerView.shouldOverrideUrlLoading(view, url);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                bannerView.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        bannerView.addBannerWebView(webView);
        bannerView.loadUrl(getArguments().getString(KEY_IMAGE_URL), getArguments().getInt(KEY_BANNER_KEY));

        String buttonText = getArguments().getString(KEY_BUTTON_TEXT);
        // The button is visible only when NXStringUtil.isNotNull accepts the text; the text is set
        // in both cases.
        bannerView.setWorkOnButtonVisibility(NXStringUtil.isNotNull(buttonText) ? View.VISIBLE : View.GONE);
        bannerView.setWorkOnButtonText(buttonText);
        bannerView.setCheckBoxButtonText(NXToyLocaleManager.getInstance(inflater.getContext()).getString(R.string.dont_show_today));
        bannerView.findViewById(R.id.dontShowTodayLayout).setVisibility(getArguments().getBoolean(KEY_DONT_SHOW_TODAY) ? View.VISIBLE : View.GONE);
        // The banner key passed back is dropped; the listener gets only the click event.
        bannerView.setOnBannerClickListener((bannerKey, bannerClickEvent) -> {
            if (listener != null) {
                listener.onClick(bannerClickEvent);
            }
        });
        // dismissAllowingStateLoss lets the close work even after the activity has saved its
        // state; onDismiss then reports it.
        bannerView.setOnCloseButtonClickListener(v -> dismissAllowingStateLoss());
        return bannerView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        NXPBannerDialogListener closed = listener;
        // Cleared before the call, so a second dismiss reports nothing.
        listener = null;
        if (closed != null) {
            // bannerView is null when the dialog closes before its view was made, and that case
            // reports false.
            closed.onClose(bannerView != null && bannerView.isCheckedDontShowToday());
        }
    }
}
