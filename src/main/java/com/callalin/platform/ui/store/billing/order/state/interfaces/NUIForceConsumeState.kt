package com.callalin.platform.ui.store.billing.order.state.interfaces

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

/**
 * A step that may have to consume a vendor purchase the stamp server will never accept, so that
 * it does not block the next purchase of the product.
 */
internal interface NUIForceConsumeState {
    suspend fun handleForceConsume(vendorToken: String) {
        // A failure is only logged, never thrown, so the step that forces the consume keeps its
        // own outcome.
        NUIVendorHolder.get.vendor.consume(vendorToken).onFailure {
            NUIStoreLog.e(Store.BILLING, "Force consume failed. ${it.message}")
        }
    }
}
