/*
 * Holds two int color IDs as named constants, looked up by name.
 */
package com.callalin.npaccount;

public final class R$color {

    public static final int nxp_color_common_webview_background = 2131100420;
    public static final int text_button_text_color = 2131100459;


}
