/*
 * Holds integer ids for views declared in layouts, one public static final int per id. Because
 * each is a compile-time constant, Java inlines the number into every class that reads it, so a
 * changed value only reaches callers once they are recompiled. The values rise in the same order
 * as the names sort but skip numbers, so an id cannot be derived from its neighbours and must
 * always be read through its constant.
 */
package io.lorralor.android.lorralor_android_forum_sdk;

public final class R$id {
  /**
   * Each value is a plain int, so the compiler cannot stop an id from this class being passed
   * where a layout, drawable or menu id is expected.
   */
  public static final int add_comment = 2131361899;

  public static final int attachedImage = 2131361961;

  public static final int comment_created_time = 2131362178;

  public static final int comment_creator = 2131362179;

  public static final int comment_delete = 2131362180;

  public static final int comment_desc = 2131362181;

  public static final int comment_desc_editor = 2131362182;

  public static final int comment_edit = 2131362183;

  public static final int comment_images_panel = 2131362184;

  public static final int comment_like = 2131362185;

  public static final int comment_like_count = 2131362186;

  public static final int comment_profile = 2131362187;

  public static final int comment_reply = 2131362188;

  public static final int comments_panel = 2131362189;

  public static final int desc_editor = 2131362260;

  public static final int empty_chat_container = 2131362338;

  /**
   * Code must use this exact spelling; the constant is distinct from post_created_time below and
   * holds a different value.
   */
  public static final int forun_post_created_time = 2131362460;

  public static final int image_attaching_panel = 2131362539;

  public static final int image_remove = 2131362543;

  public static final int images_panel = 2131362545;

  public static final int like_count = 2131362649;

  public static final int new_nickname = 2131362909;

  public static final int original_post = 2131363018;

  public static final int post_comment_count = 2131363101;

  public static final int post_comment_icon = 2131363102;

  public static final int post_create = 2131363103;

  public static final int post_created_time = 2131363104;

  public static final int post_creator = 2131363105;

  public static final int post_desc = 2131363107;

  public static final int post_detail_desc = 2131363108;

  public static final int post_detail_title = 2131363109;

  public static final int post_image = 2131363111;

  public static final int post_image_attaching_panel = 2131363112;

  public static final int post_like = 2131363113;

  public static final int post_like_count = 2131363114;

  public static final int post_like_icon = 2131363115;

  public static final int post_profile = 2131363117;

  public static final int post_recycler_view = 2131363118;

  public static final int post_thumbnail_view = 2131363119;

  public static final int post_title = 2131363120;

  public static final int post_writer_nickname = 2131363121;

  public static final int post_writer_profile_icon = 2131363122;

  public static final int profile_grid = 2131363130;

  public static final int refresh_layout = 2131363181;

  public static final int save_new_comment = 2131363227;

  public static final int save_new_post = 2131363228;

  public static final int save_new_profile = 2131363229;

  public static final int scroll_view = 2131363245;

  public static final int section_desc = 2131363279;

  public static final int section_post_count = 2131363285;

  public static final int section_recycler_view = 2131363286;

  public static final int section_title = 2131363287;

  public static final int swipe_layout = 2131363406;

  public static final int title_editor = 2131363487;

  public static final int tocomment_author = 2131363492;

  public static final int tocomment_panel = 2131363493;

  public static final int tocomment_pointer = 2131363494;

  public static final int tocomment_text = 2131363495;

  public static final int toolbar_layout = 2131363501;

  public static final int writer_name = 2131363723;

  public static final int writer_nickname = 2131363724;

  public static final int writer_profile = 2131363725;

  public static final int writer_profile_icon = 2131363726;
}
