package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.utils.KmmStrings

/** Models the app builds itself rather than fetching. */
object KmmParseObjectCreation {
    /** The writer shown on announcements: the admin (or NEXON manager), shown with the app icon. */
    fun tempAdminUser(context: Any?, isNexon: Boolean): KmmUser = KmmUser(
        screenName = KmmStrings.get(context, if (isNexon) "common_text_nexon_manager" else "common_text_admin"),
        privilege = 4
    )
}
