/*
 * The two platform kinds the shared module distinguishes: MTK and NEXON.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmPlatformType {
    MTK, NEXON
}
