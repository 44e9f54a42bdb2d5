/*
 * When the unavailable popup closes, it dismisses the community dialog and hands the stored error
 * to the companion's failedListener.
 */
package com.callalin.platform.ui.community

import com.callalin.core_ktx.core.networking.NXPError

internal class RegionChangeFailureAction(
    private val dialog: NUICommunityDialog,
    private val companion: NUICommunity.Companion,
    private val nxpError: NXPError
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        companion.failedListener?.invoke(nxpError)
    }
}
