package com.callalin.platform.ui.store

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

/**
 * The store's entry: [initialize] with the stamp server's ticket makes the [client] every store call
 * goes through. Before that, or for a store without a vendor, the client answers why it cannot work.
 */
class NUIStore {
    companion object {
        /** The ticket the stamp server authorises the store's calls by. */
        @JvmStatic
        var ticket: String = ""
            /**
             * Only initialize changes ticket, clientId and client.
             */
            private set

        @JvmStatic
        var clientId: String = ""
            private set

        @JvmStatic
        var client: NUIStoreClientInterface =
            NUIStoreNotInitializedImpl(NUIStoreErrors.storeInitializeFailError("The store is not initialized."))
            private set

        @JvmStatic
        val vendorType: NUIVendorType get() = NUIVendorHolder.get.type

        @JvmStatic
        val marketType: String get() = NUIVendorHolder.get.vendor.marketType

        /**
         * Empty when there is no application context.
         */
        @JvmStatic
        val packageName: String get() = NXPApplicationManager.getInstance().applicationContext?.packageName ?: ""

        /**
         * Forwards to whichever client is current.
         */
        @JvmStatic
        val deliveryVersion: Int get() = client.deliveryVersion

        /**
         * Starts the store for [ticket]; [clientId] defaults to the application's client id. A
         * client made before is disposed.
         */
        @JvmStatic
        @JvmOverloads
        fun initialize(ticket: String, clientId: String = NXPApplicationConfigManager.getInstance().clientId) {
            (client as? Disposable)?.dispose()
            // These are set before the client is made, so nothing built below sees the old values.
            this.ticket = ticket
            this.clientId = clientId
            // An unsupported vendor still gets a client, and that client answers every call with
            // the not-supported error.
            client = if (NUIVendorHolder.isSupported) NUIStoreClientImpl()
            else NUIStoreNotInitializedImpl(NUIStoreErrors.storeNotSupportError("The store type ${NUIVendorHolder.get.type} is not supported."))
        }
    }
}
