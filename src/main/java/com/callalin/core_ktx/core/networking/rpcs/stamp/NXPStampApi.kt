/*
 * Wraps the arguments of one stamp server call in a value whose type names both the call and the
 * side that makes it. Sdk holds only SdkApi arguments and Server holds only ServerApi arguments.
 * Because T is invariant, NXPStampApiService can demand NXPStampApi<SdkApi.Enter>, and a wrapper
 * of any other call does not compile.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

/**
 * The stamp (purchase ticket) server's calls and their arguments: the SDK's calls, authorised by
 * the store ticket, and the game server's.
 */
sealed class NXPStampApi<T>(val api: T) {
    class Sdk<T : SdkApi>(api: T) : NXPStampApi<T>(api)

    class Server<T : ServerApi>(api: T) : NXPStampApi<T>(api)

    /**
     * The argument families are sealed, so a when over them is checked for completeness. The
     * fields are strings except Issue's Int quantity and its nullable inflowPath.
     */
    sealed class SdkApi(val ticket: String) {
        class CheckCountry(ticket: String, val clientId: String, val userId: String, val itemCode: String) : SdkApi(ticket)

        class Enter(ticket: String, val marketType: String, val clientId: String, val packageName: String) : SdkApi(ticket)

        class Issue(
            ticket: String,
            val clientId: String,
            val packageName: String,
            val userId: String,
            val userType: String,
            val marketType: String,
            val productId: String,
            val issueType: String,
            val gameMeta: String,
            val servicePayload: String,
            val stampPayload: String,
            val inflowPath: String?,
            val quantity: Int,
        ) : SdkApi(ticket)

        class MarketProducts(
            ticket: String,
            val marketType: String,
            val pids: String,
            val clientId: String,
            val deviceCountry: String,
            val marketCountry: String,
        ) : SdkApi(ticket)

        class Product(ticket: String, val marketType: String, val productId: String) : SdkApi(ticket)

        class PurchaseHistories(ticket: String, val guid: String) : SdkApi(ticket)

        class Purchase(ticket: String, val stampId: String, val purchaseData: String, val deliveryType: String) : SdkApi(ticket)
    }

    /**
     * The game server side has one call: Finish takes the stampToken that NXPStampPurchaseResponse
     * carries.
     */
    sealed class ServerApi(val ticket: String) {
        class Finish(ticket: String, val stampToken: String) : ServerApi(ticket)
    }
}
