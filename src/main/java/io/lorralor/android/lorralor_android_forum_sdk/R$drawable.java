/*
 * Holds integer resource ids for four drawable resources so code can reference those images by
 * constant.
 */
package io.lorralor.android.lorralor_android_forum_sdk;

public final class R$drawable {
  public static final int background_post_profile = 2131230873;

  public static final int background_post_profile_selected = 2131230874;

  public static final int baseline_person_24 = 2131230877;

  public static final int img_logoprofile = 2131231529;
}
