/*
 * Invoking it sends the held invite setting and a null error to the callback through
 * Platform.runOnUiThread; the callback is public, the setting private.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmInviteSetting

internal class KmmParseCloudGetInviteSettingObject(
    val result: (KmmInviteSetting?, Throwable?) -> Unit,
    private val inviteSetting: KmmInviteSetting
        ): () -> Unit {
    override fun invoke() { Platform.runOnUiThread { result(inviteSetting, null) } }
}
