/*
 * Integer identifiers for string resources. Code passes one to getString or to a view's setText,
 * and Android resolves it to the text for the current configuration, such as the device language.
 */
package io.lorralor.sdk.common;

/**
 * The 41 values rise in the alphabetical order of the names, and no two are equal. Because the id
 * holds no text, changing what a user sees means editing the string resource, not this constant.
 */
public final class R$string {
    /**
     * The id carries no arguments. Any placeholders live in the resolved text and are filled only
     * when getString is called with matching format arguments.
     */
    public static final int android_project_period_day_from_time_to_time = 2131886286;
    public static final int common_msg_cancel_survey_confirm = 2131886469;
    public static final int common_msg_select_media_type = 2131886923;
    public static final int common_text_answer = 2131887170;
    public static final int common_text_are_you_sure = 2131887187;
    /**
     * The recorded and recording forms are separate ids for both audio and video. Code that shows
     * a recording state must pick the id that matches that state.
     */
    public static final int common_text_audio_recorded = 2131887191;
    public static final int common_text_audio_recording = 2131887192;
    public static final int common_text_cancel = 2131887225;
    public static final int common_text_comment = 2131887258;
    public static final int common_text_confirm = 2131887276;
    public static final int common_text_delete = 2131887326;
    public static final int common_text_description = 2131887329;
    public static final int common_text_edit_post = 2131887353;
    public static final int common_text_information = 2131887470;
    public static final int common_text_new_post = 2131887615;
    public static final int common_text_nick_name = 2131887635;
    public static final int common_text_ok = 2131887681;
    public static final int common_text_optional = 2131887689;
    public static final int common_text_other = 2131887694;
    public static final int common_text_photo = 2131887729;
    public static final int common_text_playing = 2131887732;
    public static final int common_text_private = 2131887755;
    public static final int common_text_question = 2131887777;
    public static final int common_text_ready = 2131887798;
    public static final int common_text_required = 2131887838;
    /**
     * The daily and total playtime labels are two adjacent but distinct ids, 2131887840 and
     * 2131887841. Swapping them changes which label appears without any error.
     */
    public static final int common_text_required_playtime_daily = 2131887840;
    public static final int common_text_required_playtime_total = 2131887841;
    /**
     * created and updated are separate success messages, 2131887973 and 2131887976. A caller must
     * choose the one matching the operation it just finished.
     */
    public static final int common_text_successfully_created = 2131887973;
    public static final int common_text_successfully_updated = 2131887976;
    /**
     * tap_to_answer and tap_to_answer_again are consecutive but separate ids. Picking one over the
     * other is how a caller tells a first answer from a repeat.
     */
    public static final int common_text_tap_to_answer = 2131887985;
    public static final int common_text_tap_to_answer_again = 2131887986;
    public static final int common_text_tap_to_audio_record = 2131887987;
    public static final int common_text_tap_to_video_record = 2131887990;
    public static final int common_text_title = 2131888009;
    public static final int common_text_video = 2131888049;
    public static final int common_text_video_recorded = 2131888058;
    public static final int common_text_video_recording = 2131888059;
    public static final int common_text_write_your_answer = 2131888088;
    public static final int forum_no_title = 2131888198;
    public static final int forum_profile_created = 2131888201;
    public static final int patcher_msg_successfully_submitted = 2131889020;
}
