package com.callalin.platform.ui.store

import com.callalin.platform.ui.store.model.NUIVendorType

/**
 * The store's entry. [vendorType] is the store vendor the store was set up with; null while no
 * store is set up.
 */
class NUIStore {
    companion object {
        var vendorType: NUIVendorType? = null
    }
}
