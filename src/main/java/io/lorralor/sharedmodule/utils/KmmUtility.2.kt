package io.lorralor.sharedmodule.utils

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmEnvironmentType
import io.lorralor.sharedmodule.manager.KmmIdentityManager

fun Activity.showSnackBar(message: String?, buttonText: String?, buttonCallback: ((Unit) -> Unit)?) {
    val rootView = this.findViewById<View>(android.R.id.content)
    val errorMessage = message ?: "NO MESSAGE"
    // In DEBUG builds the snackbar stays until dismissed, so messages can be read in full;
    // otherwise it auto-hides after the long duration.
    val snackBar = if (KmmIdentityManager.getEnvironment() == KmmEnvironmentType.DEBUG) {
        Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_INDEFINITE)
    } else {
        Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_LONG)
    }

    // Lets long error text wrap up to five lines instead of being cut short.
    snackBar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).maxLines = 5
    if (!buttonText.isNullOrBlank()) {
        snackBar.setAction(buttonText) {
            // The callback is posted through Platform.runOnUiThread rather than called inline from
            // the click handler.
            Platform.runOnUiThread {
                buttonCallback?.invoke(Unit)
            }
        }
    } else {
        // Without a caller button, an OK action is still shown so an indefinite snackbar can be
        // closed.
        snackBar.setAction(KmmStrings.ok(this)) {
            snackBar.dismiss()
        }
    }
    snackBar.show()
}

fun Activity.showErrorSnackBar(error: Throwable?, createErrorLog: Boolean, retryCallback: ((Unit) -> Unit)?) {
    error?.printStackTrace()
    val errorMessage = error?.let { KmmCommonUtil.getDisplayMessage(it) } ?: "No error message found."
    // Outside DEBUG, the two session-token messages are suppressed, and no error log is sent for
    // them either.
    val shouldNotDisplayMessage = KmmIdentityManager.getEnvironment() != KmmEnvironmentType.DEBUG &&
            (errorMessage == "Invalid session token" ||
            errorMessage == "Session token is expired.")
    if (!shouldNotDisplayMessage) {
        if (retryCallback == null) {
            showSnackBar(errorMessage, null, null)
        } else {
            showSnackBar(errorMessage, KmmStrings.get(this,"common_text_retry"), retryCallback)
        }

        if (createErrorLog) {
            KmmCommonUtil.invokeFirebaseErrorCallback(error)
        }
    }
}
