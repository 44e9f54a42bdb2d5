/*
 * Lists the four authentication methods an app test can use.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmAppTestAuthMethod {
    USER_CODE,
    NEXON_ID,
    DEVICE_ID,
    USER_ID
}
