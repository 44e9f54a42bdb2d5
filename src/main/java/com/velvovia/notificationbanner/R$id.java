/*
 * Holds one integer resource id constant, rlCancel, for code lookup.
 */
package com.velvovia.notificationbanner;

public final class R$id {
  public static final int rlCancel = 0x7f0a058a;
}
