/*
 * Loads the current user's Nexon cash transactions and exposes them, plus a query-period label, as
 * LiveData. getCashTransaction runs in viewModelScope. It first calls
 * KmmParseCloud.getNEXONCashTransactions with the user's nexonId, then reads the result from
 * KmmThinkerDataManager, so these two calls must stay in this order. Each raw transaction becomes
 * a NexonTransaction through getNexonTransaction. Any Throwable goes to
 * invokeFirebaseErrorCallback, and the LiveData values already set stay as they were.
 */
package io.lorralor.android.ui.menu.payout.nexon

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.lorralor.android.model.User
import io.lorralor.android.ui.menu.payout.nexon.model.NexonTransaction
import io.lorralor.android.util.Util
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmStrings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.launch

class NexonCashViewModel(private val context: Context): ViewModel() {
    val transactionItems = MutableLiveData<List<NexonTransaction>>(listOf())
    val qDateStr = MutableLiveData<String>()

    private val _closeEvent: MutableLiveData<Unit> = MutableLiveData()
    val closeEvent: LiveData<Unit> get() = _closeEvent

    fun getCashTransaction() {
        viewModelScope.launch {
            try {
                KmmParseCloud.getNEXONCashTransactions(User.getCurrentUser().nexonId)
                val response = KmmThinkerDataManager.getNexonCashTransactions()

                // A null response leaves both the rows and the label unchanged.
                if(null != response) {
                    setQueryPeriodString(response.startDate, response.endDate)

                    val items = response.transactions?.map {
                        getNexonTransaction(it.transactionType, it.transactionDate, it.transactionData)
                    } // List<NexonTransaction>?
                    // If response.transactions is null, this becomes an empty list, which clears
                    // the rows on screen.
                    transactionItems.value = items ?: arrayListOf()
                }
            } catch (e: Throwable) {
                KmmCommonUtil.invokeFirebaseErrorCallback(e)
            }
        }
    }

    /**
     * @param start Unix start timestamp
     * @param end Unix end timestamp
     */
    @SuppressLint("SimpleDateFormat")
    fun setQueryPeriodString(start: Long?, end: Long?) {
        if(null != start && null != end) {
            // Date reads start and end as milliseconds since the epoch, and this formatter uses
            // the device's default time zone.
            val sdf = SimpleDateFormat(Util.getDateFormat("MMM dd yyyy"))
            val startStr = sdf.format(Date(start))
            val endStr = sdf.format(Date(end))
            qDateStr.value = "${KmmStrings.get(context, "common_text_query_period")}: $startStr ~ $endStr"
        } else {
            qDateStr.value = ""
        }
    }

    /**
     * @param date Unix timestamp
     */
    @SuppressLint("SimpleDateFormat")
    private fun getNexonTransaction(
        type: String?,
        date: Long?,
        data: KmmParseCloud._NEXONCashTransactionDetailData?
    ): NexonTransaction {
        // Unlike the period label, transaction times are shown in UTC; for example, a date of 0
        // formats as "1970-01-01 00:00".
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val transactionDate = sdf.format(date)

        // A "charge" keeps amount, chargeTypeName and status. Every other type keeps usageAmount,
        // serviceName and itemName. A missing amount becomes 0.
        return if(type == "charge") NexonTransaction(type, transactionDate, data?.amount?.toInt() ?: 0, data?.chargeTypeName, data?.status)
        else NexonTransaction(type, transactionDate, data?.usageAmount?.toInt() ?: 0, serviceName = data?.serviceName, itemName = data?.itemName)
    }
}
