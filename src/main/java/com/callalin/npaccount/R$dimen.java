/*
 * Maps dimension names to int IDs as static final constants, so code picks a size by name rather
 * than by number. Most sizes in the login-history dialog and account-info groups come as landscape
 * and portrait pairs, while the conflict dialog sizes stand alone.
 */
package com.callalin.npaccount;

/**
 * The fields are compile-time constants, so Java copies each value into any class that reads it; a
 * changed number here only reaches those classes once they are rebuilt.
 */
public final class R$dimen {
    public static final int common_item_decoration_size = 2131165400;
    public static final int login_selector_login_button_width = 2131165693;
    /**
     * Paired IDs often sit next to each other, as with landscape 2131166189 and portrait
     * 2131166190, which differ by one, but that offset is not a rule to compute with.
     */
    public static final int np_login_history_dialog_max_height_landscape = 2131166189;
    public static final int np_login_history_dialog_max_height_portrait = 2131166190;
    public static final int np_login_history_dialog_max_width_landscape = 2131166191;
    public static final int np_login_history_dialog_max_width_portrait = 2131166192;
    public static final int np_login_history_dialog_title_top_margin_landscape = 2131166193;
    public static final int np_login_history_dialog_title_top_margin_portrait = 2131166194;
    /**
     * The step from 2131166194 on the line above to 2131166196 skips 2131166195, so adding one to
     * a portrait ID does not give the next landscape ID; always name the constant.
     */
    public static final int np_login_history_footer_bottom_padding_landscape = 2131166196;
    public static final int np_login_history_footer_bottom_padding_portrait = 2131166197;
    public static final int np_login_history_footer_top_padding_landscape = 2131166198;
    public static final int np_login_history_footer_top_padding_portrait = 2131166199;
    public static final int np_login_history_list_header_top_padding_landscape = 2131166200;
    public static final int np_login_history_list_header_top_padding_portrait = 2131166201;
    public static final int np_login_history_list_headerline_top_margin_landscape = 2131166202;
    public static final int np_login_history_list_headerline_top_margin_portrait = 2131166203;
    public static final int np_login_history_list_max_height_landscape = 2131166204;
    public static final int np_login_history_list_max_height_portrait = 2131166205;
    public static final int np_login_history_list_min_height_landscape = 2131166206;
    public static final int np_login_history_list_min_height_portrait = 2131166207;
    public static final int np_my_account_info_login_type_bottom_margin_landscape = 2131166208;
    public static final int np_my_account_info_login_type_bottom_margin_portrait = 2131166209;
    public static final int np_my_account_info_login_type_top_margin_landscape = 2131166210;
    public static final int np_my_account_info_login_type_top_margin_portrait = 2131166211;
    /**
     * Conflict-dialog sizes have no landscape/portrait split, so each name is a single constant.
     */
    public static final int play_now_conflict_alert_dialog_content_margin_bottom = 2131166289;
    public static final int play_now_conflict_alert_dialog_content_margin_start_end = 2131166290;
    public static final int play_now_conflict_alert_dialog_content_margin_top = 2131166291;
    public static final int play_now_conflict_alert_dialog_contents_alert_button_margin = 2131166292;
    public static final int play_now_conflict_alert_dialog_contents_check_button_margin = 2131166293;
    public static final int play_now_conflict_alert_dialog_contents_header_margin = 2131166294;
    public static final int play_now_conflict_alert_dialog_contents_header_min_height = 2131166295;
    public static final int play_now_conflict_alert_dialog_contents_message_margin = 2131166296;
    public static final int play_now_conflict_alert_dialog_contents_message_min_height = 2131166297;
    public static final int play_now_conflict_alert_dialog_width = 2131166298;


}
