/*
 * Lists three environment kinds, DEBUG, STAGING and PROD, as plain constants.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmEnvironmentType {
    DEBUG, STAGING, PROD
}
