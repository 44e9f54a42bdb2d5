/*
 * Integer resource identifiers for colors. Code passes a name such as mtk_common_primaryColor to a
 * color lookup instead of a bare number.
 */
package io.lorralor.sdk.common;

/**
 * The class is final and holds only static constants. Values rise in the same order as the
 * alphabetical field names, and no two fields share a value. As compile-time constants, the values
 * are copied into each class that reads them.
 */
public final class R$color {
    public static final int mtk_common_base2TextColor = 2131100305;
    public static final int mtk_common_base3BackgroundColor = 2131100306;
    public static final int mtk_common_base3GrayColor = 2131100307;
    public static final int mtk_common_baseBackgroundColor = 2131100311;
    public static final int mtk_common_baseGrayColor = 2131100312;
    public static final int mtk_common_baseRedColor = 2131100316;
    public static final int mtk_common_baseSeperator = 2131100317;
    public static final int mtk_common_baseTextColor = 2131100319;
    public static final int mtk_common_baseYellowColor = 2131100320;
    public static final int mtk_common_lightTextColor = 2131100336;
    public static final int mtk_common_primaryColor = 2131100340;
    public static final int mtk_common_transparent = 2131100346;
}
