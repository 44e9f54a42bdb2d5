/*
 * Integer identifiers naming single views or items. They are passed to lookups such as
 * findViewById so code can reach the element that a resource declared under the same name.
 */
package io.lorralor.sdk.common;

/**
 * Values rise with the alphabetical field order and no two are equal, so a lookup or a switch on
 * an id can tell every name apart. For example, edit_text, edit_text1 and edit_text2 are three
 * separate ids: 2131362321, 2131362322 and 2131362323.
 */
public final class R$id {
    public static final int action_add_photo = 2131361865;
    public static final int action_delete = 2131361878;
    public static final int action_edit = 2131361881;
    public static final int action_edit_profile = 2131361882;
    /**
     * The seven apptest_status_ ids take the consecutive values 2131361949 to 2131361955, one per
     * named part. A lookup with one of them finds only the element declared under that exact name.
     */
    public static final int apptest_status_date = 2131361949;
    public static final int apptest_status_desc = 2131361950;
    public static final int apptest_status_detail = 2131361951;
    public static final int apptest_status_required = 2131361952;
    public static final int apptest_status_title = 2131361953;
    public static final int apptest_status_today = 2131361954;
    public static final int apptest_status_total = 2131361955;
    public static final int base_layout = 2131361997;
    public static final int close_button = 2131362157;
    public static final int confirm_button_internal = 2131362211;
    public static final int edit_text = 2131362321;
    public static final int edit_text1 = 2131362322;
    public static final int edit_text2 = 2131362323;
    public static final int group_image_view = 2131362492;
    public static final int image_button = 2131362540;
    public static final int image_view = 2131362544;
    /**
     * loading_indicator and loading_spinner are distinct values, 2131362719 and 2131362721. A
     * lookup with one will not return a view declared with the other.
     */
    public static final int loading_indicator = 2131362719;
    public static final int loading_spinner = 2131362721;
    public static final int lorralor_patch_label = 2131362807;
    public static final int num_label = 2131362983;
    public static final int progress_circular = 2131363142;
    public static final int progress_text_view = 2131363144;
    public static final int text_field_internal = 2131363459;
    public static final int text_view = 2131363466;
    public static final int toolbar_image_view = 2131363498;
    public static final int toolbar_internal = 2131363499;
    public static final int video_play_button = 2131363678;
    public static final int video_player_progress_circular = 2131363680;
    public static final int video_thumbnail_progress_circular = 2131363681;
    public static final int video_thumbnail_video_view = 2131363682;
    public static final int video_thumbnail_view = 2131363683;
    public static final int video_view = 2131363684;
}
