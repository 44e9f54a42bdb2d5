package io.lorralor.android.base

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import io.lorralor.android.App
import io.lorralor.sharedmodule.model.KmmPushNotification

/**
 * The app's screens: each marks itself as the App's current activity, may take over a push shown
 * while it is on top, and receives the phone number verification results it started.
 */
open class BaseActivity : AppCompatActivity() {
    val app: App?
        get() = application as? App

    // Answered with true once the phone number is verified, false otherwise.
    var phoneNumberVerificationCallback: ((isVerified: Boolean) -> Unit)? = null

    val phoneNumberVerificationAuthActivityResult: ActivityResultLauncher<Intent>? =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            phoneNumberVerificationCallback?.invoke(it.resultCode == Activity.RESULT_OK)
        }

    val nexonPhoneNDAActivityResult: ActivityResultLauncher<Intent>? =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            phoneNumberVerificationCallback?.invoke(it.resultCode == Activity.RESULT_OK)
        }

    fun saveCurrentActivity(activity: BaseActivity) {
        app?.currentActivity = activity
    }

    fun clearCurrentActivity(activity: BaseActivity) {
        if (app?.currentActivity === activity) app?.clearCurrentActivity()
    }

    /**
     * Called for a push that arrives while this screen is on top; true means the screen handles it
     * and only a toast is shown.
     */
    open fun willHandlePushNotification(pushObject: KmmPushNotification?): Boolean = false
}
