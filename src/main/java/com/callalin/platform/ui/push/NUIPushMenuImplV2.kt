/*
 * Opens the push settings screen as an NUIAdInformationDialog. Before it is shown, the dialog is
 * given the policy and terms delegates, the authentication environment and the result listener.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushMenu
import com.callalin.platform.ui.push.interfaces.NUIPushSetting

/**
 * The push settings screen: the ad-information dialog, which changes the policy through the
 * policy manager.
 */
class NUIPushMenuImplV2 : NUIPushMenu {
    override fun showMenu(
        activity: Activity,
        pushSetting: NUIPushSetting,
        policyDelegate: PolicyManagerDelegate,
        termsManagerDelegate: TermsManagerDelegate,
        currentAuthenticationEnvironment: NXPAuthenticationEnvironment,
        option: NUIPushMenuOption?,
        listener: ((error: NUIError) -> Unit)?,
    ) {
        // A null option falls back to a default NUIPushMenuOption, whose labels are all null.
        NUIAdInformationDialog.newInstance(activity, option ?: NUIPushMenuOption()).apply {
            this.policyManagerDelegate = policyDelegate
            this.termsManagerDelegate = termsManagerDelegate
            this.currentAuthenticationEnvironment = currentAuthenticationEnvironment
            // The listener may be null. It is set as the dialog's result listener, with the error
            // type the menu interface declares.
            this.resultListener = listener
        }.show(activity.fragmentManager, NUIAdInformationDialog.TAG)
    }
}
