package com.callalin.platform.ui.store

import android.os.Handler
import android.os.Looper
import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver

/**
 * Choose a specific life cycle to send out-of-app purchases callback
 *
 * Cache existence and non-existence of out-of-app
 * Cache callback existence
 * Send callback if you can receive out-of-app event when new out-of-app event occurs
 * Send callback when register callback
 * Delayed sending of out-of-app callbacks
 */
object NUIStoreOutOfAppPurchasesProcessor {
    /**
     * True only between a process resume and pause; starts false until the first resume.
     */
    private var canReceiveEvent = false
    /**
     * Holds a pending update until a callback actually receives it, so events raised in the
     * background are not lost.
     */
    private var updateEvent = false
    private const val MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING = -1
    private const val SEND_MESSAGE_DELAY_MS = 1000L
    private var outOfAppPurchasesCallback: (() -> Unit)? = null
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING -> {
                sendEvent()
                return@Handler true
            }
            else -> {}
        }
        false
    }

    private val processLifecycleObserver = object : NXPProcessLifecycleObserver {
        override fun onPause() {
            canReceiveEvent = false
        }

        override fun onResume() {
            canReceiveEvent = true
            // Pending events are sent one second after resume rather than right away; the message
            // runs sendEvent on the main thread.
            handler.sendEmptyMessageDelayed(
                MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING,
                SEND_MESSAGE_DELAY_MS,
            )
        }
    }

    init {
        NXPProcessLifecycleCallbackManager
            .getInstance()
            .addProcessLifecycleObserver(processLifecycleObserver)
    }

    /**
     * Delivery needs both a foreground process and a registered callback.
     */
    private fun isNotReceivable() = !canReceiveEvent || outOfAppPurchasesCallback == null

    /**
     * Set callback
     *
     * @param callback
     */
    fun setCallback(callback: () -> Unit) {
        outOfAppPurchasesCallback = callback
        // Registering delivers any pending event at once, even while paused, since sendEvent does
        // not check canReceiveEvent.
        sendEvent()
    }

    /**
     * Remove callback
     *
     */
    fun removeCallback() {
        outOfAppPurchasesCallback = null
    }

    /**
     * On out-of-app purchases system callback
     *
     */
    fun onUpdated() {
        updateEvent = true
        if (isNotReceivable()) {
            return
        }
        sendEvent()
    }

    private fun sendEvent() {
        // The flag is cleared only after a callback runs, so with no callback the event stays
        // pending.
        if (!updateEvent) return
        outOfAppPurchasesCallback?.let {
            it()
            updateEvent = false
        }
    }
}
