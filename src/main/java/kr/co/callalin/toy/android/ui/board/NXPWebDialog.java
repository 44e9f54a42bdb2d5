/*
 * Reads the web info from the arguments in initContent, inflates nxp_common_web, puts the base
 * class's WebView in its container and binds the title bar. The bar is shown only when the web
 * info has a title bar, and the title is set when present. Back goes to onBackPressed (page
 * history first) and close dismisses. The close listener is wrapped so it hears a SUCCESS result
 * carrying the CloseWeb tag.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kotlin.Unit;

/**
 * The SDK's web page dialog: a title bar (title, back, close; hidden when the web info says so)
 * over the page.
 */
public class NXPWebDialog extends NPWebDialogBase {
    private static final String KEY_LEGACY_UI = "isLegacyUi";
    /**
     * Remembered so that hideBackButton called before the content exists still takes effect in
     * initContent.
     */
    private boolean backButtonHidden;

    public static NXPWebDialog newInstance(Activity activity, NXPWebInfo webInfo, boolean isLegacyUi) {
        NXPWebDialog dialog = new NXPWebDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_WEB_INFO, NXJsonUtil.toJsonString(webInfo));
        args.putBoolean(KEY_LEGACY_UI, isLegacyUi);
        dialog.setArguments(args);
        return dialog;
    }

    public void setCloseListener(NPCloseListener listener) {
        // A null listener clears any close listener, so dismissing then notifies nobody.
        closeListener = listener == null ? null : () -> {
            listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", getRequestTag().getValue()));
            return Unit.INSTANCE;
        };
    }

    public void hideBackButton() {
        backButtonHidden = true;
        if (backButton != null) {
            // INVISIBLE keeps the button's space, so the title does not shift.
            backButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initContent(Dialog dialog) {
        // Parsed here so webInfo is set before createView checks it, and createView then skips its
        // own parse; a missing argument gives an empty object.
        webInfo = NXJsonUtil.fromObject(getArguments().getString(KEY_WEB_INFO, "{}"), NXPWebInfo.class);
        dialog.setContentView(R.layout.nxp_common_web);
        webViewContainer = dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        toolbar = dialog.findViewById(R.id.toolbar);
        titleView = dialog.findViewById(R.id.title);
        backButton = dialog.findViewById(R.id.backBtn);
        closeButton = dialog.findViewById(R.id.closeBtn);
        progressBar = dialog.findViewById(R.id.npcommon_progress_bar);
        toolbar.setVisibility(webInfo.hasTitleBar() ? View.VISIBLE : View.GONE);
        // Without a title the layout's own text stays.
        if (webInfo.getTitle() != null) {
            titleView.setText(webInfo.getTitle());
        }
        backButton.setVisibility(backButtonHidden ? View.INVISIBLE : View.VISIBLE);
        backButton.setOnClickListener(v -> onBackPressed());
        closeButton.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    @Override
    public String getDialogName() {
        return "web";
    }
}
