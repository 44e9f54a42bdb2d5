package com.callalin.platform.ui.board

import android.net.Uri
import com.callalin.core.android.NXPApplicationConfigInterface.ServerType
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.NXPAuthorizedRequest
import com.callalin.core_ktx.core.networking.NXPDefaultRequestManager
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * The operation server's notices: whether a community has a batch notice, and the batch notice
 * page of the game.
 */
class NUIOperate {
    companion object {
        private val manager = NXPDefaultRequestManager()

        @JvmStatic
        fun fetchBatchNotice(communityId: Long, callback: NXPNetworkCallback<NXPExistBatchNoticeResponse>) {
            manager.enqueue(
                NXPAuthorizedRequest(ServerType.BatchNotice, "/batch-notice/exist", requestValues = mapOf("commId" to communityId)),
                NXPExistBatchNoticeResponse::class.java,
                callback,
            )
        }

        /** The game's batch notice page in the SDK's locale. */
        @JvmStatic
        fun getBatchNoticeUri(): Uri {
            val config = NXPApplicationConfigManager.getInstance()
            return Uri.parse(config.getServerURL(ServerType.BatchNotice)).buildUpon()
                .appendPath("batch-notice")
                .appendQueryParameter("gid", config.serviceId)
                .appendQueryParameter("locale", NUILocaleManager.getLocale().localeCode)
                .build()
        }
    }
}
