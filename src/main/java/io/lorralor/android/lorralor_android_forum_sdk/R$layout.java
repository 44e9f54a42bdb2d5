/*
 * Holds integer ids for ten layout resources; like the other resource constants here, each value
 * is inlined into the code that reads it.
 */
package io.lorralor.android.lorralor_android_forum_sdk;

public final class R$layout {
  public static final int comment_item_view = 2131558516;

  public static final int forum_comment_activity = 2131558556;

  public static final int forum_main_activity = 2131558557;

  public static final int forum_post_create = 2131558558;

  public static final int forum_post_detail = 2131558559;

  public static final int forum_profile_create = 2131558560;

  public static final int forum_section_activity = 2131558561;

  public static final int post_images_view = 2131558885;

  public static final int post_item_view = 2131558886;

  public static final int section_item_view = 2131558910;
}
