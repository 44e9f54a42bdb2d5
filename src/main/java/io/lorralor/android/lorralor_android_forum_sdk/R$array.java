/*
 * Holds integer resource ids for two array resources so code can reference them.
 */
package io.lorralor.android.lorralor_android_forum_sdk;

public final class R$array {
  public static final int forum_emoji = 2130903042;

  public static final int forum_emoji_image_name = 2130903043;
}
