/*
 * Declares how the push settings screen is shown. An implementation receives the host activity,
 * the push setting, the policy and terms delegates, the authentication environment, optional
 * labels and an optional listener for the result error.
 */
package com.callalin.platform.ui.push.interfaces

import android.app.Activity
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.NUIPushMenuOption
import com.callalin.platform.ui.push.PolicyManagerDelegate
import com.callalin.platform.ui.push.TermsManagerDelegate

/**
 * The push settings screen.
 */
interface NUIPushMenu {
    /**
     * NUIPushMenuImplV2 turns a null option into default labels.
     */
    fun showMenu(
        activity: Activity,
        pushSetting: NUIPushSetting,
        policyDelegate: PolicyManagerDelegate,
        termsManagerDelegate: TermsManagerDelegate,
        currentAuthenticationEnvironment: NXPAuthenticationEnvironment,
        option: NUIPushMenuOption?,
        listener: ((error: NUIError) -> Unit)?,
    )
}
