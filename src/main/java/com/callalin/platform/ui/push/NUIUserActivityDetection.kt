/*
 * Registers for Google Play activity-transition updates after an activity-recognition permission
 * step, then uses those transitions or alarms to release pushes held in
 * NUIUserActivitySharedPreference. requestActivityDetection runs showPermissionConfirmDialog
 * first, then registers a PendingIntent aimed at NPUserActivityReceiver and stores whether the
 * registration succeeded. isPushDelay combines the stored enable flag, that registration result
 * and the permission to tell callers whether to hold a push. onReceive handles either a transition
 * batch, which releases every stored push when the described activity changes, or an alarm
 * carrying a pushId, which releases that one push as a timeout; notificationRestore re-arms those
 * alarms. All state lives in the shared preference, so each method builds its own instance.
 */
package com.callalin.platform.ui.push

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.ui.base.NUINXLogDelegate
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

import kr.co.callalin.npaccount.push.NPUserActivityReceiver

class NUIUserActivityDetection {

    /**
     * Action string on the registration intent; the explicit component set below is what sends the
     * broadcast to NPUserActivityReceiver.
     */
    private val ACTION_TRANSITION_RECEIVER = "android.intent.action.ACTION_TRANSITION_RECEIVER"

    /**
     * Six activity types times ENTER and EXIT gives twelve ActivityTransition entries, for example
     * IN_VEHICLE with ENTER and IN_VEHICLE with EXIT; this list is the whole
     * ActivityTransitionRequest.
     */
    private val activityTransitionList = listOf(
            DetectedActivity.IN_VEHICLE,
            DetectedActivity.ON_BICYCLE,
            DetectedActivity.STILL,
            DetectedActivity.WALKING,
            DetectedActivity.RUNNING,
            DetectedActivity.ON_FOOT
        ).flatMap {
            val transition1 = ActivityTransition.ACTIVITY_TRANSITION_ENTER
            val transition2 = ActivityTransition.ACTIVITY_TRANSITION_EXIT
            listOf(transition1, transition2).map { transitionType ->
                ActivityTransition.Builder()
                    .setActivityType(it)
                    .setActivityTransition(transitionType)
                    .build()
            }
    }

    /**
     * MissingPermission is suppressed because the registration below only runs inside the granted
     * branch of the permission callback.
     */
    @SuppressLint("MissingPermission")
    fun requestActivityDetection(activity: Activity, listener: () -> Unit) {
        showPermissionConfirmDialog(activity) { isGranted ->
            if (isGranted) {
                val intent = Intent(ACTION_TRANSITION_RECEIVER).apply {
                    component = ComponentName(activity.applicationContext, NPUserActivityReceiver::class.java)
                }
                // From Android 12 a PendingIntent must state its mutability; it is mutable here
                // because Play services adds the transition result to this intent when it fires.
                val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse and update
                // the same PendingIntent rather than creating another one.
                val pendingIntent = PendingIntent.getBroadcast(activity.applicationContext, 0, intent, flags)
                val sharedPreference = NUIUserActivitySharedPreference(activity.applicationContext)

                ActivityRecognition.getClient(activity)
                    .requestActivityTransitionUpdates(ActivityTransitionRequest(activityTransitionList), pendingIntent)
                    .addOnSuccessListener {
                        // isPushDelay reads this flag, so pushes are held only after a
                        // registration that succeeded.
                        sharedPreference.requestActivityDetectionResult = true
                    }
                    .addOnFailureListener { e: Exception ->
                        ToyLog.e(Push.PUSH, "User activity detection registration failure : ${e.localizedMessage}")
                        sharedPreference.requestActivityDetectionResult = false

                    }
            }
            // The caller is told as soon as the permission step ends, whether or not access was
            // granted, and before the asynchronous registration result arrives.
            listener()
        }
    }

    /**
     * Resolves whether activity recognition may be used; once firstTimeAskingActivityDetection has
     * been set by a dialog result, later calls reuse the stored answer without showing any UI.
     */
    private fun showPermissionConfirmDialog(activity: Activity, listener: (Boolean) -> Unit) {
        val sharedPreference = NUIUserActivitySharedPreference(activity.applicationContext)
        if (sharedPreference.firstTimeAskingActivityDetection) {
            var grantedActivityDetection = sharedPreference.grantedActivityDetection
            // On API 29 and above a stored grant is rechecked against the live permission, since
            // the user may have revoked ACTIVITY_RECOGNITION in settings; a stored false stays
            // false.
            if (grantedActivityDetection && Build.VERSION.SDK_INT >= 29) {
                grantedActivityDetection = NUIRuntimePermission.checkGrantedPermission(activity.applicationContext, Manifest.permission.ACTIVITY_RECOGNITION)
            }
            listener(grantedActivityDetection)
            return
        }

        // Before API 29 activity recognition relies on the Play services permission in the
        // manifest, so if isPermissionFromManifest reports it missing the flow ends as denied with
        // no dialog, and because the asked flag stays unset the next call repeats this check.
        if (Build.VERSION.SDK_INT < 29) {
            val resultText = "com.google.android.gms.permission.ACTIVITY_RECOGNITION"
            if (!NUIRuntimePermission.isPermissionFromManifest(activity, resultText)) {
                sharedPreference.grantedActivityDetection = false
                listener(false)
                return
            }
        }

        // Wraps the caller's listener so every answer reached through the dialog is also reported
        // to NXLog; the early returns above skip this report.
        val callbackListener = { isGrantedPermission: Boolean ->
            sendActivityPermissionNXLog(isGrantedPermission)
            listener(isGrantedPermission)
        }
        val arrayPermissions = arrayOf(Manifest.permission.ACTIVITY_RECOGNITION)
        // An errorCode equal to SUCCESS counts as agreement in the explanation dialog, and setting
        // the asked flag keeps the dialog from being shown again.
        NUIRuntimePermission.showPermissionConfirmDialog(activity, arrayPermissions){
            val isGrantedPermission = it.errorCode == NXToyErrorCode.SUCCESS.code
            sharedPreference.firstTimeAskingActivityDetection = true
            sharedPreference.grantedActivityDetection = isGrantedPermission
            if (isGrantedPermission) {
                // On API 29 and above, agreement is followed by the system runtime request, and
                // its result rather than the dialog's reaches the listener; an empty grantResults
                // counts as denied, and the live checks in this class and isPushDelay read the
                // real permission even though the stored value says granted.
                if (Build.VERSION.SDK_INT >= 29) {
                    NUIRuntimePermission.requestPermissionsWithoutExplanation(activity, arrayPermissions, NUIPermissionRequestCodes.REQUEST_USER_ACTIVITY_TRANSITION.code)
                    { _, _, grantResults -> callbackListener(grantResults.isNotEmpty() && grantResults[0] ==  PackageManager.PERMISSION_GRANTED)}
                } else {
                    // Before API 29 the permission was already confirmed in the manifest, so
                    // agreement alone is enough.
                    callbackListener(true)
                }
            } else {
                callbackListener(false)
            }
        }
    }

    /**
     * Pushes are held only when detection is enabled, transition registration succeeded and
     * permission is granted; for example a stored grant later revoked on Android 10 or above makes
     * this return false.
     */
    fun isPushDelay(context: Context): Boolean {
        val sharedPreference = NUIUserActivitySharedPreference(context)
        val enableActivityDetection = sharedPreference.enableActivityDetection
        val requestActivityDetectionResult = sharedPreference.requestActivityDetectionResult
        val storedGrantedActivityDetection = sharedPreference.grantedActivityDetection
        val grantedActivityDetection = if (storedGrantedActivityDetection && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            NUIRuntimePermission.checkGrantedPermission(context, Manifest.permission.ACTIVITY_RECOGNITION)
        } else {
            storedGrantedActivityDetection
        }

        return enableActivityDetection && requestActivityDetectionResult && grantedActivityDetection
    }

    fun onReceive(context: Context, intent: Intent) {
        // Play services transition broadcasts carry a result; any other intent is treated as an
        // alarm from notificationRestore that carries a pushId.
        if (ActivityTransitionResult.hasResult(intent)) {
            val sharedPreference = NUIUserActivitySharedPreference(context)
            val previousActionInfo = sharedPreference.previousActionInfo
            ActivityTransitionResult.extractResult(intent)?.transitionEvents?.let {
                // Events become a string such as [WALKING_ENTER,STILL_EXIT]; stored pushes are
                // released only when it differs from the last string saved, so a repeated batch
                // releases nothing.
                val activityInfo = getActivityInfo(it)
                ToyLog.dd("Receive action : $activityInfo")
                if (previousActionInfo != activityInfo) {
                    notifyNotification(context, activityInfo)
                    sharedPreference.previousActionInfo = activityInfo
                }
            }
        } else {
            val pushId = intent.extras?.getString("pushId")
            ToyLog.dd("UserActivityReceiver - onReceive : $pushId")
            pushId?.let {
                // An alarm means the push waited out its window, so it is released with actionInfo
                // UNKNOWN and marked as a timeout.
                notifyNotification(context, it, "UNKNOWN", true)
            }
        }
    }

    // Re-schedules stored pushes; entries older than 60 minutes are dropped
    fun notificationRestore(context: Context) {
        val sharedPreference = NUIUserActivitySharedPreference(context)
        // Both time strings are parsed with this one formatter, so any offset from the default
        // TimeZone applies equally to both sides of the subtraction.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        val utcTime = NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)
        val currentUtcCalendar = Calendar.getInstance().apply { time = sdf.parse(utcTime)!! }

        sharedPreference.pushInfoList.forEach { (pushId, data) ->
            try {
                val serverCalendar = Calendar.getInstance().apply {
                    time = sdf.parse(data.activityDetectionLogInfo.serverToClientTime)!!
                }
                val diffTime = currentUtcCalendar.timeInMillis - serverCalendar.timeInMillis
                val diffMin = TimeUnit.MILLISECONDS.toMinutes(diffTime)
                ToyLog.dd("[$pushId] Time difference : $diffMin")
                // For example a push whose server time is 75 minutes old is removed and never
                // re-armed, while one exactly 60 minutes old is kept and scheduled with zero
                // minutes added.
                if (diffMin > 60) {

                    sharedPreference.removePushInfo(pushId)
                    return@forEach
                }

                // The alarm is set for the time left in the 60-minute window. For example, a push
                // received 20 minutes ago fires 40 minutes after the restore.
                val calendar = Calendar.getInstance().apply { add(Calendar.MINUTE, (60 - diffMin).toInt()) }
                // Absolute wall-clock time in milliseconds, as RTC_WAKEUP expects.
                val delay = calendar.timeInMillis
                val intent = Intent(context, NPUserActivityReceiver::class.java).apply {
                    putExtra("pushId", pushId)
                }
                val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                // Using the pushId as request code gives one alarm per push; notifyNotification
                // rebuilds the same intent and code to cancel it, so the two must stay in step.
                val pendingIntent = PendingIntent.getBroadcast(context, pushId.toInt(), intent, flags)
                val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

                // From Android 12 exact alarms need the user's permission; without it an inexact
                // alarm is set, so the release may come later than the 60-minute mark.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (am.canScheduleExactAlarms()) {
                        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, delay, pendingIntent)
                    } else {
                        am.set(AlarmManager.RTC_WAKEUP, delay, pendingIntent)
                    }
                } else {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, delay, pendingIntent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Stamps the stored entry's log info with a notification time, the activity string and the
     * timeout flag, hands the message and extras to NUIBaseFcmMessagingServiceImpl, then removes
     * the entry so it cannot be shown twice; a pushId with no stored entry, such as one already
     * released by a transition, does nothing.
     */
    private fun notifyNotification(context: Context, pushId: String,
                                   actionInfo: String, isPushTimeout: Boolean) {
        val sharedPreference = NUIUserActivitySharedPreference(context)
        sharedPreference.pushInfoList[pushId]?.let {
            it.activityDetectionLogInfo.notificationTime =
                NXPDateUtil.changeHour(
                    null,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    0
                )
            it.activityDetectionLogInfo.actionInfo = actionInfo
            it.activityDetectionLogInfo.isPushTimeout = isPushTimeout

            val bundle = Bundle()
            // Each extra is put as a string via toString, so non-string values reach the
            // notification in their text form.
            it.bundleMap.forEach { (key, any) ->
                bundle.putString(key, any.toString())
            }
            NUIBaseFcmMessagingServiceImpl().notifyNotification(context, it.message, bundle, it.activityDetectionLogInfo, true)
            sharedPreference.removePushInfo(pushId)
        }

    }

    /**
     * Releases every stored push for a new activity and cancels each push's pending timeout alarm,
     * building the same intent and request code as notificationRestore so the cancel matches.
     */
    private fun notifyNotification(context: Context, actionInfo: String) {
        val sharedPreference = NUIUserActivitySharedPreference(context)
        sharedPreference.pushInfoList.forEach { (pushId, _) ->
            notifyNotification(context, pushId, actionInfo, false)
            val intent = Intent(context, NPUserActivityReceiver::class.java).apply {
                putExtra("pushId", pushId)
            }
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            val pendingIntent = PendingIntent.getBroadcast(context, pushId.toInt(), intent, flags)
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            try {
                // Both the alarm and the PendingIntent are cancelled; an error is only logged so
                // the remaining pushes are still processed.
                am.cancel(pendingIntent)
                pendingIntent.cancel()
            } catch (e: Exception) {
                ToyLog.d(Push.PUSH, "AlarmManager.cancel() or PendingIntent.cancel() error message : ${e.message}")
            }
        }
    }

    private fun getActivityInfo(events: List<ActivityTransitionEvent>) = events.joinToString(",", "[", "]") {
        "${getActivityType(it.activityType)}_${getTransitionType(it.transitionType)}"
    }

    private val KEY_NXLOG_GS_ACTIVITY_RECOGNITION_AGREE_TYPE = "GameScale_ActivityRecognitionAgree"
    /**
     * permissiongrantresult is 1 when granted and 0 when denied, from Boolean.compareTo(false).
     */
    private fun sendActivityPermissionNXLog(isGranted: Boolean) {
        val map = mapOf(
            "permissiongrantresult" to isGranted.compareTo(false),
            "permissiongranttime" to NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)
        )
        // Nothing is sent when no NXLog delegate is set.
        NUINXLogDelegate.nxLogDelegate?.sendNXLog(KEY_NXLOG_GS_ACTIVITY_RECOGNITION_AGREE_TYPE, NXPJsonUtil.toJsonString(map))
    }

    /**
     * Types outside this table map to an empty string, giving entries such as _ENTER in the
     * activity string.
     */
    private fun getActivityType(type: Int) = when(type) {
        DetectedActivity.IN_VEHICLE -> "IN_VEHICLE"
        DetectedActivity.ON_BICYCLE -> "ON_BICYCLE"
        DetectedActivity.ON_FOOT -> "ON_FOOT"
        DetectedActivity.STILL -> "STILL"
        DetectedActivity.UNKNOWN -> "UNKNOWN"
        DetectedActivity.TILTING -> "TILTING"
        DetectedActivity.WALKING -> "WALKING"
        DetectedActivity.RUNNING -> "RUNNING"
        else -> ""
    }

    private fun getTransitionType(type: Int) = when(type) {
        ActivityTransition.ACTIVITY_TRANSITION_ENTER -> "ENTER"
        ActivityTransition.ACTIVITY_TRANSITION_EXIT -> "EXIT"
        else -> ""
    }
}
