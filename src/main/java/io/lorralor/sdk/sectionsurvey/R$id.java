/*
 * View IDs for the section survey screens, used to find widgets inside inflated layouts by number.
 * Each constant is a compile-time int, so code that refers to one carries the value itself, and
 * renaming or renumbering it here only reaches callers once they are rebuilt. All values share the
 * 0x7f0a prefix and rise strictly as the names run alphabetically, which keeps every one distinct.
 */
package io.lorralor.sdk.sectionsurvey;

/**
 * A lookup with one of these numbers searches only the view tree it is called on, so one ID can
 * appear in several layouts without clashing; the lookup returns null when that tree has no view
 * with the number.
 */
public final class R$id {
  public static final int attached_image_view = 0x7f0a00ab;
  public static final int attached_video_thumbnail = 0x7f0a00ac;
  public static final int btn_confirm = 0x7f0a010c;
  public static final int btn_open_grid_answer = 0x7f0a0112;
  public static final int btn_submit = 0x7f0a0119;
  public static final int button_container_layout = 0x7f0a011f;
  public static final int checkbox = 0x7f0a0144;
  public static final int choice_image_view = 0x7f0a0151;
  public static final int choice_text = 0x7f0a0152;
  public static final int circular_loading = 0x7f0a0157;
  public static final int complete_button = 0x7f0a0198;
  public static final int complete_button_container = 0x7f0a0199;
  public static final int complete_loading_spinner = 0x7f0a019a;
  public static final int complete_loading_spinner_container = 0x7f0a019b;
  public static final int constant_sum_container = 0x7f0a01a6;
  public static final int control_container = 0x7f0a01b0;
  public static final int dot_layout = 0x7f0a01f6;
  public static final int ev_number = 0x7f0a0235;
  public static final int expanding_edit_text = 0x7f0a026e;
  public static final int five_scale_layout = 0x7f0a0285;
  public static final int fl_camera_container = 0x7f0a028b;
  public static final int grids_container = 0x7f0a02b9;
  public static final int high_label = 0x7f0a02ce;
  public static final int image_and_choice_container = 0x7f0a02ea;
  public static final int iv_front_cam = 0x7f0a0319;
  public static final int iv_rear_cam = 0x7f0a032d;
  /**
   * The three record-button IDs take consecutive values, 0x7f0a032e, 0x7f0a032f and 0x7f0a0330;
   * they are separate numbers, so a lookup with the plain one does not find the video or voice
   * variant.
   */
  public static final int iv_record_btn = 0x7f0a032e;
  public static final int iv_record_btn_video = 0x7f0a032f;
  public static final int iv_record_btn_voice = 0x7f0a0330;
  public static final int iv_refresh_btn = 0x7f0a0331;
  public static final int iv_start_audio = 0x7f0a0334;
  public static final int iv_start_video = 0x7f0a0335;
  public static final int iv_stop_record = 0x7f0a0337;
  public static final int iv_thumbnail = 0x7f0a033c;
  public static final int label_container_five = 0x7f0a0346;
  public static final int last_text_entry = 0x7f0a034e;
  public static final int likert_container_seven = 0x7f0a035a;
  public static final int ll_before_record = 0x7f0a036b;
  public static final int ll_cam_direction = 0x7f0a036c;
  public static final int ll_column_container = 0x7f0a036d;
  public static final int ll_completed_container = 0x7f0a036e;
  public static final int ll_front_cam = 0x7f0a0370;
  public static final int ll_image_list = 0x7f0a0372;
  public static final int ll_main_container = 0x7f0a0375;
  public static final int ll_rear_cam = 0x7f0a0391;
  public static final int ll_recorded = 0x7f0a0392;
  public static final int ll_text_container = 0x7f0a039b;
  public static final int ll_wheel = 0x7f0a039e;
  public static final int low_label = 0x7f0a03af;
  public static final int main_container = 0x7f0a03b3;
  public static final int middle_label = 0x7f0a03fd;
  public static final int multiple_choice_container = 0x7f0a0437;
  public static final int navigation_buttons = 0x7f0a0446;
  public static final int next_button = 0x7f0a0483;
  public static final int num_layout = 0x7f0a04a8;
  /**
   * The three pb_ entries are neighbours only by name: pb_camera is 0x7f0a04e7, while pb_record
   * and pb_submit follow at 0x7f0a04ec and 0x7f0a04ed.
   */
  public static final int pb_camera = 0x7f0a04e7;
  public static final int pb_record = 0x7f0a04ec;
  public static final int pb_submit = 0x7f0a04ed;
  public static final int prev_button = 0x7f0a0536;
  /**
   * radio_button and radio_button_container_five differ by one, 0x7f0a055a and 0x7f0a055b, as do
   * the three rank_ entries after them, so a one-digit slip quietly points at a different view.
   */
  public static final int radio_button = 0x7f0a055a;
  public static final int radio_button_container_five = 0x7f0a055b;
  public static final int rank_box_layout = 0x7f0a055c;
  public static final int rank_number = 0x7f0a055d;
  public static final int rank_order_container = 0x7f0a055e;
  public static final int reset_button = 0x7f0a057e;
  public static final int rv_cell_list = 0x7f0a0595;
  public static final int scroll_view = 0x7f0a05ad;
  /**
   * seek_bar, seek_bar_layout and seeker_bar_container are three distinct IDs despite the similar
   * spelling; only the first two sit next to each other.
   */
  public static final int seek_bar = 0x7f0a05d8;
  public static final int seek_bar_layout = 0x7f0a05d9;
  public static final int seeker_bar_container = 0x7f0a05dc;
  public static final int seven_scale_layout = 0x7f0a05ef;
  public static final int short_form_container = 0x7f0a05f4;
  public static final int skip_button = 0x7f0a0609;
  public static final int smiley_container = 0x7f0a060f;
  public static final int toolbar_layout = 0x7f0a06ad;
  public static final int tv_answer = 0x7f0a06ee;
  public static final int tv_cancel = 0x7f0a06f9;
  public static final int tv_description = 0x7f0a06fe;
  public static final int tv_front_cam = 0x7f0a06ff;
  public static final int tv_prefix = 0x7f0a0716;
  public static final int tv_question_guide_description = 0x7f0a0723;
  public static final int tv_question_num = 0x7f0a0724;
  public static final int tv_question_title = 0x7f0a0725;
  public static final int tv_rear_cam = 0x7f0a0726;
  public static final int tv_record_sec = 0x7f0a0727;
  public static final int tv_record_status = 0x7f0a0728;
  public static final int tv_status = 0x7f0a072d;
  public static final int tv_submit = 0x7f0a072f;
  public static final int tv_suffix = 0x7f0a0730;
  /**
   * tv_totalNumber is the only name here in mixed case, and it must be spelled exactly so, since
   * Java identifiers are case-sensitive.
   */
  public static final int tv_totalNumber = 0x7f0a073d;
  public static final int upload_button = 0x7f0a074a;
  public static final int upload_button_layout = 0x7f0a074b;
  public static final int view_front_bar = 0x7f0a0765;
  public static final int view_pager = 0x7f0a0767;
  public static final int view_rear_bar = 0x7f0a0768;
  public static final int view_scroll = 0x7f0a076a;
}
