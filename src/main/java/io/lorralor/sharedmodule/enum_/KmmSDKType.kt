/*
 * SDK integration kinds, with UNDEFINED when none of the others apply.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmSDKType {
    NATIVE, UNITY, UNREAL, UNDEFINED
}
