package kr.co.callalin.npaccount.promotion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.toy.android.ui.banner.NXPClosingBannerDialog;

/**
 * The closing banner: the banner EnterToy handed over (kept in the preferences), shown when the
 * player leaves the game, and what each tap on it does.
 */
public class NXBannerManager {
    /** The events NXPClosingBannerDialog reports. */
    private static final int EVENT_BANNER_IMAGE = 0;
    private static final int EVENT_CUSTOM_BUTTON = 1;
    private static final int EVENT_EXIT_BUTTON = 2;
    private static final int EVENT_BACK = 3;
    /** Where a banner's link (landValue) opens; landType 2 has no link. */
    private static final int LAND_TYPE_WEB = 0;
    private static final int LAND_TYPE_BROWSER = 1;

    private static final NXBannerManager INSTANCE = new NXBannerManager();

    @Nullable
    private NPEndingBannerListener endingBannerListener;

    private NXBannerManager() {}

    public static NXBannerManager getInstance() {
        return INSTANCE;
    }

    public void showEndingBanner(@NonNull Activity activity, @Nullable NPEndingBannerListener listener) {
        endingBannerListener = listener;
        NXPClosingBannerDialog.newInstance(activity, NXToyCommonPreferenceController.getInstance().getEndingBanner())
                .showDialog(activity, NXPClosingBannerDialog.TAG);
    }

    /**
     * A tap on the banner or its button opens its link and leaves the banner up; exit closes it
     * and tells the listener SUCCESS (the player quits), back tells it UserCancel (the player
     * stays; the dialog closes itself then).
     */
    public void clickClosingBanner(@NonNull Activity activity, @NonNull NXPClosingBannerDialog dialog, @NonNull NXToyBanner banner, int event) {
        NPEndingBannerListener listener = endingBannerListener;
        switch (event) {
            case EVENT_BANNER_IMAGE:
            case EVENT_CUSTOM_BUTTON:
                if (NXStringUtil.isNull(banner.landValue)) {
                    return;
                }
                if (banner.landType == LAND_TYPE_WEB) {
                    NXBoardManager.getInstance().showWeb(activity, new NXPWebInfo(banner.landValue), null);
                } else if (banner.landType == LAND_TYPE_BROWSER) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.landValue)));
                }
                return;
            case EVENT_EXIT_BUTTON:
                endingBannerListener = null;
                dialog.dismiss();
                if (listener != null) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", ""));
                }
                return;
            case EVENT_BACK:
                endingBannerListener = null;
                if (listener != null) {
                    String text = NXToyLocaleManager.getInstance(activity).getString(R.string.npres_cancel);
                    listener.onResult(new NXToyResult(AuthErrorCode.UserCancel.value, text, text));
                }
                return;
        }
    }
}
