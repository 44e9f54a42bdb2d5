/*
 * Gives each screen and row layout an int ID, one constant per layout name, grouped by the
 * prefixes nui_, nx_ and nxp_. Names ending in _light, _land or _legacy are separate entries, not
 * flags on another ID; where a plain form exists, as with nxp_common_web and
 * nxp_common_web_legacy, choosing a variant means choosing a different constant.
 */
package com.callalin.npaccount;

public final class R$layout {
    /**
     * nui_alert_dialog_full and nui_alert_dialog_permission_confirm are 2131558760 and 2131558762,
     * with 2131558761 unused between them, so neighbouring layouts are not always one apart.
     */
    public static final int nui_alert_dialog_full = 2131558760;
    public static final int nui_alert_dialog_permission_confirm = 2131558762;
    public static final int nui_arena_account_email_verification_view = 2131558765;
    public static final int nui_arena_account_migration_completion_view = 2131558766;
    public static final int nui_arena_account_migration_notice_view = 2131558767;
    public static final int nui_arena_account_sign_up_view = 2131558768;
    /**
     * nui_common_web_legacy and nxp_common_web_legacy are two different IDs, 2131558776 and
     * 2131558829, despite the shared suffix, so the prefix decides which one is meant.
     */
    public static final int nui_common_web_legacy = 2131558776;
    public static final int nui_login_select_view_light = 2131558803;
    public static final int nx_alert_dialog_light = 2131558824;
    public static final int nx_progressbar_big_style = 2131558825;
    public static final int nxp_banner_view_light = 2131558826;
    public static final int nxp_closing_banner_view = 2131558827;
    public static final int nxp_common_web = 2131558828;
    public static final int nxp_common_web_legacy = 2131558829;
    public static final int nxp_data_backup_view = 2131558831;
    public static final int nxp_data_restore_view = 2131558833;
    public static final int nxp_date_picker_view = 2131558834;
    public static final int nxp_email_login_check_view = 2131558835;
    public static final int nxp_email_login_reset_passwd_success_view = 2131558836;
    public static final int nxp_email_login_reset_passwd_view = 2131558837;
    public static final int nxp_email_login_view = 2131558838;
    public static final int nxp_email_signup_view = 2131558839;
    public static final int nxp_eve_light = 2131558840;
    public static final int nxp_game_info_grb_image_light = 2131558841;
    public static final int nxp_game_info_view = 2131558842;
    /**
     * Seven login-history layouts follow, the alert view, the data, empty, footer and header rows,
     * the list view and the whole view, at consecutive IDs 2131558843 to 2131558849.
     */
    public static final int nxp_login_history_alert_view = 2131558843;
    public static final int nxp_login_history_data_row = 2131558844;
    public static final int nxp_login_history_empty_row = 2131558845;
    public static final int nxp_login_history_footer_row = 2131558846;
    public static final int nxp_login_history_header_row = 2131558847;
    public static final int nxp_login_history_list_view = 2131558848;
    public static final int nxp_login_history_view = 2131558849;
    public static final int nxp_nexon_arena_change_password_view = 2131558850;
    public static final int nxp_nexon_arena_login_view = 2131558851;
    public static final int nxp_nexon_arena_reset_password_view = 2131558852;
    public static final int nxp_nexon_arena_send_code_view = 2131558853;
    public static final int nxp_nexon_arena_verify_code_view = 2131558854;
    public static final int nxp_nexon_login_view = 2131558855;
    public static final int nxp_play_now_code_alert_content_view = 2131558858;
    public static final int nxp_play_now_code_alert_view = 2131558859;
    public static final int nxp_settlement_fund_confirm_view = 2131558860;
    public static final int nxp_settlement_fund_item_confirm_view = 2131558861;
    public static final int nxp_settlement_fund_item_terms = 2131558862;
    public static final int nxp_settlement_fund_view = 2131558863;
    public static final int nxp_share_button = 2131558864;
    public static final int nxp_share_view = 2131558865;
    public static final int nxp_simple_list_view = 2131558866;
    public static final int nxp_simple_list_view_arrow_item = 2131558867;
    public static final int nxp_unregister_nexon_dialog = 2131558871;
    /**
     * The _land variant, 2131558872, is a separate layout next to the dialog at 2131558871;
     * nothing in this class chooses between them, so that choice falls to the code that reads
     * these constants.
     */
    public static final int nxp_unregister_nexon_dialog_land = 2131558872;
    public static final int nxp_unregister_nexon_item = 2131558873;
    public static final int nxp_unregister_view = 2131558874;
    public static final int nxp_user_info_view = 2131558875;
    public static final int nxp_web = 2131558876;
    public static final int nxp_web_showtoday = 2131558877;


}
