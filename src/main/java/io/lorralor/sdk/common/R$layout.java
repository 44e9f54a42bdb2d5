/*
 * Integer identifiers for layout resources. Each one names a view hierarchy that code passes to
 * inflation calls such as LayoutInflater.inflate or setContentView.
 */
package io.lorralor.sdk.common;

/**
 * The sixteen values rise with the alphabetical order of the names, and none repeats.
 * mtk_edittext_dialog_layout2 is an id of its own, separate from every other layout here. A layout
 * id must go to inflation, not to findViewById, which expects ids of the kind held by the sibling
 * id class.
 */
public final class R$layout {
    public static final int mtk_apptest_status = 2131558689;
    public static final int mtk_apptest_status_item = 2131558690;
    public static final int mtk_attached_image_view = 2131558691;
    public static final int mtk_bottom_confirm_botton_layout = 2131558692;
    public static final int mtk_bullet_label = 2131558693;
    public static final int mtk_chat_profile_image_view = 2131558694;
    public static final int mtk_edittext_dialog_layout2 = 2131558697;
    public static final int mtk_expanding_edit_text = 2131558698;
    public static final int mtk_image_activity = 2131558699;
    public static final int mtk_image_button_layout = 2131558700;
    public static final int mtk_navigation_appbar_layout = 2131558701;
    public static final int mtk_round_bullet = 2131558703;
    public static final int mtk_text_input_layout = 2131558705;
    public static final int mtk_upload_progress_view = 2131558706;
    public static final int mtk_video_player_view = 2131558707;
    public static final int mtk_video_thumbnail_view = 2131558708;
}
