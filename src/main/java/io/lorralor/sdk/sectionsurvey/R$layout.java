/*
 * Layout IDs for the section survey's screens, bottom-sheet dialogs, list rows and range seeker
 * bar, passed to Android calls that inflate or set a layout by number.
 */
package io.lorralor.sdk.sectionsurvey;

/**
 * Values share the 0x7f0d prefix and rise alphabetically; as compile-time constants they are
 * copied into callers, so a change here needs them rebuilt.
 */
public final class R$layout {
  public static final int activity_grid_question = 0x7f0d0028;
  public static final int activity_scroll_survey = 0x7f0d004f;
  public static final int button_container_for_section = 0x7f0d005b;
  public static final int dialog_video_bottom_sheet = 0x7f0d008d;
  public static final int dialog_voice_bottom_sheet = 0x7f0d008e;
  public static final int item_asset_view_holder = 0x7f0d00d6;
  /**
   * The two _cell layouts sit beside their _view_holder counterparts as separate IDs.
   */
  public static final int item_constant_sum_cell = 0x7f0d00d8;
  public static final int item_constant_sum_view_holder = 0x7f0d00d9;
  public static final int item_grid_view_holder = 0x7f0d00da;
  public static final int item_image_upload_view_holder = 0x7f0d00dd;
  public static final int item_info_view_holder = 0x7f0d00de;
  public static final int item_likert_view_holder = 0x7f0d00e0;
  public static final int item_multiple_choice_cell = 0x7f0d00e6;
  public static final int item_multiple_choice_view_holder = 0x7f0d00e7;
  public static final int item_openend_view_holder = 0x7f0d00ec;
  public static final int item_range_view_holder = 0x7f0d00ef;
  public static final int item_rank_order_view_holder = 0x7f0d00f0;
  public static final int item_section_view_holder = 0x7f0d00f1;
  public static final int item_smiley_view_holder = 0x7f0d00f2;
  public static final int item_video_view_holder = 0x7f0d00f3;
  public static final int item_voice_view_holder = 0x7f0d00f4;
  public static final int item_wheel_view_holder = 0x7f0d00f5;
  public static final int mtk_range_seeker_bar_layout = 0x7f0d012e;
}
