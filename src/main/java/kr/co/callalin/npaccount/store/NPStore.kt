package kr.co.callalin.npaccount.store

import android.app.Activity
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreServerlessInterface
import com.callalin.platform.ui.store.NUIVendorErrorCodeConstants
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The SDK's store calls for its web pages (product lookup and payment) and the facade's billing
 * calls, handed to NUIStore's client, which [start] starts with the signed-in session's token as the
 * stamp server's ticket. Each call answers on the main thread with the store's code and text (SUCCESS
 * or its error) and what the store answered in [NPStoreResult.result].
 */
class NPStore {

    /** A store answer; [result] is the products, the item, the transaction or the restored ones. */
    class NPStoreResult(errorCode: Int, errorText: String?, @JvmField val result: Any?) : NXToyResult(errorCode, errorText ?: "")

    /**
     * Answers with the product list in result, or the store error's code and message with result
     * null.
     */
    fun requestProduct(activity: Activity?, productIds: List<String>, callback: (NXToyResult) -> Unit) = answer(callback) {
        NUIStore.client.requestProducts(NUIProductsParams(productIds)).toResult()
    }

    fun requestPayment(activity: Activity, params: NUIPaymentParams, callback: (NXToyResult) -> Unit) = answer(callback) {
        // The call's own message wins over the transaction's error. With neither, the code is 0
        // and the text is "", since NPStoreResult turns a null text into "".
        val (message, transaction) = NUIStore.client.requestPayment(activity, params)
        val error = message ?: transaction?.error
        NPStoreResult(error?.code ?: 0, error?.errorDescription, transaction?.withoutError())
    }

    fun restore(activity: Activity, params: NUIRestoreParams, callback: (NXToyResult) -> Unit) = answer(callback) {
        // Code 0 when error is null. result is null when transactions is null.
        val (error, transactions) = NUIStore.client.restore(activity, params)
        NPStoreResult(error?.code ?: 0, error?.errorDescription, transactions?.map { it.withoutError() })
    }

    fun checkPurchasableItem(productId: String, callback: (NXToyResult) -> Unit) = answer(callback) {
        // A session without a userId sends "" as the user, not null.
        NUIStore.client.checkPurchasableItem(NUIStore.clientId, NXToySessionManager.getInstance().session.userId.orEmpty(), productId).toResult()
    }

    /**
     * Only a client that is a NUIStoreServerlessInterface can finish. Any other client, or a null
     * answer from finish, gets the NotInitialized code.
     */
    fun finish(stampToken: String, callback: (NXToyResult) -> Unit) = answer(callback) {
        (NUIStore.client as? NUIStoreServerlessInterface)?.finish(stampToken)?.toResult()
            ?: NXToyResult(NUIVendorErrorCodeConstants.NotInitialized.rawValue, "The store is not initialized.")
    }

    fun setOutOfAppPurchasesObserver(observer: () -> Unit) {
        // Runs on the main thread like the calls' answers. This returns before the observer is
        // actually set.
        CoroutineScope(Dispatchers.Main).launch { NUIStore.client.setOutOfAppPurchasesObserver(observer) }
    }

    /**
     * Each call gets its own main-thread scope. The suspend call starts there, and the callback
     * runs after it returns.
     */
    private fun answer(callback: (NXToyResult) -> Unit, call: suspend () -> NXToyResult) {
        CoroutineScope(Dispatchers.Main).launch { callback(call()) }
    }

    /**
     * Unit counts as no value, so calls that only succeed answer code 0 with result null. A
     * failure that is not a NUIStoreError gets the Unhandled code, with its message as text.
     */
    private fun Result<*>.toResult(): NXToyResult = fold(
        onSuccess = { NPStoreResult(0, "", it.takeIf { it != Unit }) },
        onFailure = { NPStoreResult((it as? NUIStoreError)?.code ?: NUIVendorErrorCodeConstants.Unhandled.rawValue, it.message, null) },
    )

    /** The transaction without its error, which the answer's code and text carry (an error is no JSON). */
    private fun NUIStoreTransaction.withoutError() = copy(error = null)

    companion object {
        // One observer for the process. A changed session and an updated one go through the same
        // ticket check.
        private val sessionObserver = object : NXPToySessionObserver {
            override fun onChange(nxToySession: NXToySession?) = start(nxToySession)

            override fun onUpdate(nxToySession: NXToySession) = start(nxToySession)
        }

        /** Starts the store for the signed-in session, and again whenever its user or token changes. */
        @JvmStatic
        fun start() {
            // The observer is added before the current session is read, so a change between the
            // two steps is not missed.
            NXToySessionManager.getInstance().addToySessionObserver(sessionObserver)
            start(NXToySessionManager.getInstance().session)
        }

        private fun start(session: NXToySession?) {
            // Starts only for a non-empty token that differs from NUIStore.ticket. A repeated
            // update with the same token does not reinitialize, and a null session or a missing
            // token leaves the store as it is.
            val ticket = session?.nptoken
            if (!ticket.isNullOrEmpty() && ticket != NUIStore.ticket) {
                NUIStore.initialize(ticket)
            }
        }

        /** The answer to a billing call that lacks what it needs (the info its JSON should give, an activity). */
        @JvmStatic
        fun invalidParameter(): NXToyResult =
            NXToyResult(NUIVendorErrorCodeConstants.ParameterInvalid.rawValue, "The billing call's information is missing.")
    }
}
