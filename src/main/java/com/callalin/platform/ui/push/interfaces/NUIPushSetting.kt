/*
 * Declares the asynchronous read and write of the user's push policy, with results returned
 * through optional listeners.
 */
package com.callalin.platform.ui.push.interfaces

import android.content.Context
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.NUIPushPolicies

/**
 * Reads and writes the user's push policy.
 */
interface NUIPushSetting {
    fun getPolicy(context: Context, listener: ((NUIError, NUIPushPolicies) -> Unit)?)

    fun setPolicy(context: Context, policies: NUIPushPolicies, pushToken: String, listener: ((NUIError) -> Unit)?)
}
