package com.callalin.platform.ui.auth.util

import android.app.Activity
import android.os.Build
import android.view.autofill.AutofillManager
import androidx.annotation.RequiresApi

/**
 * Asks the autofill service to save the id and password the sign-in screen holds (the user
 * pressed sign in).
 */
@RequiresApi(Build.VERSION_CODES.O)
fun saveAccountInfoToAutofillService(activity: Activity?) {
    // commit ends the autofill session so the service can offer to save. With a null activity or
    // no manager, nothing happens.
    activity?.getSystemService(AutofillManager::class.java)?.commit()
}
