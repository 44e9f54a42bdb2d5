package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.enum_.KmmInAppDestination

/** Where the app goes back to after a sign-in: a destination and the object it shows. */
data class KmmInAppNavigation(
    val destination: KmmInAppDestination,
    val objectId: String?
)
