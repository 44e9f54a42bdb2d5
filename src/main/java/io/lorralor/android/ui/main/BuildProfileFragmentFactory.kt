/*
 * Creates a new BuildProfileFragment on every call, serving as a no-argument factory function.
 */
package io.lorralor.android.ui.main

import io.lorralor.android.ui.main.profile.BuildProfileFragment

internal object BuildProfileFragmentFactory : () -> BuildProfileFragment {
    override fun invoke(): BuildProfileFragment {
        return BuildProfileFragment()
    }
}
