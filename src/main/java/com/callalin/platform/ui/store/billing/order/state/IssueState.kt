/*
 * Registers the purchase with the stamp service. process builds an Issue request from the shared
 * NUIStore settings, the transaction and its first payment product, and on success writes the
 * returned stampId and encryptedUserId onto the transaction. PurchaseState later requires that
 * stampId to be non-empty. A failed call is logged and rethrown as a stamp error.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampIssueType
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey.StoreError
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class IssueState(
    override val transaction: NUIStoreMutableTransaction,
    private val issueType: NXPStampIssueType
) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.Issued
    /**
     * Only the Restore issue type changes the name, by putting "Recover" in front of the
     * interface's default name; every other type keeps the default.
     */
    override val stateName: String
        get() = when (issueType) {
            NXPStampIssueType.Restore -> "Recover${super.stateName}"
            else -> super.stateName
        }

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to issue at stamp. issueType:$issueType")

        // Only the first payment product is sent, including its quantity. An empty list fails
        // here, before any network call.
        val product = transaction.paymentProducts.firstOrNull() ?: throw NUIStoreErrors.billingParameterInvalidError("in IssueState, transaction.paymentProducts is empty.")
        val issueSdk = NXPStampApi.Sdk(NXPStampApi.SdkApi.Issue(
            NUIStore.ticket,
            NUIStore.clientId,
            NUIStore.packageName,
            transaction.userId,
            "toy",
            NUIStore.marketType,
            product.productId,
            issueType.rawValue,
            transaction.meta,
            transaction.servicePayload,
            transaction.stampPayload,
            transaction.inflowPath,
            product.quantity
        ))

        val apiService = NXPStampApiService()
        val issueResult = apiService.issue(issueSdk).onSuccess {
            NUIStoreLog.dd("[issue - success] response:$it")
            // Throwing inside onSuccess propagates out of process. A success reply with an empty
            // stampId therefore ends the step with an invalid-response error, and no stamp ID is
            // stored.
            if (it.stampId.isEmpty()) {
                throw NUIStoreErrors.serverResponseInvalidError()
            }
            transaction.stampId = it.stampId
            transaction.encryptedUserId = it.encryptedUserId
        }

        // This is non-null only when the call itself failed; on success process returns normally.
        val networkError = issueResult.exceptionOrNull() as NXPError?
        if(networkError != null){
            NUIStoreLog.e(
                category = Store.BILLING,
                message = "[issue - fail]",
                extra = mapOf(StoreError to networkError.toJsonString().toString())
            )
            throw NUIStoreErrors.stampError(networkError)
        }
    }
}
