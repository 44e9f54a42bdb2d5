/*
 * Each order builds an NUIStoreMutableTransaction through transactionOf. It hands a fixed list of
 * states to a new NUIStoreBillingProcessor that logs every state reached, and returns the
 * processor's snapshot. The states pass data forward through the shared transaction: PaymentState
 * stores vendorToken and purchaseData, and ConsumeState reads vendorToken. A state that throws an
 * NUIStoreError stops the rest of its list. A restore repeats this once for each purchase, so each
 * purchase ends in its own transaction.
 */
package com.callalin.platform.ui.store.billing

import android.app.Activity
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampDeliveryType
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampIssueType
import com.callalin.platform.ui.store.NUIStoreBillingProcessor
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.NUIVendorErrorCodeConstants
import com.callalin.platform.ui.store.billing.order.state.IssueState
import com.callalin.platform.ui.store.billing.order.state.ProductInfoCheckState
import com.callalin.platform.ui.store.billing.order.state.PurchaseState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIPaymentProduct
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.ui.NUILoadingProgressBar
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import org.json.JSONObject

/**
 * The store's orders: a payment runs product check, quantity, stamp issue, the vendor's payment,
 * the stamp's purchase check and the consume; a restore runs issue, check and consume for each
 * purchase the vendor still holds.
 */
internal class NUIBillingHandler {
    /**
     * This is a getter, so each call reads the vendor that NUIVendorHolder holds at that moment.
     */
    private val vendor get() = NUIVendorHolder.get.vendor

    suspend fun requestProducts(params: NUIProductsParams): Result<List<NUIStoreProduct>> {
        // An empty id list fails at once, without reaching the vendor.
        if (params.productIds.isEmpty()) {
            return Result.failure(NUIStoreErrors.vendorError(NUIVendorErrorCodeConstants.EmptyProductIdentifiers, "Empty product identifiers."))
        }
        return vendor.queryProducts(params.productIds)
    }

    suspend fun requestPayment(activity: Activity, params: NUIPaymentParams, viewDelegate: NUIStoreViewDelegate): NUIStoreTransaction {
        // Only payments pass an invoke type, which becomes the transaction's inflowPath; restore
        // passes null.
        val transaction = transactionOf(params.products, params.userId, params.meta, params.servicePayload, params.characterId, params.systemType, params.invokeType)
        // The states run in the order of this list. Each one sets the transaction's status only
        // after its process returns.
        return processorFor(transaction).process(
            listOf(
                ProductInfoCheckState(transaction),
                QuantityCheckState(transaction, activity, viewDelegate, params.quantityDialogFlag),
                IssueState(transaction, NXPStampIssueType.Normal),
                PaymentState(transaction, activity),
                PurchaseState(transaction, NXPStampDeliveryType.Normal),
                ConsumeState(transaction),
            )
        )
    }

    suspend fun restore(activity: Activity, params: NUIRestoreParams): List<NUIStoreTransaction> {
        // The bar is shown only when asked for. The finally block hides it on every return or
        // exception.
        val progressBar = if (params.showProgressIndicator) NUILoadingProgressBar().also { it.show(activity) } else null
        try {
            // A failed query is logged and answers an empty list, the same answer as having no
            // purchases.
            val purchases = vendor.queryPurchases().getOrElse {
                NUIStoreLog.e(Store.BILLING, "[restore] Querying purchases failed. ${it.message}")
                return listOf()
            }
            // Purchases are restored one after another. Each has its own transaction and
            // processor, so a purchase that fails ends Failed and the next one is still tried.
            return purchases.map { purchase ->
                val product = NUIPaymentProduct().apply {
                    productId = purchase.productId
                    quantity = purchase.quantity
                }
                // There is no product, quantity or payment step here, so purchaseData and
                // vendorToken are copied from the vendor's purchase.
                val transaction = transactionOf(listOf(product), params.userId, params.meta, params.servicePayload, params.characterId, params.systemType, null)
                transaction.purchaseData = purchase.purchaseData
                transaction.vendorToken = purchase.vendorToken
                processorFor(transaction).process(
                    listOf(
                        IssueState(transaction, NXPStampIssueType.Restore),
                        PurchaseState(transaction, NXPStampDeliveryType.Restore),
                        ConsumeState(transaction),
                    )
                )
            }
        } finally {
            progressBar?.hide()
        }
    }

    /**
     * Null userId, meta and servicePayload become empty strings; the JSON values are stored as
     * their text.
     */
    private fun transactionOf(
        products: List<NUIPaymentProduct>,
        userId: String?,
        meta: JSONObject?,
        servicePayload: JSONObject?,
        characterId: String?,
        systemType: NUIStoreSystemType?,
        inflowPath: String?,
    ) = NUIStoreMutableTransaction(
        paymentProducts = products,
        userId = userId ?: "",
        meta = meta?.toString() ?: "",
        servicePayload = servicePayload?.toString() ?: "",
        stampPayload = JSONObject().apply {
            // A key is added only when its value is present. With neither value, stampPayload is
            // "{}".
            characterId?.let { put("character_id", it) }
            systemType?.let { put("system_type", it.name) }
        }.toString(),
        inflowPath = inflowPath,
    )

    /**
     * Each order gets a new processor, which drops its observers once the order ends.
     */
    private fun processorFor(transaction: NUIStoreMutableTransaction) = NUIStoreBillingProcessor(transaction).apply {
        addObserver { state ->
            NUIStoreLog.i(
                Store.BILLING,
                "[Billing] ${state.stateName} done.",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString()),
            )
        }
    }

    /**
     * A restricted product is refused; a product sold several at a time asks how many (when the
     * request lets it) and, for more than one, asks the user to agree.
     */
    private class QuantityCheckState(
        override val transaction: NUIStoreMutableTransaction,
        private val activity: Activity,
        private val viewDelegate: NUIStoreViewDelegate,
        private val quantityDialogFlag: Boolean,
    ) : NUIOrderState {
        /**
         * The processor sets this status after process returns without throwing.
         */
        override val status = NUIStoreTransactionStatus.QuantityChecked

        override suspend fun process() {
            // Only the first product of the payment is checked.
            val product = transaction.paymentProducts.first()
            if (product.restricted) {
                throw NUIStoreErrors.vendorError(NUIVendorErrorCodeConstants.NotAvailableToPurchase, "The product is restricted. productId:${product.productId}")
            }
            // For a product sold one at a time, quantity 1 passes and quantity 2 is refused.
            if (!product.multiQuantityEnabled) {
                if (product.quantity > 1) {
                    throw NUIStoreErrors.billingParameterInvalidError("The product is sold one at a time. productId:${product.productId}")
                }
                return
            }
            // The dialog appears only when the request allows it and the store sells more than one
            // at a time; the picked number replaces quantity. getOrThrow rethrows the dialog's
            // failure, which ends the order when it is an NUIStoreError.
            if (quantityDialogFlag && product.availableQuantity > 1) {
                product.quantity = viewDelegate.showMultiQuantitySelectionDialog(activity, product.availableQuantity).getOrThrow()
            }
            // For example, an availableQuantity of 5 with a requested quantity of 7 is refused.
            if (product.quantity > product.availableQuantity) {
                throw NUIStoreErrors.billingParameterInvalidError("quantity ${product.quantity} exceeds ${product.availableQuantity}.")
            }
            // The caution dialog appears for a quantity of 2 or more and is passed
            // availableQuantity. Declining it throws through getOrThrow.
            if (product.quantity > 1) {
                viewDelegate.showMultiQuantityPaymentCautionDialog(activity, product.availableQuantity).getOrThrow()
            }
        }
    }

    /** The vendor's payment for the issued stamp. */
    private inner class PaymentState(
        override val transaction: NUIStoreMutableTransaction,
        private val activity: Activity,
    ) : NUIOrderState {
        /**
         * Paid is reached once the vendor's purchase succeeds and its data is stored.
         */
        override val status = NUIStoreTransactionStatus.Paid

        override suspend fun process() {
            val product = transaction.paymentProducts.first()
            // The vendor is given the stamp id and the encrypted user id, so the purchase can be
            // matched to the issued stamp.
            val purchase = vendor.purchase(activity, product.productId, product.quantity, transaction.stampId, transaction.encryptedUserId)
                .getOrThrow()
            // PurchaseState and ConsumeState run after this step and use these fields.
            transaction.purchaseData = purchase.purchaseData
            transaction.vendorToken = purchase.vendorToken
        }
    }

    /** The verified purchase is consumed at the vendor, so it can be bought again. */
    private inner class ConsumeState(override val transaction: NUIStoreMutableTransaction) : NUIOrderState {
        /**
         * PaymentCompleted is reached only after the consume succeeds.
         */
        override val status = NUIStoreTransactionStatus.PaymentCompleted

        override suspend fun process() {
            // A failed consume is rethrown, so the order ends Failed even though the purchase step
            // before it has already passed.
            vendor.consume(transaction.vendorToken).getOrThrow()
        }
    }
}
