/*
 * Maps text names to int IDs, one static final constant per string, so code refers to a message by
 * name while its wording is kept elsewhere. The names fall into prefix groups: short words such as
 * confirm, yes and no; np_ and nplogin_ login screen texts; the large npres_ block for account,
 * login history, backup, sign-in, withdrawal and error messages; and npsettlementfund_, npterms_,
 * nxauth2_ and nxjoin_ entries. Within a group the numbers mostly climb by one down the listing,
 * but gaps appear between and inside groups, so an ID cannot be computed from its neighbour.
 */
package com.callalin.npaccount;

/**
 * All fields are compile-time int constants, so Java copies each value into the code that names
 * it; a changed number does not reach classes built earlier until they are rebuilt, and no check
 * stops a string ID from being used as a layout or view ID.
 */
public final class R$string {
    /**
     * confirm (2131888103) sits far below the next entry, dont_show_today (2131888115), an early
     * sign that the numbers here leave gaps; compare by name, not by position.
     */
    public static final int confirm = 2131888103;
    public static final int dont_show_today = 2131888115;
    /**
     * Five ngsm_ entries fill 2131888500 through 2131888504 with no gap, followed directly by no
     * at 2131888505.
     */
    public static final int ngsm_feature_not_supported = 2131888500;
    public static final int ngsm_invalid_user = 2131888501;
    public static final int ngsm_not_enabled = 2131888502;
    public static final int ngsm_token_not_exist = 2131888503;
    public static final int ngsm_token_verify_not_completed = 2131888504;
    /**
     * no and yes are far apart: no is 2131888505 while yes closes the listing at 2131889231, so a
     * yes/no pair has no fixed offset between its IDs.
     */
    public static final int no = 2131888505;
    /**
     * The five np_btn_ entries skip 2131888508 between continue (2131888507) and go_back
     * (2131888509), so they are not a dense run.
     */
    public static final int np_btn_continue = 2131888507;
    public static final int np_btn_go_back = 2131888509;
    public static final int np_btn_login = 2131888510;
    public static final int np_btn_reset_password = 2131888511;
    public static final int np_btn_signup = 2131888512;
    /**
     * The np_email_ entries cover the email login, sign-up and reset screens: format and length
     * warnings, input hints, titles and the reset success messages, each screen part with its own
     * ID.
     */
    public static final int np_email_login_check_email_format_warning_msg = 2131888513;
    public static final int np_email_login_check_password_msg = 2131888514;
    public static final int np_email_login_create_desc_msg = 2131888515;
    public static final int np_email_login_create_password_input_hint = 2131888516;
    public static final int np_email_login_email_input_hint = 2131888517;
    public static final int np_email_login_password_input_hint = 2131888518;
    public static final int np_email_login_password_length_warning_msg = 2131888519;
    public static final int np_email_login_title = 2131888520;
    public static final int np_email_reset_password_title = 2131888521;
    public static final int np_email_reset_success_msg = 2131888522;
    public static final int np_email_reset_success_sub_msg = 2131888523;
    public static final int np_email_sign_up_title = 2131888524;
    public static final int np_login_guide_msg = 2131888525;
    public static final int np_login_terms_and_policy = 2131888526;
    public static final int nplogin_id_hint = 2131888527;
    public static final int nplogin_login = 2131888528;
    /**
     * The fourteen nplogin_login_text_msg_ entries run without gaps from 2131888529 to 2131888542
     * (542 − 529 + 1 = 14), one per login type suffix.
     */
    public static final int nplogin_login_text_msg_apple = 2131888529;
    public static final int nplogin_login_text_msg_arena_jp = 2131888530;
    public static final int nplogin_login_text_msg_beanfun = 2131888531;
    public static final int nplogin_login_text_msg_email = 2131888532;
    public static final int nplogin_login_text_msg_facebook = 2131888533;
    public static final int nplogin_login_text_msg_gamecenter = 2131888534;
    public static final int nplogin_login_text_msg_google = 2131888535;
    public static final int nplogin_login_text_msg_guest = 2131888536;
    public static final int nplogin_login_text_msg_line = 2131888537;
    public static final int nplogin_login_text_msg_mapleuniverse = 2131888538;
    public static final int nplogin_login_text_msg_naver = 2131888539;
    public static final int nplogin_login_text_msg_nxcom = 2131888540;
    public static final int nplogin_login_text_msg_playnow = 2131888541;
    public static final int nplogin_login_text_msg_twitter = 2131888542;
    public static final int nplogin_need_id = 2131888543;
    public static final int nplogin_need_pw = 2131888544;
    public static final int nplogin_pw_hint = 2131888545;
    public static final int nplogin_searchid_btn = 2131888546;
    public static final int nplogin_searchidpw_close_btn = 2131888547;
    public static final int nplogin_searchpw_btn = 2131888548;
    /**
     * The nplogin_type_*_btn group also has fourteen IDs, 2131888549 to 2131888562, but its
     * suffixes differ from the text_msg group above: text_msg_email pairs with type_email_btn,
     * while text_msg_arena_jp has no type_ partner, so match the two groups by suffix, not by
     * index.
     */
    public static final int nplogin_type_apple_signin_btn = 2131888549;
    public static final int nplogin_type_beanfun_btn = 2131888550;
    public static final int nplogin_type_email_btn = 2131888551;
    public static final int nplogin_type_facebook_btn = 2131888552;
    public static final int nplogin_type_gamecenter_btn = 2131888553;
    public static final int nplogin_type_gplus_btn = 2131888554;
    public static final int nplogin_type_guest_btn = 2131888555;
    public static final int nplogin_type_kakao_btn = 2131888556;
    public static final int nplogin_type_line_btn = 2131888557;
    public static final int nplogin_type_mapleid_btn = 2131888558;
    public static final int nplogin_type_naver_btn = 2131888559;
    public static final int nplogin_type_nexon_btn = 2131888560;
    public static final int nplogin_type_playpark_btn = 2131888561;
    public static final int nplogin_type_twitter_btn = 2131888562;
    /**
     * npres_ is the largest prefix; because names are in alphabetical order, each of its subgroups
     * (account deletion, arena auth, backup, the guild chat and invite set, login history,
     * restore, sign-in, withdrawal) sits together in one stretch.
     */
    public static final int npres_account_creation_text = 2131888564;
    public static final int npres_account_deletion_alert_play_game_list = 2131888565;
    public static final int npres_account_deletion_cancel_message = 2131888566;
    public static final int npres_account_menu_change_account_btn = 2131888568;
    /**
     * npres_account_menu_change_account_btn at 2131888568 and npres_already_login at 2131888581
     * leave twelve numbers between them unused by this class.
     */
    public static final int npres_already_login = 2131888581;
    public static final int npres_auth_apple_internal_logic_error = 2131888582;
    public static final int npres_auth_apple_server_response_data_parsing_failed = 2131888583;
    public static final int npres_auth_apple_sign_in_already_in_progress = 2131888584;
    /**
     * The npres_auth_arena_ entries lie between 2131888585 and 2131888633 and hold texts for
     * account creation, migration, login, password reset, reactivation, verification and the terms
     * links; the run skips 2131888588 after the creation completion text.
     */
    public static final int npres_auth_arena_account_can_not_link_error_message = 2131888585;
    public static final int npres_auth_arena_account_creation_button_text = 2131888586;
    public static final int npres_auth_arena_account_creation_completion_text = 2131888587;
    public static final int npres_auth_arena_account_migration_completion_text = 2131888589;
    public static final int npres_auth_arena_account_migration_guide_link_text = 2131888590;
    public static final int npres_auth_arena_account_migration_notice_description_text = 2131888591;
    public static final int npres_auth_arena_account_migration_notice_title_text = 2131888592;
    public static final int npres_auth_arena_cancel = 2131888593;
    public static final int npres_auth_arena_change_password_title = 2131888594;
    public static final int npres_auth_arena_create_account = 2131888595;
    public static final int npres_auth_arena_email_hint = 2131888596;
    public static final int npres_auth_arena_email_verify = 2131888597;
    public static final int npres_auth_arena_email_verify_title = 2131888598;
    public static final int npres_auth_arena_error_alret_confirm = 2131888599;
    public static final int npres_auth_arena_forgot_password = 2131888600;
    public static final int npres_auth_arena_guest_login_caution_dialog_message = 2131888601;
    public static final int npres_auth_arena_guest_login_caution_dialog_title_text = 2131888602;
    public static final int npres_auth_arena_login = 2131888603;
    public static final int npres_auth_arena_need_id = 2131888604;
    public static final int npres_auth_arena_need_pw = 2131888605;
    public static final int npres_auth_arena_need_pw_length_less_than_eight = 2131888606;
    public static final int npres_auth_arena_need_verification_code = 2131888607;
    public static final int npres_auth_arena_password_hint = 2131888608;
    /**
     * The password_reset_required_ and reactivation_required_ subgroups each have four entries, a
     * title, a description, a cancel label and an action label, and each is its own ID.
     */
    public static final int npres_auth_arena_password_reset_required_cancel = 2131888609;
    public static final int npres_auth_arena_password_reset_required_description = 2131888610;
    public static final int npres_auth_arena_password_reset_required_reset_password = 2131888611;
    public static final int npres_auth_arena_password_reset_required_title = 2131888612;
    public static final int npres_auth_arena_passwords_do_not_match = 2131888613;
    public static final int npres_auth_arena_prev_account_last_access_date_text = 2131888614;
    public static final int npres_auth_arena_privacy_policy_link = 2131888615;
    public static final int npres_auth_arena_reactivation_required = 2131888616;
    public static final int npres_auth_arena_reactivation_required_cancel = 2131888617;
    public static final int npres_auth_arena_reactivation_required_reactivate = 2131888618;
    public static final int npres_auth_arena_reactivation_required_title = 2131888619;
    public static final int npres_auth_arena_reset_password_description = 2131888620;
    public static final int npres_auth_arena_reset_password_resend = 2131888621;
    public static final int npres_auth_arena_reset_password_send_code = 2131888622;
    public static final int npres_auth_arena_reset_password_title = 2131888623;
    public static final int npres_auth_arena_reset_password_verify_description = 2131888624;
    public static final int npres_auth_arena_send_verification_code_success = 2131888625;
    public static final int npres_auth_arena_signup_password_hint = 2131888626;
    public static final int npres_auth_arena_terms_of_use_link = 2131888627;
    public static final int npres_auth_arena_terms_privacy_policy_text = 2131888628;
    public static final int npres_auth_arena_verify = 2131888629;
    public static final int npres_auth_arena_verify_code_hint = 2131888630;
    public static final int npres_auth_arena_verify_current_password_hint = 2131888631;
    public static final int npres_auth_arena_verify_new_password_confirm_hint = 2131888632;
    public static final int npres_auth_arena_verify_new_password_hint = 2131888633;
    public static final int npres_auth_sign_in_with_apple_webview_title = 2131888634;
    /**
     * Backup texts (npres_backup_*, 2131888635 to 2131888638) and restore texts (npres_restore*,
     * 2131888823 to 2131888827) end up far apart in name order, so the backup and restore texts
     * come from two separate blocks.
     */
    public static final int npres_backup_description_code = 2131888635;
    public static final int npres_backup_expiration_date_text = 2131888636;
    public static final int npres_backup_fail_login_user = 2131888637;
    public static final int npres_backup_fail_not_guest = 2131888638;
    public static final int npres_banner_not_registered = 2131888639;
    public static final int npres_beanfun_account_already_exist_game_data = 2131888640;
    public static final int npres_cancel = 2131888641;
    public static final int npres_check_maintenance_invalid_game_server_code = 2131888642;
    public static final int npres_check_network = 2131888643;
    public static final int npres_clipboard_copy_completion_message = 2131888644;
    /**
     * npres_common_error_retry_message at 2131888645 is followed by npres_continue at 2131888671,
     * leaving a gap of 25 unused numbers.
     */
    public static final int npres_common_error_retry_message = 2131888645;
    public static final int npres_continue = 2131888671;
    public static final int npres_create_account_and_play_button_text = 2131888672;
    public static final int npres_customer_center = 2131888673;
    public static final int npres_data_backup_title = 2131888674;
    public static final int npres_data_restore_title = 2131888675;
    public static final int npres_dont_connect_with_guest = 2131888677;
    public static final int npres_dont_disconnect_logined_sns = 2131888678;
    public static final int npres_empty_batch_notice = 2131888683;
    public static final int npres_exact_alarm_permission_desc = 2131888685;
    public static final int npres_exact_alarm_permission_desc_highlight = 2131888686;
    public static final int npres_exact_alarm_permission_desc_sub = 2131888687;
    public static final int npres_fbgetting_access_token_failed = 2131888689;
    public static final int npres_fbnot_associated_business = 2131888690;
    public static final int npres_get_friend_failed = 2131888691;
    public static final int npres_get_promotion_info_fail = 2131888692;
    public static final int npres_get_userinfo_fail = 2131888693;
    public static final int npres_global_account_deletion_alert_description = 2131888694;
    public static final int npres_global_account_deletion_alert_question_message = 2131888695;
    public static final int npres_global_account_deletion_cs_alert_message = 2131888696;
    public static final int npres_global_account_deletion_word = 2131888697;
    public static final int npres_guest_login_alert = 2131888698;
    public static final int npres_identity_verification = 2131888699;
    public static final int npres_inapp_change_account_cache_count_over_flow = 2131888700;
    public static final int npres_inapp_change_account_invalid_npsn = 2131888701;
    /**
     * This block of guild chat, invite, connect, disconnect, nickname agreement and usage-limit
     * texts ends at 2131888743; several pair a _title with a _message, such as exceed_daily_usage
     * and exceed_monthly_usage, and the two halves are separate IDs.
     */
    public static final int npres_kakao_common_error_popup_title = 2131888704;
    public static final int npres_kakao_connect_canceled = 2131888705;
    public static final int npres_kakao_connect_failed = 2131888706;
    public static final int npres_kakao_connect_popup_message = 2131888707;
    public static final int npres_kakao_connect_popup_title = 2131888708;
    public static final int npres_kakao_connect_success = 2131888709;
    public static final int npres_kakao_create_guild_chat_failed = 2131888710;
    public static final int npres_kakao_delete_guild_chat_failed = 2131888711;
    public static final int npres_kakao_disconnect_canceled = 2131888712;
    public static final int npres_kakao_disconnect_popup_message = 2131888714;
    public static final int npres_kakao_disconnect_popup_title = 2131888715;
    public static final int npres_kakao_disconnect_success = 2131888716;
    public static final int npres_kakao_exceed_daily_usage_message = 2131888717;
    public static final int npres_kakao_exceed_daily_usage_title = 2131888718;
    public static final int npres_kakao_exceed_invite_usage = 2131888719;
    public static final int npres_kakao_exceed_monthly_usage_message = 2131888720;
    public static final int npres_kakao_exceed_monthly_usage_title = 2131888721;
    public static final int npres_kakao_guildchat_agreement_canceled = 2131888722;
    public static final int npres_kakao_join_guild_chat_failed = 2131888723;
    public static final int npres_kakao_leave_guild_chat_failed = 2131888724;
    public static final int npres_kakao_message_setting_disable = 2131888725;
    public static final int npres_kakao_message_setting_disable_message = 2131888726;
    public static final int npres_kakao_message_setting_disable_title = 2131888727;
    public static final int npres_kakao_message_settings_failed = 2131888728;
    public static final int npres_kakao_nickname_agreement_canceled = 2131888729;
    public static final int npres_kakao_nickname_agreement_confirm = 2131888730;
    public static final int npres_kakao_nickname_agreement_message = 2131888731;
    public static final int npres_kakao_nickname_agreement_title = 2131888732;
    public static final int npres_kakao_not_kakaotalk_user_error = 2131888733;
    public static final int npres_kakao_not_supported_error = 2131888734;
    public static final int npres_kakao_open_chatting_tab_failed = 2131888735;
    public static final int npres_kakao_reconnect_popup_message = 2131888736;
    public static final int npres_kakao_remove_guild_chat_user_failed = 2131888737;
    public static final int npres_kakao_send_guild_chat_message_failed = 2131888738;
    public static final int npres_kakao_send_invite_message_failed = 2131888739;
    public static final int npres_kakao_send_invite_message_failed_message = 2131888740;
    public static final int npres_kakao_send_invite_message_failed_title = 2131888741;
    public static final int npres_kakao_send_invite_message_success = 2131888742;
    public static final int npres_kakao_update_guild_chat_profile_failed = 2131888743;
    public static final int npres_load_achievement_data_fail = 2131888745;
    /**
     * npres_login_history_ holds 28 IDs with no gap, 2131888746 to 2131888773, for the check,
     * delete, exposure toggle, header, footer, request page and email info texts; exposure on and
     * off each have their own title and message.
     */
    public static final int npres_login_history_check = 2131888746;
    public static final int npres_login_history_delete = 2131888747;
    public static final int npres_login_history_delete_failed = 2131888748;
    public static final int npres_login_history_delete_popup_message = 2131888749;
    public static final int npres_login_history_delete_popup_title = 2131888750;
    public static final int npres_login_history_delete_success = 2131888751;
    public static final int npres_login_history_email_info = 2131888752;
    public static final int npres_login_history_exposure_hint_message = 2131888753;
    public static final int npres_login_history_exposure_hint_title = 2131888754;
    public static final int npres_login_history_exposure_off_popup_message = 2131888755;
    public static final int npres_login_history_exposure_off_popup_title = 2131888756;
    public static final int npres_login_history_exposure_on_popup_message = 2131888757;
    public static final int npres_login_history_exposure_on_popup_title = 2131888758;
    /**
     * Footer and header descriptions are numbered _1 to _3 at consecutive IDs, 2131888759 to
     * 2131888761 and 2131888762 to 2131888764; the suffixes are part of the names, so refer to
     * each part by its own constant.
     */
    public static final int npres_login_history_footer_description_1 = 2131888759;
    public static final int npres_login_history_footer_description_2 = 2131888760;
    public static final int npres_login_history_footer_description_3 = 2131888761;
    public static final int npres_login_history_header_description_1 = 2131888762;
    public static final int npres_login_history_header_description_2 = 2131888763;
    public static final int npres_login_history_header_description_3 = 2131888764;
    public static final int npres_login_history_last_access_date = 2131888765;
    public static final int npres_login_history_no_data = 2131888766;
    public static final int npres_login_history_no_email_info = 2131888767;
    public static final int npres_login_history_request_exceed_npsns = 2131888768;
    public static final int npres_login_history_request_page_desc_1 = 2131888769;
    public static final int npres_login_history_request_page_desc_2 = 2131888770;
    public static final int npres_login_history_request_page_title = 2131888771;
    public static final int npres_login_history_show_account_email_info = 2131888772;
    public static final int npres_login_history_verification_type = 2131888773;
    public static final int npres_logincancel = 2131888776;
    public static final int npres_loginfailed = 2131888777;
    public static final int npres_loginsuccess = 2131888778;
    public static final int npres_logout_cancel_message = 2131888779;
    public static final int npres_logout_question = 2131888780;
    public static final int npres_member_code_label = 2131888781;
    public static final int npres_mismatch_friend_size = 2131888783;
    public static final int npres_nexon_account_creation_label_text = 2131888784;
    public static final int npres_not_support_delete_nexon_account_message = 2131888789;
    public static final int npres_not_supported_since_gpg_v2 = 2131888790;
    public static final int npres_not_used_guest_user_or_not_logined_user_message = 2131888791;
    public static final int npres_not_used_showtoday_message = 2131888792;
    public static final int npres_phone_number_collection_policy_msg = 2131888801;
    public static final int npres_phone_number_collection_policy_msg_bottom = 2131888802;
    public static final int npres_phone_number_collection_policy_msg_top = 2131888803;
    public static final int npres_phone_number_not_using_msg = 2131888804;
    /**
     * The play-now conflict texts are three buttons (cancel, check code, confirm) and three
     * message lines at 2131888805 to 2131888810; the lines use _line_1 to _line_3, while R$id
     * names its play_now_change_conflict_message_ views _one to _three.
     */
    public static final int npres_playnow_account_link_conflict_cancel_button = 2131888805;
    public static final int npres_playnow_account_link_conflict_check_code_button = 2131888806;
    public static final int npres_playnow_account_link_conflict_confirm_button = 2131888807;
    public static final int npres_playnow_account_link_conflict_message_line_1 = 2131888808;
    public static final int npres_playnow_account_link_conflict_message_line_2 = 2131888809;
    public static final int npres_playnow_account_link_conflict_message_line_3 = 2131888810;
    public static final int npres_policy_terms_not_using_msg = 2131888811;
    public static final int npres_push_sms_error = 2131888815;
    public static final int npres_reactivate_account_dialog_description = 2131888816;
    public static final int npres_reactivate_account_dialog_positive_button_text = 2131888817;
    public static final int npres_reactivate_account_success_text = 2131888818;
    public static final int npres_reactivate_account_user_cancel_text = 2131888819;
    public static final int npres_request_failed = 2131888821;
    public static final int npres_resolve_using_npsn = 2131888822;
    public static final int npres_restore = 2131888823;
    public static final int npres_restore_description_code = 2131888824;
    public static final int npres_restore_fail_code = 2131888825;
    public static final int npres_restore_restore = 2131888826;
    public static final int npres_restore_restore_success = 2131888827;
    public static final int npres_runtime_permission_denied_common_msg = 2131888829;
    public static final int npres_runtime_permission_denied_msg = 2131888830;
    /**
     * Twelve npres_sign_in_ entries span 2131888864 to 2131888876, but 2131888875 is skipped, so
     * the last entry breaks the run of consecutive IDs.
     */
    public static final int npres_sign_in_apple = 2131888864;
    public static final int npres_sign_in_arena_jp = 2131888865;
    public static final int npres_sign_in_email = 2131888866;
    public static final int npres_sign_in_facebook = 2131888867;
    public static final int npres_sign_in_gamania = 2131888868;
    public static final int npres_sign_in_gamecenter = 2131888869;
    public static final int npres_sign_in_google = 2131888870;
    public static final int npres_sign_in_guest = 2131888871;
    public static final int npres_sign_in_line = 2131888872;
    public static final int npres_sign_in_naver = 2131888873;
    public static final int npres_sign_in_nexon = 2131888874;
    public static final int npres_sign_in_twitter = 2131888876;
    public static final int npres_simple_sign_up_login_retry_message = 2131888877;
    public static final int npres_tap_change_account_btn_if_wanna_change_account = 2131888894;
    public static final int npres_text_copy_success_toast = 2131888898;
    /**
     * The trusted_device_ trio and the unsupported_when_ pair each split one topic into separate
     * cases by suffix, one ID per case.
     */
    public static final int npres_trusted_device_can_not_register_anymore = 2131888899;
    public static final int npres_trusted_device_does_not_support_guest_account = 2131888900;
    public static final int npres_trusted_device_need_to_login = 2131888901;
    public static final int npres_try_another_beanfun_account_if_wanna_be_link = 2131888902;
    public static final int npres_twitter_getting_access_token_failed = 2131888903;
    public static final int npres_unsupported_when_logged_in_playnow = 2131888904;
    public static final int npres_unsupported_when_playnow_activated = 2131888905;
    /**
     * Four npres_url_call_settings_ IDs, 2131888906 to 2131888909, one per failure case named in
     * the suffix.
     */
    public static final int npres_url_call_settings_browser_not_found = 2131888906;
    public static final int npres_url_call_settings_empty_data = 2131888907;
    public static final int npres_url_call_settings_invalid_link_type = 2131888908;
    public static final int npres_url_call_settings_invalid_parameter = 2131888909;
    /**
     * The withdrawal_ group, 2131888911 to 2131888924, holds the confirm dialog's title, header,
     * footer and play list texts and the recover messages; the recover message has separate
     * variants for guest logout and a two-line play-now form.
     */
    public static final int npres_withdrawal_cancel = 2131888911;
    public static final int npres_withdrawal_confirm_footer_highlighted_message = 2131888912;
    public static final int npres_withdrawal_confirm_footer_message = 2131888913;
    public static final int npres_withdrawal_confirm_header_message = 2131888914;
    public static final int npres_withdrawal_confirm_header_warning_message = 2131888915;
    public static final int npres_withdrawal_confirm_play_list_description = 2131888916;
    public static final int npres_withdrawal_confirm_title = 2131888917;
    public static final int npres_withdrawal_failed_load_playing_game_list = 2131888918;
    public static final int npres_withdrawal_recover = 2131888919;
    public static final int npres_withdrawal_recover_cancel_message = 2131888920;
    public static final int npres_withdrawal_recover_message = 2131888921;
    public static final int npres_withdrawal_recover_message_then_guest_logout = 2131888922;
    public static final int npres_withdrawal_recover_message_then_playnow_line_1 = 2131888923;
    public static final int npres_withdrawal_recover_message_then_playnow_line_2 = 2131888924;
    /**
     * npsettlementfund_ IDs jump from 2131888926 to 2131888930, leaving three numbers unused
     * between the birthday confirm text and npsettlementfund_desc.
     */
    public static final int npsettlementfund_birthday = 2131888925;
    public static final int npsettlementfund_birthday_confirm_desc = 2131888926;
    public static final int npsettlementfund_desc = 2131888930;
    public static final int npsettlementfund_item_confirm_desc = 2131888931;
    public static final int npsettlementfund_item_confirm_name = 2131888932;
    public static final int npsettlementfund_item_confirm_price = 2131888933;
    public static final int npsettlementfund_item_confirm_title = 2131888934;
    public static final int npsettlementfund_item_purchase = 2131888935;
    public static final int npsettlementfund_minor_agree_desc = 2131888936;
    public static final int npsettlementfund_minor_agree_title = 2131888937;
    public static final int npsettlementfund_title = 2131888938;
    public static final int npshare_text = 2131888939;
    public static final int npterms_agree_btn = 2131888941;
    public static final int npterms_disagree_btn = 2131888942;
    /**
     * The nxauth2_ entries, 2131888947 to 2131888951, keep success and fail as separate IDs next
     * to the failure reasons.
     */
    public static final int nxauth2_fail = 2131888947;
    public static final int nxauth2_failed_query_main_auth_level = 2131888948;
    public static final int nxauth2_not_supported_account_type = 2131888949;
    public static final int nxauth2_success = 2131888950;
    public static final int nxauth2_text = 2131888951;
    public static final int nxjoin_description = 2131888952;
    /**
     * progress_loading (2131889101) and quit_game (2131889110) sit well above the npres_ block, so
     * unprefixed words in this class are scattered across the number range rather than kept
     * together.
     */
    public static final int progress_loading = 2131889101;
    public static final int quit_game = 2131889110;
    /**
     * yes has the highest value in this class, 2131889231, which leaves 2147483647 − 2131889231 =
     * 15594416 below Integer.MAX_VALUE, so adding an offset larger than that would overflow int.
     */
    public static final int yes = 2131889231;


}
