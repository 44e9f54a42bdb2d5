/*
 * System kinds of the app and its test tools, with OTHER as a catch-all.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmSystemType {
    APP,
    APP_TEST_PATCHER,
    APP_TEST_SDK,
    TOY_SDK,
    OTHER
}
