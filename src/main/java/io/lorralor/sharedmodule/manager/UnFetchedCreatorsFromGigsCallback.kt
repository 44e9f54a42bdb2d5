/*
 * Adapts a no-argument callback to the user fetch result signature, calling it while ignoring the
 * users and error.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmUser

internal class UnFetchedCreatorsFromGigsCallback(private val callback:() -> Unit): (List<KmmUser>, Throwable?) -> Unit {
    override fun invoke(p1: List<KmmUser>, p2: Throwable?) {
        callback()
    }
}
