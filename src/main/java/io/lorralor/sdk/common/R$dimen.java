/*
 * Integer resource identifiers for the two corner dimensions, passed to dimension lookups.
 */
package io.lorralor.sdk.common;

public final class R$dimen {
    public static final int corner3 = 2131165488;
    public static final int corner5 = 2131165489;
}
