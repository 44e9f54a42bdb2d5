/*
 * Integer handles for the section survey's drawable resources, passed to Android calls that take a
 * drawable ID, such as setting a background or image.
 */
package io.lorralor.sdk.sectionsurvey;

/**
 * All values share the 0x7f08 prefix and rise as the names run alphabetically; as compile-time
 * constants they are copied into the code that uses them.
 */
public final class R$drawable {
  public static final int bg_bluey_grey_two_oval = 0x7f0800a3;
  public static final int bg_clear_blue_radius_28 = 0x7f0800a5;
  public static final int bg_dot_togglable = 0x7f0800b2;
  public static final int bg_stroke_bluey_grey_two_radius_28 = 0x7f0800e3;
  public static final int bg_stroke_pale_grey_two_radius_4 = 0x7f0800e4;
  public static final int bluey_grey_two_circle_button = 0x7f0800eb;
  public static final int btn_checkbox_choice_normal = 0x7f0800ef;
  public static final int btn_checkbox_choice_selected = 0x7f0800f0;
  public static final int btn_image_remove_charcoal_grey_32 = 0x7f0800f3;
  /**
   * The five smiley icons take consecutive values, 0x7f0802a0 through 0x7f0802a4.
   */
  public static final int ic_smiley_1_icon = 0x7f0802a0;
  public static final int ic_smiley_2_icon = 0x7f0802a1;
  public static final int ic_smiley_3_icon = 0x7f0802a2;
  public static final int ic_smiley_4_icon = 0x7f0802a3;
  public static final int ic_smiley_5_icon = 0x7f0802a4;
  public static final int layout_round_top_white = 0x7f080348;
  public static final int smiley_icon_bg = 0x7f080470;
}
