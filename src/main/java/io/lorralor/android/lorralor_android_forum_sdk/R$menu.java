/*
 * Holds the integer resource id of a single menu resource.
 */
package io.lorralor.android.lorralor_android_forum_sdk;

public final class R$menu {
  public static final int comment_edit_menu = 2131623937;
}
