/*
 * Integer identifiers for the two menu resources, passed to menu inflation.
 */
package io.lorralor.sdk.common;

public final class R$menu {
    public static final int forum_post_edit = 2131623939;
    public static final int image_add_menu = 2131623941;
}
