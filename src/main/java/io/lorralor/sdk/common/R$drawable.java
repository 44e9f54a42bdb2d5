/*
 * Integer resource identifiers for drawables. They are passed to drawable lookups or to setters
 * such as setImageResource and setBackgroundResource.
 */
package io.lorralor.sdk.common;

public final class R$drawable {
    public static final int bg_deep_sky_blue_oval = 2131230896;
    public static final int bg_video_participant_pannel_white = 2131230954;
    public static final int btn_single_choice_normal = 2131230968;
    public static final int btn_single_choice_selected = 2131230969;
    public static final int mtk_common_ic_baseline_add_comment_24 = 2131231732;
    public static final int mtk_common_ic_baseline_arrow_back_24 = 2131231734;
    public static final int mtk_common_ic_baseline_close_24 = 2131231743;
    public static final int mtk_common_ic_baseline_menu_24 = 2131231751;
    /**
     * Loading drawables come in two prefixed sets, mtk_loading_ and nf_loading_. Each set has its
     * own large, large_video and small ids, so the code that picks a loading image chooses both a
     * set and a size. An id from one set never equals its counterpart in the other.
     */
    public static final int mtk_loading_large = 2131231762;
    public static final int mtk_loading_large_video = 2131231763;
    public static final int mtk_loading_small = 2131231765;
    public static final int nf_loading_large = 2131231793;
    public static final int nf_loading_large_video = 2131231794;
    public static final int nf_loading_small = 2131231796;
}
