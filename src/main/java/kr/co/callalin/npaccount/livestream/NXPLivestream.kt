package kr.co.callalin.npaccount.livestream

import android.content.Context
import com.callalin.core.toylog.ToyLog
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage

/**
 * Keeps the service's livestream setting from EnterToy. No livestream player is part of this
 * build, so initialization records the setting and completes.
 */
object NXPLivestream {
    private var enabled: Boolean = false

    fun initialize(context: Context, livestreamUsage: NXPLivestreamUsage?, onComplete: Runnable) {
        // Only a value of 1 turns livestream on; a null usage or any other value leaves it off.
        enabled = livestreamUsage?.useLivestream == 1
        ToyLog.d("livestream enabled:$enabled")
        // Completes at once on the calling thread; nothing is loaded in the background.
        onComplete.run()
    }
}
