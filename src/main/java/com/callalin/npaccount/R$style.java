/*
 * Holds three int style IDs; ToyDialogTheme and ToyDialogThemeFullScreen are separate, adjacent
 * constants.
 */
package com.callalin.npaccount;

public final class R$style {
    public static final int DisplayCutoutBannerDialog = 2131951897;
    public static final int ToyDialogTheme = 2131952492;
    public static final int ToyDialogThemeFullScreen = 2131952493;


}
