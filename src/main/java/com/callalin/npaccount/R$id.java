/*
 * Names the int IDs of view elements, so code can reach a specific button, text field or container
 * by name instead of a raw number. The names group by screen through their prefixes: alert dialog
 * parts, banner parts, bt and btn buttons, et inputs, tv text views, the migration code fields,
 * the arena password and code screens, the number picker and the common edit text parts. Being
 * compile-time constants, they can serve as case labels in a switch over an int ID.
 */
package com.callalin.npaccount;

/**
 * Any class that names one of these fields holds a copy of the value taken when that class was
 * built, so renumbering here needs those classes rebuilt.
 */
public final class R$id {
    public static final int ageRating = 2131361903;
    /**
     * alert_btn_negative and alert_btn_positive are adjacent at 2131361906 and 2131361907, but
     * other alert_ parts leave gaps: alert_button_layout is 2131361908 and alert_dialog_title
     * jumps to 2131361910.
     */
    public static final int alert_btn_negative = 2131361906;
    public static final int alert_btn_positive = 2131361907;
    public static final int alert_button_layout = 2131361908;
    public static final int alert_dialog_title = 2131361910;
    public static final int alert_footer_message = 2131361912;
    public static final int alert_header_line = 2131361913;
    public static final int alert_message = 2131361915;
    public static final int alert_play_game_description_message = 2131361917;
    public static final int alert_play_game_message = 2131361918;
    public static final int alert_scroll_contents = 2131361920;
    public static final int alert_scroll_view = 2131361921;
    public static final int alert_text_contents = 2131361922;
    public static final int alert_text_header = 2131361923;
    public static final int alert_text_header_warning = 2131361924;
    public static final int alert_view_layout = 2131361925;
    public static final int backBtn = 2131361973;
    public static final int bannerProgressBar = 2131361979;
    public static final int bannerWebviewContainer = 2131361980;
    public static final int bannerWorkOnButtonLayout = 2131361981;
    public static final int bannerWorkOnButtonTextView = 2131361982;
    /**
     * Two button prefixes exist side by side, bt (btBack, btCancel, btConfirm) and btn
     * (btnConfirm, btnNo, btnYes); btConfirm at 2131362035, btnConfirm at 2131362044 and
     * confirmBtn further down are three different IDs.
     */
    public static final int btBack = 2131362033;
    public static final int btCancel = 2131362034;
    public static final int btConfirm = 2131362035;
    public static final int btContinue = 2131362036;
    public static final int btGoBack = 2131362037;
    public static final int btHint = 2131362038;
    public static final int btLogin = 2131362039;
    public static final int btResetPasswd = 2131362040;
    public static final int btSignUp = 2131362041;
    public static final int btnConfirm = 2131362044;
    public static final int btnDeleteLoginHistory = 2131362045;
    public static final int btnNo = 2131362049;
    public static final int btnYes = 2131362051;
    public static final int cancelClickableTextView = 2131362095;
    public static final int clear_btn = 2131362148;
    public static final int closeBtn = 2131362156;
    public static final int closingBannerCustomButton = 2131362160;
    public static final int closingBannerExitButton = 2131362161;
    public static final int closingBannerImageView = 2131362162;
    public static final int codeLayout = 2131362164;
    /**
     * common_edit_text (2131362191) and nxp_common_edit_text (2131362988) are separate IDs; only
     * the nxp_ set also names its container, layout, right button and message area.
     */
    public static final int common_edit_text = 2131362191;
    public static final int companyName = 2131362195;
    public static final int companyNo = 2131362197;
    public static final int confirmBtn = 2131362208;
    public static final int createBtn = 2131362229;
    public static final int dataRestoreCodeLoginBtn = 2131362240;
    public static final int dataRestoreErrorDescription = 2131362241;
    public static final int defaultImageView = 2131362251;
    public static final int descCode = 2131362259;
    public static final int desc_text = 2131362261;
    public static final int descriptionTextView = 2131362263;
    /**
     * No divider2 constant exists; the dividers are divider1, divider3, divider4 and divider5, so
     * code that builds names or loops over 1 to 5 would hit a missing entry.
     */
    public static final int divider1 = 2131362282;
    public static final int divider3 = 2131362284;
    public static final int divider4 = 2131362285;
    public static final int divider5 = 2131362286;
    public static final int dontShowTodayCheckBox = 2131362290;
    public static final int dontShowTodayLayout = 2131362291;
    public static final int dontShowTodayText = 2131362292;
    public static final int edit_text_container = 2131362324;
    public static final int etBirthDay = 2131362350;
    public static final int etEmailInput = 2131362351;
    public static final int etIdInput = 2131362352;
    public static final int etPasswordInput = 2131362353;
    public static final int expirationDate = 2131362415;
    public static final int flHistory = 2131362441;
    public static final int forgot_btn = 2131362457;
    public static final int fullAlertViewContentsTextView = 2131362466;
    public static final int fullAlertViewNegativeButton = 2131362467;
    public static final int fullAlertViewPositiveButton = 2131362468;
    public static final int gameGrbInfo = 2131362471;
    public static final int guide = 2131362495;
    public static final int imgGrbRating = 2131362546;
    public static final int item_image = 2131362576;
    public static final int item_text_contents = 2131362578;
    public static final int lastAccessDateView = 2131362636;
    public static final int line = 2131362651;
    public static final int llButton = 2131362657;
    public static final int llDataInfo = 2131362658;
    public static final int login_text = 2131362728;
    public static final int login_title = 2131362729;
    public static final int login_type_icon = 2131362731;
    public static final int mgToken = 2131362808;
    public static final int midContainer = 2131362811;
    /**
     * The four code fields have consecutive IDs, 2131362814 through 2131362817, yet a loop should
     * list the four constants rather than add 0 to 3 to the first, since the next name already
     * jumps from 2131362818 to 2131362913 and the numbering is not kept dense.
     */
    public static final int migrationCodeEditText1 = 2131362814;
    public static final int migrationCodeEditText2 = 2131362815;
    public static final int migrationCodeEditText3 = 2131362816;
    public static final int migrationCodeEditText4 = 2131362817;
    public static final int migrationGuideLinkTextView = 2131362818;
    /**
     * Five arena screen groups follow, each sharing a prefix: change password, login, reset
     * password, send code and verify code. Numbers inside them are not dense: the login button is
     * 2131362919 and the create-account button after it is 2131362921.
     */
    public static final int nexon_arena_change_password_cancel = 2131362913;
    public static final int nexon_arena_change_password_confirm_password_edit_text = 2131362914;
    public static final int nexon_arena_change_password_current_password_edit_text = 2131362915;
    public static final int nexon_arena_change_password_password_edit_text = 2131362916;
    public static final int nexon_arena_change_password_reset = 2131362917;
    public static final int nexon_arena_change_password_title = 2131362918;
    public static final int nexon_arena_login_button = 2131362919;
    public static final int nexon_arena_login_create_account_button = 2131362921;
    public static final int nexon_arena_login_id_input_edit_view = 2131362922;
    public static final int nexon_arena_login_password_input_edit_view = 2131362923;
    public static final int nexon_arena_login_reset_password_button = 2131362924;
    /**
     * Reset-password IDs start at 2131362926, skipping 2131362925 after the login reset button at
     * 2131362924, and run to 2131362932 for the title.
     */
    public static final int nexon_arena_reset_password_cancel = 2131362926;
    public static final int nexon_arena_reset_password_code_edit_text = 2131362927;
    public static final int nexon_arena_reset_password_confirm_edit_text = 2131362928;
    public static final int nexon_arena_reset_password_main_message = 2131362929;
    public static final int nexon_arena_reset_password_password_edit_text = 2131362930;
    public static final int nexon_arena_reset_password_reset = 2131362931;
    public static final int nexon_arena_reset_password_title = 2131362932;
    public static final int nexon_arena_send_code_cancel_message = 2131362933;
    public static final int nexon_arena_send_code_id_edit_text = 2131362934;
    public static final int nexon_arena_send_code_main_message = 2131362935;
    public static final int nexon_arena_send_code_send_code = 2131362936;
    public static final int nexon_arena_send_code_title = 2131362937;
    public static final int nexon_arena_verify_code_cancel = 2131362938;
    public static final int nexon_arena_verify_code_code_edit_text = 2131362939;
    public static final int nexon_arena_verify_code_main_message = 2131362940;
    public static final int nexon_arena_verify_code_title = 2131362941;
    public static final int nexon_arena_verify_code_verify = 2131362942;
    public static final int nexon_unregister_button = 2131362946;
    public static final int npcommon_progress_bar = 2131362969;
    public static final int nplogin_join_btn = 2131362971;
    public static final int nplogin_login_btn = 2131362972;
    public static final int nplogin_searchid_btn = 2131362973;
    public static final int nplogin_searchpw_btn = 2131362974;
    public static final int npshare_title = 2131362975;
    /**
     * The number picker has its month, OK button and year as three separate IDs, ordered by name,
     * so month (2131362985) comes before year (2131362987).
     */
    public static final int number_picker_month = 2131362985;
    public static final int number_picker_ok_btn = 2131362986;
    public static final int number_picker_year = 2131362987;
    public static final int nxp_common_edit_text = 2131362988;
    public static final int nxp_common_edit_text_container = 2131362989;
    public static final int nxp_common_edit_text_layout = 2131362990;
    public static final int nxp_common_edit_text_right_btn = 2131362991;
    public static final int nxp_common_edit_text_tvMessageArea = 2131362992;
    public static final int permissionAgreeButton = 2131363058;
    public static final int permissionConfirmMessage = 2131363059;
    public static final int permissionConfirmMessageBottom = 2131363060;
    public static final int permissionConfirmMessageTop = 2131363061;
    public static final int permissionDisagreeButton = 2131363062;
    public static final int play_game_list = 2131363076;
    public static final int play_now_alert_show_play_now_code_button = 2131363078;
    /**
     * These are listed by name, so _three (2131363080) comes before _two (2131363081); pick each
     * message view by its word, not by numeric order.
     */
    public static final int play_now_change_conflict_message_one = 2131363079;
    public static final int play_now_change_conflict_message_three = 2131363080;
    public static final int play_now_change_conflict_message_two = 2131363081;
    public static final int resendBtn = 2131363194;
    public static final int serviceTitle = 2131363309;
    public static final int share_type_Info = 2131363312;
    public static final int signup_layout = 2131363328;
    public static final int simple_list_view = 2131363330;
    public static final int simple_listview_right_switch_icon = 2131363332;
    public static final int simple_listview_text = 2131363333;
    public static final int subTitleTextView = 2131363393;
    public static final int switchLoginHistoryExposure = 2131363409;
    public static final int termsNoticeTextView = 2131363431;
    /**
     * title (2131363484) and titleTextView (2131363486) are different IDs, as are subTitleTextView
     * and login_title; similar names do not mean the same view.
     */
    public static final int title = 2131363484;
    public static final int titleTextView = 2131363486;
    public static final int toolbar = 2131363497;
    public static final int topContainer = 2131363503;
    /**
     * The tv-prefixed names run from 2131363532 to 2131363562 with gaps between them, one ID per
     * text view.
     */
    public static final int tvBottomDescription = 2131363532;
    public static final int tvDesc = 2131363538;
    public static final int tvEmail = 2131363540;
    public static final int tvItemName = 2131363543;
    public static final int tvItemPrice = 2131363544;
    public static final int tvMainMessage = 2131363546;
    public static final int tvMessageArea = 2131363552;
    public static final int tvShowAccountEmailInfo = 2131363554;
    public static final int tvTermsListLayout = 2131363558;
    public static final int tvTermsPolicy = 2131363559;
    public static final int tvUserNPACode = 2131363562;
    public static final int verifyBtn = 2131363666;
    /**
     * webViewContainer has the highest value here, 2131363705; bannerWebviewContainer (2131361980)
     * is a different entry despite the similar name.
     */
    public static final int webViewContainer = 2131363705;


}
