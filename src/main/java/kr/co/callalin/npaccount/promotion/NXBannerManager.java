/*
 * Shows banner dialogs and routes what happens on them, using one shared instance. For the closing
 * banner, showEndingBanner stores the listener and the dialog reports events back through
 * clickClosingBanner, which opens the link or ends the flow and clears the listener. showBanner
 * fetches the app's banner list, shows the first banner not hidden for today and saves a hide date
 * on request. getPromotion fetches a placement's promotions, optionally through an in-memory
 * cache. showPromotion fetches the banner to display now and opens the link of whatever was
 * tapped.
 */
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

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXDateUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyBannerPromotion;
import kr.co.callalin.npaccount.auth.result.model.NXToyBannerPromotion.NXToyPromotionBannerButtonType;
import kr.co.callalin.npaccount.auth.result.model.NXToyConditionalBannerButton;
import kr.co.callalin.npaccount.auth.result.model.NXToyConditionalBannerImage;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NXPPromotionDisplayListener;
import kr.co.callalin.npaccount.promotion.request.NXToyGetBannerListRequest;
import kr.co.callalin.npaccount.promotion.request.NXToyGetPromotionRequest;
import kr.co.callalin.npaccount.promotion.result.NXPToyDisplayPromotionResult;
import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;
import kr.co.callalin.npaccount.promotion.result.NXToyPromotionResult;
import kr.co.callalin.toy.android.ui.banner.NXPBannerDialog;
import kr.co.callalin.toy.android.ui.banner.NXPClosingBannerDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The closing banner: the banner EnterToy handed over (kept in the preferences), shown when the
 * player leaves the game, and what each tap on it does. Also the app's banners (the banner list,
 * each held back for the day once "don't show today" was checked) and the promotions of a
 * placement (kept when the caller asks to cache them), each shown in NXPBannerDialog.
 */
public class NXBannerManager {
    /** The events NXPClosingBannerDialog reports. */
    private static final int EVENT_BANNER_IMAGE = 0;
    /**
     * These values must match the codes the closing dialog passes to clickClosingBanner; any other
     * value matches no case and does nothing.
     */
    private static final int EVENT_CUSTOM_BUTTON = 1;
    private static final int EVENT_EXIT_BUTTON = 2;
    private static final int EVENT_BACK = 3;
    /** Where a banner's link (landValue) opens; landType 2 has no link. */
    private static final int LAND_TYPE_WEB = 0;
    /**
     * Any landType other than 0 or 1 opens nothing, even when a link is present.
     */
    private static final int LAND_TYPE_BROWSER = 1;

    /**
     * Created eagerly, so the listener and the promotion cache are shared by every caller.
     */
    private static final NXBannerManager INSTANCE = new NXBannerManager();

    /**
     * Set by showEndingBanner and cleared by the exit or back event; a second showEndingBanner
     * replaces the first listener.
     */
    @Nullable
    private NPEndingBannerListener endingBannerListener;
    /** The promotions asked for with caching, by placement. */
    private final Map<String, NXToyPromotionResult> promotionCache = new HashMap<>();

    private NXBannerManager() {}

    public static NXBannerManager getInstance() {
        return INSTANCE;
    }

    /**
     * The listener is stored before the dialog appears, so every event the dialog reports can find
     * it.
     */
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
        // Copied before the field is cleared, so exit and back can still notify the caller after
        // clearing.
        NPEndingBannerListener listener = endingBannerListener;
        switch (event) {
            case EVENT_BANNER_IMAGE:
            case EVENT_CUSTOM_BUTTON:
                // A banner without a link ignores taps on its image and button, and the dialog
                // stays open.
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
                // Cleared first, so a repeated exit or back finds no listener and reports nothing
                // twice.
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

    public void getBanners(int nexonAppCode, @NonNull NPListener listener) {
        // The server's result reaches the listener unchanged, including failures.
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetBannerListRequest(nexonAppCode), listener::onResult);
    }

    /**
     * Shows the first of the app's banners not held back today. The listener hears each tap on it
     * (its link in the detail; a web or browser link is opened too) and its close; with no banner
     * to show, that.
     */
    public void showBanner(@NonNull Activity activity, int nexonAppCode, @Nullable NPBannerListener listener) {
        getBanners(nexonAppCode, result -> {
            // Failures are passed on as received, and no dialog is shown.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                tell(listener, result);
                return;
            }
            NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
            // Same eight-digit day format that onClose stores, so the two can be compared as plain
            // strings.
            String today = NXDateUtil.getCurrentTimeFormat("yyyyMMdd");
            NXToyBanner shown = null;
            if (((NXToyBannerListResult) result).result.bannerList != null) {
                for (NXToyBanner banner : ((NXToyBannerListResult) result).result.bannerList) {
                    // A banner is skipped only when its stored date equals today; a date saved on
                    // an earlier day no longer matches, so the banner returns the next day. The
                    // first eligible banner in list order wins.
                    if (!today.equals(preference.getNotShowDateForBanner(banner.bannerId))) {
                        shown = banner;
                        break;
                    }
                }
            }
            // Reached with a null list, an empty list, or every banner hidden today. The caller
            // gets UNKNOWN_ERROR with localized text and the GetBannerList tag.
            if (shown == null) {
                String text = NXToyLocaleManager.getInstance(activity).getString(R.string.npres_banner_not_registered);
                tell(listener, new NXToyResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(), text, text, NXToyRequestTag.GetBannerList.getValue()));
                return;
            }
            // A final copy so the anonymous listener below can capture it.
            final NXToyBanner banner = shown;
            NXPBannerDialog dialog = NXPBannerDialog.newInstance(activity, banner.imgURL, banner.buttonText, banner.bannerId, true);
            dialog.setBannerListener(new NXPBannerDialog.NXPBannerDialogListener() {
                @Override
                public void onClick(int bannerClickEvent) {
                    // landType 0 opens in the web view and 1 in the browser. The click is reported
                    // for any type, and a null link reaches the listener as the text "null".
                    openLink(activity, banner.landType == LAND_TYPE_WEB, banner.landType == LAND_TYPE_BROWSER, banner.landValue);
                    tell(listener, new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "click", String.valueOf(banner.landValue), NXToyRequestTag.GetBannerList.getValue()));
                }

                @Override
                public void onClose(boolean dontShowToday) {
                    if (dontShowToday) {
                        // Saved only when the box was checked; the loop above reads it on later
                        // calls.
                        preference.setNotShowDateForBanner(banner.bannerId, today);
                    }
                    // Close is reported whether or not the box was checked.
                    tell(listener, new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "close", "", NXToyRequestTag.GetBannerList.getValue()));
                }
            });
            dialog.showDialog(activity, NXPBannerDialog.TAG);
        });
    }

    /**
     * The placement's promotion banners; with isCache the answer is kept and given again without
     * asking the server.
     */
    public void getPromotion(String placementID, boolean isCache, @NonNull NPListener listener) {
        // The cache is read only when isCache is set. A call without it always asks the server and
        // never writes the cache.
        NXToyPromotionResult cached = isCache ? promotionCache.get(placementID) : null;
        if (cached != null) {
            // A cached answer is delivered before the method returns, while a server answer
            // arrives later through the postman callback.
            listener.onResult(cached);
            return;
        }
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetPromotionRequest(placementID, false), result -> {
            // Only successful answers are cached, so a failure is asked for again on the next
            // call.
            if (isCache && result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                promotionCache.put(placementID, (NXToyPromotionResult) result);
            }
            listener.onResult(result);
        });
    }

    /**
     * Shows the banner the server gives the placement now (its first image, its first button with
     * a link); the display listener hears that it showed, the listener its close.
     */
    public void showPromotion(@NonNull Activity activity, String placementID, @Nullable NXPPromotionDisplayListener displayListener,
                              @NonNull NPListener listener) {
        // The display flag selects displayPromotion.nx, whose result class is
        // NXPToyDisplayPromotionResult; that is what makes the cast below hold.
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetPromotionRequest(placementID, true), result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(result);
                return;
            }
            NXToyBannerPromotion promotion = ((NXPToyDisplayPromotionResult) result).result.bannerData;
            // Without at least one image there is nothing to draw. The caller gets UNKNOWN_ERROR
            // with the DisplayPromotion tag, and the display listener is not told.
            if (promotion == null || promotion.imgList == null || promotion.imgList.isEmpty()) {
                String text = NXToyLocaleManager.getInstance(activity).getString(R.string.npres_get_promotion_info_fail);
                listener.onResult(new NXToyResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(), text, text, NXToyRequestTag.DisplayPromotion.getValue()));
                return;
            }
            // Only the first image is shown; the others are ignored.
            NXToyConditionalBannerImage image = promotion.imgList.get(0);
            NXToyConditionalBannerButton button = null;
            if (promotion.buttonList != null) {
                // The first button whose landType is URL or URL_BROWSER is used. If none
                // qualifies, the dialog gets no button text.
                for (NXToyConditionalBannerButton candidate : promotion.buttonList) {
                    if (isLink(candidate.landType)) {
                        button = candidate;
                        break;
                    }
                }
            }
            final NXToyConditionalBannerButton linkButton = button;
            NXPBannerDialog dialog = NXPBannerDialog.newInstance(activity, image.imgURL, button == null ? null : button.buttonText, promotion.bannerId, false);
            dialog.setBannerListener(new NXPBannerDialog.NXPBannerDialogListener() {
                @Override
                public void onClick(int bannerClickEvent) {
                    // Event 0 with a link button uses the button's link; any other event, or no
                    // such button, uses the image's link. For example, event 0 without a link
                    // button opens the image's link.
                    int landType = bannerClickEvent == 0 && linkButton != null ? linkButton.landType : image.landType;
                    String landValue = bannerClickEvent == 0 && linkButton != null ? linkButton.landValue : image.landValue;
                    // Types other than URL and URL_BROWSER open nothing.
                    openLink(activity, landType == NXToyPromotionBannerButtonType.URL.getValue(),
                            landType == NXToyPromotionBannerButtonType.URL_BROWSER.getValue(), landValue);
                }

                @Override
                public void onClose(boolean dontShowToday) {
                    // Every close is reported as SUCCESS with the DisplayPromotion tag.
                    listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.DisplayPromotion.getValue()));
                }
            });
            dialog.showDialog(activity, NXPBannerDialog.TAG);
            // Told only after the dialog was asked to show, and only on the success path.
            if (displayListener != null) {
                displayListener.onDisplay(placementID);
            }
        });
    }

    private static boolean isLink(int landType) {
        return landType == NXToyPromotionBannerButtonType.URL.getValue() || landType == NXToyPromotionBannerButtonType.URL_BROWSER.getValue();
    }

    /**
     * A null or empty link does nothing. inWeb wins when both flags are true, and with neither
     * flag nothing opens.
     */
    private static void openLink(@NonNull Activity activity, boolean inWeb, boolean inBrowser, @Nullable String link) {
        if (NXStringUtil.isNull(link)) {
            return;
        }
        if (inWeb) {
            NXBoardManager.getInstance().showWeb(activity, new NXPWebInfo(link), null);
        } else if (inBrowser) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    private static void tell(@Nullable NPBannerListener listener, @NonNull NXToyResult result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
