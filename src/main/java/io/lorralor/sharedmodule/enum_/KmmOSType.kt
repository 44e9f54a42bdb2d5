/*
 * Operating system kinds, with UNDEFINED when none of the others apply.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmOSType {
    IOS, ANDROID, PC, UNDEFINED
}
