/*
 * Wraps a no-argument callback as a user fetch completion handler; each invocation calls it and
 * disregards the list and error.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmUser

internal class UnFetchedUsersFromChatSessionsCallback(private val callback:() -> Unit): (List<KmmUser>, Throwable?) -> Unit {
    override fun invoke(p1: List<KmmUser>, p2: Throwable?) {
        callback()
    }
}
