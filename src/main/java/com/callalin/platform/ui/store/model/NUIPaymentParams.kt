package com.callalin.platform.ui.store.model

import org.json.JSONObject

/**
 * A payment request: who pays, for which products, and what the game passes along with it
 * ([meta], [servicePayload]); [quantityDialogFlag] asks for the quantity dialog, [invokeType]
 * tells which screen asked.
 */
class NUIPaymentParams private constructor(builder: Builder) {
    val userId: String? = builder.userId
    /**
     * The billing handler checks and pays for the first product only.
     */
    val products: List<NUIPaymentProduct> = builder.products
    val systemType: NUIStoreSystemType? = builder.systemType
    val characterId: String? = builder.characterId
    val meta: JSONObject? = builder.meta
    val servicePayload: JSONObject? = builder.servicePayload
    val quantityDialogFlag: Boolean = builder.quantityDialogFlag
    /**
     * Becomes the transaction's inflowPath.
     */
    val invokeType: String? = builder.invokeType

    /**
     * Every field is required here, nullable ones as null; build takes the references, so the
     * products list and JSON objects are shared, not copied.
     */
    class Builder(
        internal val userId: String?,
        internal val products: List<NUIPaymentProduct>,
        internal val systemType: NUIStoreSystemType?,
        internal val characterId: String?,
        internal val meta: JSONObject?,
        internal val servicePayload: JSONObject?,
        internal val quantityDialogFlag: Boolean,
        internal val invokeType: String?,
    ) {
        fun build(): NUIPaymentParams = NUIPaymentParams(this)
    }
}
