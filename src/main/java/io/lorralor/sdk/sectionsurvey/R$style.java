/*
 * Holds the style ID for the question dialog's animation.
 */
package io.lorralor.sdk.sectionsurvey;

public final class R$style {
  public static final int QuestionDialogAnimation = 0x7f1301be;
}
