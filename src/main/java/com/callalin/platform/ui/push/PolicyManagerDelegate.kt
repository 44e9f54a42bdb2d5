/*
 * Declares policy operations that the push UI reaches through a delegate, covering push, email and
 * phone-number policies plus permission-related steps. Asynchronous calls report through listeners
 * that always carry an NUIError, while the last two methods return their results directly from
 * terms lists passed in.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.content.Context

import com.callalin.core.push.NXPPolicy
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.model.NUIError

/**
 * An interface to control the policy.
 */
interface PolicyManagerDelegate {
    fun setPushPolicy(context :Context, pushPolicies: NUIPushPolicies?,
                             listener : (NUIError) -> Unit)

    fun getPolicyListV2(context :Context, listener: (NUIError, List<NXPPolicy>) -> Unit)

    /**
     * The email and phone-number listeners also receive an error code, a policy client status code
     * and an HTTP code alongside the NUIError.
     */
    fun putEmailPolicy(email: String, listener: (NUIError, errorCode: Int, nxPolicyClientStatusCode: Int, httpCode: Int) -> Unit)

    fun deleteEmailPolicy(email: String, listener: (NUIError, errorCode: Int, nxPolicyClientStatusCode: Int, httpCode: Int) -> Unit)

    fun putPhoneNumberPolicy(phoneNumber: String, listener: (NUIError, errorCode: Int, nxPolicyClientStatusCode: Int, httpCode: Int) -> Unit)

    fun deletePhoneNumberPolicy(phoneNumber: String, listener: (NUIError, errorCode: Int, nxPolicyClientStatusCode: Int, httpCode: Int) -> Unit)

    fun showPermissionNoticeDialog(activity: Activity,  listener: (NUIError) -> Unit)

    fun getPhoneNumberAfterGrantPermission(activity: Activity, listener: (NUIError, String) -> Unit)

    fun getPolicyTermsListFromLoginTermsList(loginTermsList: List<@JvmSuppressWildcards NXToyTerm>, phoneNumberPolicy: NXPPolicy?): List<NXToyTerm>

    fun getPolicyStatus(signUpTermsList: List<@JvmSuppressWildcards NXToyTerm>, policy: NXPPolicy): Int


}
