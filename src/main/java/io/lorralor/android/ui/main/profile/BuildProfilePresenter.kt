/*
 * Turns the profile-pack fetch, launched on a main-thread coroutine scope, into a suspending call
 * whose caller waits for it and gets its exception.
 */
package io.lorralor.android.ui.main.profile

import io.lorralor.android.manager.MTKDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class BuildProfilePresenter {
    lateinit var view: BuildProfileContract.View

    // coroutine 객체
    private var scope: CoroutineScope = CoroutineScope(Job() + Dispatchers.Main)

    /**
     * The launched job resumes the suspended caller once: with Unit on success, or with the caught
     * error, which is rethrown at the call site.
     */
    suspend fun fetchProfilePacks(force: Boolean) = suspendCoroutine<Unit> { cont ->
        scope.launch {
            try {
                MTKDataManager.Shared.fetchProfilePacks(force)
                cont.resume(Unit)
            } catch (err: Throwable) {
                cont.resumeWithException(err)
            }
        }
    }
}
