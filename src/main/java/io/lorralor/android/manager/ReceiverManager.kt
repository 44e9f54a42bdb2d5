package io.lorralor.android.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

/**
 * Registers broadcast receivers on the application context and remembers them, so a receiver is
 * unregistered only when it is registered (a second unregister is a no-op, not a crash).
 */
class ReceiverManager private constructor(private val context: Context) {

    private val receivers = mutableListOf<BroadcastReceiver>()

    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else context.registerReceiver(receiver, filter)
        receivers.add(receiver)
    }

    fun isReceiverRegistered(receiver: BroadcastReceiver?): Boolean = receiver != null && receivers.contains(receiver)

    fun unregisterReceiver(receiver: BroadcastReceiver?) {
        if (receiver != null && receivers.remove(receiver)) context.unregisterReceiver(receiver)
    }

    companion object {
        private var instance: ReceiverManager? = null

        @JvmStatic
        fun getInstance(context: Context): ReceiverManager =
            instance ?: ReceiverManager(context.applicationContext).also { instance = it }
    }
}
