/*
 * Lists int IDs for drawable images: sign-in button backgrounds, account icons, age-rating badges,
 * share icons and a few shared shapes and selectors. The bg_signin_*_light backgrounds and the
 * ic_account_* icons use the same eleven suffixes, so each entry in one group has a partner in the
 * other.
 */
package com.callalin.npaccount;

public final class R$drawable {
    /**
     * Every value is a plain int, so the type checker will not stop a drawable ID from being
     * passed where a string or layout ID is expected; pick from this class by name.
     */
    public static final int bg_banner_timer_light = 2131230880;
    public static final int bg_edit_text_focused = 2131230900;
    public static final int bg_edit_text_not_focused = 2131230901;
    public static final int bg_signin_apple_light = 2131230907;
    public static final int bg_signin_email_light = 2131230910;
    public static final int bg_signin_facebook_light = 2131230913;
    public static final int bg_signin_gamania_light = 2131230916;
    public static final int bg_signin_google_light = 2131230919;
    public static final int bg_signin_guest_light = 2131230922;
    public static final int bg_signin_line_light = 2131230925;
    public static final int bg_signin_naver_light = 2131230928;
    public static final int bg_signin_nexon_light = 2131230931;
    public static final int bg_signin_playgame_light = 2131230937;
    public static final int bg_signin_x_light = 2131230940;
    public static final int dialog_click_area_selector = 2131231038;
    /**
     * These eleven icons share their suffixes with the eleven bg_signin_*_light backgrounds above,
     * one icon per background, though their numbers are not a fixed distance apart.
     */
    public static final int ic_account_apple = 2131231156;
    public static final int ic_account_email = 2131231159;
    public static final int ic_account_facebook = 2131231162;
    public static final int ic_account_gamania = 2131231163;
    public static final int ic_account_google = 2131231164;
    public static final int ic_account_guest = 2131231165;
    public static final int ic_account_line = 2131231168;
    public static final int ic_account_naver = 2131231169;
    public static final int ic_account_nexon = 2131231170;
    public static final int ic_account_playgame = 2131231171;
    public static final int ic_account_x = 2131231172;
    public static final int ic_check = 2131231285;
    public static final int ic_platform_game_mobile = 2131231354;
    public static final int ic_platform_game_pc = 2131231355;
    /**
     * The rating badges have no common base to add to: ic_rating_12 is 2131231359 and ic_rating_15
     * is 2131231360, but ic_rating_all follows at 2131231361, so a rating cannot be turned into an
     * ID by arithmetic.
     */
    public static final int ic_rating_12 = 2131231359;
    public static final int ic_rating_15 = 2131231360;
    public static final int ic_rating_all = 2131231361;
    public static final int ic_rating_crime = 2131231362;
    public static final int ic_rating_drug = 2131231363;
    public static final int ic_rating_gambling = 2131231364;
    public static final int ic_rating_horror = 2131231365;
    public static final int ic_rating_juveniles = 2131231366;
    public static final int ic_rating_language = 2131231367;
    public static final int ic_rating_sexuality = 2131231368;
    public static final int ic_rating_test = 2131231369;
    public static final int ic_rating_violence = 2131231370;
    public static final int ic_share_band = 2131231373;
    public static final int ic_share_facebook = 2131231375;
    public static final int ic_share_line = 2131231377;
    public static final int ic_share_mail = 2131231379;
    public static final int ic_share_sms = 2131231385;
    public static final int ic_share_x = 2131231388;
    public static final int nxp_shape_list_divider = 2131231815;


}
