/*
 * Creates a new GigsFragment on every call, as a factory function.
 */
package io.lorralor.android.ui.main

import io.lorralor.android.ui.main.gig.GigsFragment

internal object GigsFragmentFactory : () -> GigsFragment {
    override fun invoke(): GigsFragment {
        return GigsFragment()
    }
}
