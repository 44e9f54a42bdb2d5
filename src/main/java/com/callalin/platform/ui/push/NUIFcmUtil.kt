/*
 * Sets up Firebase Cloud Messaging for an activity and keeps the registration token cached in
 * private shared preferences. initializeFCM checks Google Play services first and may ask for the
 * notification permission; it then calls getFcmToken, which answers from the cache or asks
 * Firebase for a new token and reports through the same listener. Each cached token is stored with
 * the app version code, so a version change or a prior deleteInstanceId makes getRegistrationToken
 * return an empty string and forces a fresh fetch. The companion also builds the default channel
 * id and creates notification channels.
 */
package com.callalin.platform.ui.push

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes
import com.callalin.platform.ui.policy.permission.NUIRequestPermissionInfo
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.policy.permission.toArrayRequestPermissions

import java.util.Arrays

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NUIFcmUtil {
    private val PROPERTY_REG_TOKEN = "registration_id"
    private val PROPERTY_APP_VERSION = "appVersion"

    /**
     * Returns false only when Play services or the Play Store check fails, and the listener has
     * already been told why. Returning true means the token fetch has started or will start after
     * the permission prompt, and its result arrives later through the listener.
     */
    fun initializeFCM(activity: Activity, isSkipErrorDialog: Boolean, listener: ((statusCode: Int, errMessage: String) -> Unit)?): Boolean {

        NUIPush.getInstance().addSessionObserver(activity.applicationContext)

        // The first check never shows a dialog, so the status can be tested before any UI appears.
        var status = isAvailable(activity, false)

        if (status == ConnectionResult.SERVICE_MISSING) {

            // If the Play Store package is present, status is still SERVICE_MISSING and not
            // SUCCESS, so the next block reports it with GOOGLE_API_NOT_AVAILABLE.
            try {
                activity.packageManager.getApplicationInfo("com.android.vending", 0)
            } catch (e: PackageManager.NameNotFoundException) {
                ToyLog.d(Push.PUSH, GOOGLE_PLAY_STORE_NOT_AVAILABLE)
                listener?.invoke(ConnectionResult.SERVICE_MISSING, GOOGLE_PLAY_STORE_NOT_AVAILABLE)
                return false
            }
        }

        if (status != ConnectionResult.SUCCESS) {
            ToyLog.d(Push.PUSH, GOOGLE_API_NOT_AVAILABLE)

            // error dialog 만 show 하고 statusCode 로 분기가 되도록 관리
            isAvailable(activity, !isSkipErrorDialog)

            listener?.invoke(status, GOOGLE_API_NOT_AVAILABLE)
            return false
        }

        val appContext = activity.applicationContext

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val pref = NXToyCommonPreferenceController.getInstance()
            // The prompt only happens on the first request, and in that case the method returns
            // before fetching the token. On later calls, or below Android 13, the token is fetched
            // right away whatever the permission state is.
            if (pref.isFirstTimeAskingPermission(Manifest.permission.POST_NOTIFICATIONS)) {
                val permissions = NUIRequestPermissionInfo()
                permissions.addPermission(Manifest.permission.POST_NOTIFICATIONS)
                NUIRuntimePermission.requestPermissionsInternal(activity, permissions, NUIPermissionRequestCodes.REQUEST_PUSH_NOTIFICATION.code) { _, _, grantResults ->
                    pref.saveRequestedPermissions(permissions.toArrayRequestPermissions())
                    val permissionRequestResult = Arrays.toString(grantResults)
                    ToyLog.d(Push.PUSH, "pushInit notification permissions granted result = $permissionRequestResult")
                    // The token is fetched whether or not the permission was granted; grantResults
                    // is only logged.
                    getFcmToken(appContext, listener)
                }

                return true
            }
        }

        getFcmToken(appContext, listener)

        return true
    }

    /**
     * A cached token makes the listener fire synchronously on the caller's thread. Otherwise it
     * fires later from the Firebase task callbacks.
     */
    internal fun getFcmToken(context: Context, listener: ((statusCode: Int, errMessage: String) -> Unit)?) {

        val registrationId = getRegistrationToken(context)

        if (registrationId.isNotEmpty()) {
            listener?.invoke(NXToyErrorCode.SUCCESS.code, "")
        } else {
            ToyLog.dd("Try to make registration Token")

            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    val errMessage = "Fail to make registration Token, Error :" + task.exception
                    ToyLog.e(Push.PUSH, errMessage)
                    listener?.invoke(NXToyErrorCode.CODE_PUSH_UNKNOWN_ERROR.code, errMessage)
                    return@addOnCompleteListener
                }

                val token = task.result

                // Saving the token together with the current version code lets the next
                // getRegistrationToken call return it without asking Firebase again.
                storeRegistrationToken(context, token)
                val successMessage = "Success to make registration token:$token"
                ToyLog.d(Push.PUSH, successMessage)
                listener?.invoke(NXToyErrorCode.SUCCESS.code, "")

            }.addOnFailureListener { e ->
                val errMessage = "Fail to make registration Token, Error :$e"
                ToyLog.e(Push.PUSH, errMessage)
                listener?.invoke(NXToyErrorCode.CODE_PUSH_UNKNOWN_ERROR.code, errMessage)

            }.addOnCanceledListener {
                val canceledMessage = "canceled to make registration Token"
                ToyLog.d(Push.PUSH, canceledMessage)
                listener?.invoke(NXToyErrorCode.CODE_PUSH_REQUEST_TOKEN_CANCELED.code, canceledMessage)
            }
        }
    }

    private fun isAvailable(activity: Activity, showErrorDialog: Boolean): Int {
        val gAPI = GoogleApiAvailability.getInstance()

        val status = gAPI.isGooglePlayServicesAvailable(activity.applicationContext)

        // A dialog is only offered for errors that GoogleApiAvailability reports as
        // user-resolvable, and only when the caller asks for it.
        if (gAPI.isUserResolvableError(status) && showErrorDialog) {
            // 9001: request code for the Play Services resolution dialog
            val errorDialog = gAPI.getErrorDialog(activity, status, 9001)

            if (errorDialog != null) {
                // The show call is posted to the main dispatcher because a dialog must be shown on
                // the UI thread.
                CoroutineScope(Dispatchers.Main).launch {
                    errorDialog.show()
                }
            }
        }

        return status
    }

    /**
     * Returns an empty string for a missing token, after a deletion, or after an app update. For
     * example, a token stored under version code 41 is ignored once the app reports 42, so
     * getFcmToken requests a new one.
     */
    fun getRegistrationToken(context: Context): String {

        // The deletion flag is used up here: the stored token is overwritten with an empty string
        // and the flag is reset, so the cleanup runs only once per deletion.
        if (isTokenDeleted) {
            isTokenDeleted = false
            storeRegistrationToken(context, "")
        }

        val prefs = getFcmPreferences(context)

        val token = prefs.getString(PROPERTY_REG_TOKEN, "")
        if (token.isNullOrEmpty()) {
            ToyLog.d(Push.PUSH, "Registration Token is empty.")
            return ""
        }

        // A missing version entry reads as Integer.MIN_VALUE, so it will not match a real version
        // code.
        val registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE)
        val currentVersion = NXPackageUtil.getAppVersionCode(context)
        if (registeredVersion != currentVersion) {
            ToyLog.d(Push.PUSH, "App version changed.")
            return ""
        }

        return token
    }

    /**@param context application's context.
     * @param registrationToken registrationToken.
     */
    fun storeRegistrationToken(context: Context, registrationToken: String?) {
        val appVersion = NXPackageUtil.getAppVersionCode(context)

        ToyLog.d(Push.PUSH, "Store registrationToken, app version $appVersion")
        val prefs = getFcmPreferences(context)
        val editor = prefs.edit()

        editor.putString(PROPERTY_REG_TOKEN, registrationToken)
        editor.putInt(PROPERTY_APP_VERSION, appVersion)
        // commit writes synchronously, so a getRegistrationToken call made right after this one
        // sees the new values.
        editor.commit()
    }

    private fun getFcmPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("NPAccountGCMPref", Context.MODE_PRIVATE)
    }

    companion object {
        /**
         * Reading the token property starts a new token request; its result is not read here and
         * nothing is cached.
         */
        internal fun recreateToken() {
            FirebaseMessaging.getInstance().token
        }

        const val GOOGLE_API_NOT_AVAILABLE = "Google sign-in not available."
        const val GOOGLE_PLAY_STORE_NOT_AVAILABLE = "Google init fail, Android market is not installed."

        /**
         * The flag is written from the Firebase completion callback and read in
         * getRegistrationToken, so the write has to be visible across threads.
         */
        @Volatile
        private var isTokenDeleted = false

        /**
         * The flag is set only when deletion succeeds, and a new token is requested only when
         * deletion succeeds and isReissueToken is true.
         */
        fun deleteInstanceId(isReissueToken: Boolean) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener {
                        if (it.isSuccessful) {
                            isTokenDeleted = true
                        }
                        if (it.isSuccessful && isReissueToken) {
                            recreateToken()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        fun getDefaultChannelId(): String {
            var configManager: NXPApplicationConfigManager
            try {
                // If the config manager cannot be obtained this way, it is initialized from the
                // application manager before serviceId is read. For example, serviceId 123 gives
                // the id 123_general_default.
                configManager = NXPApplicationConfigManager.getInstance(true)
            } catch (e: Exception) {
                ToyLog.e(Push.PUSH,"In getDefaultChannelId, NXPApplicationConfigManager is not initialized. $e")
                configManager = NXPApplicationConfigManager.getInstance()
                configManager.initialize(NXPApplicationManager.getInstance())
            }

            return "${configManager.serviceId}_general_default"
        }

        fun createNotificationChannel(context: Context, channelId: String, channelName: String, soundResName: String?) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return // not support
            }
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // An existing channel with the same id is left as it is, so a new name or sound passed
            // in for that id has no effect.
            if (notificationManager.notificationChannels.any { it.id == channelId }) {
                return // exists channel
            }

            val importance = NotificationManager.IMPORTANCE_HIGH

            val channel = NotificationChannel(channelId, channelName, importance)

            if (!soundResName.isNullOrEmpty()) {
                val soundUri = Uri.parse("android.resource://" + context.packageName + "/" + "raw/" + "$soundResName")
                ToyLog.d(Push.PUSH, "soundUri = $soundUri")
                channel.setSound(
                    soundUri, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
                )
            }
            channel.enableLights(true)
            channel.enableVibration(true)
            notificationManager.createNotificationChannel(channel)
        }
    }
}
