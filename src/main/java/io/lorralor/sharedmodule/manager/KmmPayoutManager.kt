/*
 * Builds the signed-in user's payout methods from the user record in KmmIdentityManager. For
 * Korean locales only, it adds a bank entry filled from a server bank catalogue. That catalogue is
 * cached in bankInfos and fetched through KmmNetworkManager only while the cache is empty.
 * bankDataShouldBeUpdated compares form input with the stored record, so callers can skip
 * updateMyBankInfo when nothing changed.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmBankInfo
import io.lorralor.sharedmodule.model.KmmMyPayoutMethod
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement

object KmmPayoutManager {
    private var bankInfos: List<KmmBankInfo> = emptyList()
    fun getBankInfos(): List<KmmBankInfo> = bankInfos

    /**
     * Returns null when nobody is signed in. PayPal and Amazon are always listed, and the bank
     * entry is added only for locales starting with "ko". For example, "ko-KR" yields three
     * entries and "en-US" yields two.
     */
    suspend fun getMyPayouts(): List<KmmMyPayoutMethod>? {
        val user = KmmIdentityManager.myKmmUser ?: return null
        val payouts = ArrayList<KmmMyPayoutMethod>()

        // PAYPAL
        val paypalPayout = KmmMyPayoutMethod("paypal")
        // With no email, the method keeps its default isCompleted; with an email, completion
        // follows the verified flag.
        if (user.paypalEmail != null) {
            paypalPayout.isCompleted = user.isPaypalEmailVerified
        }
        payouts.add(paypalPayout)

        // Amazon
        val amazonPayout = KmmMyPayoutMethod("amazon")
        if (user.amazonEmail != null) {
            amazonPayout.isCompleted = user.isAmazonEmailVerified
        }
        payouts.add(amazonPayout)

        if (!Platform.locale.startsWith("ko", ignoreCase = true)) {
            return payouts.toList()
        }

        // BANK INFO
        if (bankInfos.isEmpty()) {
            // Any failure, including a bad element during decoding, is swallowed and leaves the
            // cache untouched.
            try {
                val result = KmmNetworkManager.parseCloudKMM(
                    functionName = "getBankInfo",
                    params = mapOf("deviceLocale" to Platform.locale),
                    parseResponseType = KmmParseResponseType.JSON_ARRAY
                )
                if (result is JsonArray) {
                    val infos = result.map {
                        KmmNetworkManager.json.decodeFromJsonElement<KmmBankInfo>(it)
                    }
                    bankInfos = infos
                } else KmmUtility.printLog("no infos found")
            } catch (e: Throwable) {
                // the bank list is optional; continue with what is cached
            }
        }

        val bankPayout = KmmMyPayoutMethod("bank")
        val bankInfo = user.bankInfo
        if (user.bankInfo != null) {
            bankPayout.accNumber = bankInfo!!["accNumber"]
            bankPayout.recName = bankInfo["recName"]

            if (user.connectedBank != null) {
                val bankId = user.connectedBank!!.objectId
                if (bankId != null) {
                    val connectedBankInfo = bankInfos.find { info ->
                        info.objectId == bankId
                    }
                    if (connectedBankInfo != null) {
                        bankPayout.bankInfo = connectedBankInfo
                    }
                }
            }
            // Set whenever bank details are stored, even if the connected bank is missing from the
            // catalogue.
            bankPayout.isCompleted = true
        }
        payouts.add(bankPayout)

        return payouts.toList()
    }

    /**
     * Returns false when nobody is signed in or any argument is null or empty. Otherwise it
     * returns true if nothing is stored yet, recName differs, a stored accNumber differs, or the
     * connected bank id differs or is absent. For example, with stored "1"/"A"/bank "b1", the
     * input ("1","A","b2") gives true and ("1","A","b1") gives false.
     */
    fun bankDataShouldBeUpdated(accN: String?, recName: String?, selectedBankObjId: String?): Boolean {
        val user = KmmIdentityManager.myKmmUser ?: return false
        if (accN.isNullOrEmpty() || recName.isNullOrEmpty() || selectedBankObjId.isNullOrEmpty()) return false

        return user.bankInfo.let { bankInfo ->
            if (bankInfo != null) {
                (bankInfo["accNumber"]?.let { it != accN } ?: false || bankInfo["recName"].let { it != recName })
            } else true
        } || user.connectedBank?.let { it.objectId != selectedBankObjId } ?: true
    }

    // this function updates the bank Info between the new entered bank Info and the old one given in parse
    suspend fun updateMyBankInfo(accN: String?, recN: String?, selectedBankObjId: String?) {
        // Nulls are sent as empty strings, and the response is discarded.
        val params = mapOf("accNumber" to accN.orEmpty(), "recName" to recN.orEmpty(), "bankInfoObjectId" to selectedBankObjId.orEmpty())
        KmmNetworkManager.parseCloudKMM("updateBankInfo", params, KmmParseResponseType.JSON_OBJECT)
    }
}
