/*
 * Creates a new HomeFragment on every call, as a factory function.
 */
package io.lorralor.android.ui.main

import io.lorralor.android.ui.main.home.HomeFragment

internal object HomeFragmentFactory : () -> HomeFragment {
    override fun invoke(): HomeFragment {
        return HomeFragment()
    }
}
