/*
 * Input keyboard variants for classic text, email, whole numbers or decimals.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmKeyboardType {
    CLASSIC, EMAIL, NUMBER, DECIMAL
}
