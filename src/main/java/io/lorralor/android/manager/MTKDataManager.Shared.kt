/*
 * Connects the Android app to shared cloud calls. It loads projects, announcement image assets,
 * gigs and profile packs, and writes device, location, advertising-id and push-token details to
 * the current user or the Parse installation. Callback-based cloud calls are wrapped in
 * suspendCoroutine so callers can await them, and the work is launched on one shared scope. Device
 * and location updates build parallel keys and values lists that must stay index-aligned before
 * KotlinUtils.updateUserInfo receives them. A session-in-progress flag lives in the object, and
 * only setSessionInProgress changes it.
 */
package io.lorralor.android.manager

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Build
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.firebase.messaging.FirebaseMessaging
import com.parse.ParseInstallation
import io.lorralor.android.App
import io.lorralor.android.model.User
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.Util
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmCampaignItem
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONException

object MTKDataManager {
    object Shared {
        /**
         * Shared is an object, so this flag lasts as long as the process.
         */
        private var sessionUpdateInProgress =  false
        /**
         * Every launch in this object goes through this scope, so its coroutines start on
         * Dispatchers.Default rather than the caller's thread.
         */
        val scope = CoroutineScope(Job() + Dispatchers.Default)

        fun setSessionInProgress(inProgress : Boolean) {
            sessionUpdateInProgress = inProgress
        }

        fun sessionUpdateInProgress() : Boolean {
            return sessionUpdateInProgress
        }

        /**
         * Suspends until the cloud callback fires, then ignores the result. A non-null error is
         * thrown to the awaiting caller; otherwise it resumes with Unit. If the callback never
         * fires, the caller stays suspended.
         */
        suspend fun getProjectItems(participantId : String?) = suspendCoroutine<Unit> { continuation ->
            scope.launch {
                KmmParseCloud.getMyProjectsDetails(participantId) { _, e ->
                    e?.let {
                        continuation.resumeWithException(it)
                    } ?: continuation.resume(Unit)
                }
            }
        }

        /**
         * Every path resumes with null, so callers only wait for completion. Errors from the asset
         * request go to invokeFirebaseErrorCallback and are not thrown. No request is made when no
         * announcement carries image assets.
         */
        suspend fun getAnnouncementAssets(announcements : List<KmmCampaignItem>?, participantId: String?): Unit? = suspendCoroutine { continuation ->
            if (!KmmThinkerDataManager.hasImageAssetsOnAnnouncements(announcements)) {
                continuation.resume(null)
            } else {
                scope.launch {
                    // Only the ids returned by announcementsNeedsAssets are requested. An empty
                    // list skips the cloud call, and participantId must be non-null when a request
                    // is made.
                    KmmThinkerDataManager.announcementsNeedsAssets(announcements).takeIf { it.isNotEmpty() }?.let {
                        KmmParseCloud.getAnnouncementImageAssets(mapOf("participantId" to participantId!!, "announcementIds" to it)) { _, e ->
                            e?.let {
                                KmmCommonUtil.invokeFirebaseErrorCallback(it)
                                continuation.resume(null)
                            } ?: continuation.resume(null)
                        }
                    } ?: continuation.resume(null)
                }
            }
        }

        /**
         * Runs findGigs and then getMyTaskApplications in sequence and calls callBack once, after
         * the second one answers. Both results and errors are ignored. With no current user,
         * callBack runs at once on the caller's thread.
         */
        fun fetchGigs(callBack: () -> Unit) {
            val currentUser = User.getCurrentUser()

            if (currentUser == null) {
                callBack()
            } else {
                scope.launch {
                    KmmParseCloud.findGigs(mapOf("mobileOS" to "android", "locale" to Locale.getDefault().language)) { result, _ ->
                        scope.launch {
                            KmmParseCloud.getMyTaskApplications(null) { result, error ->
                                callBack()
                            }
                        }
                    }
                }
            }
        }

        /**
         * Builds parallel keys and values lists describing this device and pushes them to the user
         * in one updateUserInfo call. It returns early without any update when nobody is logged
         * in.
         */
        @SuppressLint("SimpleDateFormat")
        fun updateDeviceData(context: Context?) {
            val keys = ArrayList<String>()
            val values = ArrayList<Any>()

            try {
                val currentUser = User.getCurrentUser()
                if (currentUser == null) return

                // Update Initial Role
                if ((currentUser.initialRole).isNullOrEmpty() || currentUser.initialRole != "customer") {
                    // A null or empty initialRole also differs from "customer", so this writes
                    // whenever the stored role is anything else.
                    keys.add("initialRole")
                    values.add("customer")
                }

                // Update Operating Systems
                keys.add("operatingSystems")
                // Each list is kept most-recent-first. For example, ["ios","android","ios"] is
                // filtered to ["ios","ios"], made distinct as ["ios"], and then becomes
                // ["android","ios"]. A null or empty list becomes ["android"].
                currentUser.operatingSystems?.takeIf { it.isNotEmpty() }?.let { operatingSystems ->
                    val osArray = operatingSystems.filter { it != "android" }.distinct().toMutableList()
                    osArray.add(0, "android")
                    values.add(osArray)
                } ?: run {
                    values.add(listOf("android"))
                }


                // Update Carrier Information
                val networkOperator = (context?.applicationContext as? App)?.carrierName ?: "Unknown"

                // The carrier is the App's carrierName, or "Unknown" when the context is null or
                // not an App. The carrier list uses the same move-to-front and dedupe scheme as
                // operatingSystems.
                keys.add("carrierInfo")
                currentUser.carrierInfo?.takeIf { it.isNotEmpty() }?.let { carriers ->
                    val infoArray = carriers.filter { it != networkOperator }.distinct().toMutableList()
                    infoArray.add(0, networkOperator)
                    values.add(infoArray)
                } ?: run {
                    values.add(listOf(networkOperator))
                }

                // Update Devices
                keys.add("devices")
                // Build.MODEL is used both for the devices list and as the match key for
                // deviceInfo entries below.
                val deviceModel = Build.MODEL
                currentUser.devices?.takeIf { it.isNotEmpty() }?.let { devices ->
                    val deviceArray = devices.filter { it != deviceModel }.distinct().toMutableList()
                    deviceArray.add(0, deviceModel)
                    values.add(deviceArray)
                } ?: run {
                    values.add(listOf(deviceModel))
                }

                // Update Device / Manufacturer / OS Information
                keys.add("deviceInfo")
                val deviceInfoDict = mapOf(
                    "os" to Util.getOSVersion(),
                    "device" to deviceModel,
                    "manufacturer" to (Build.MANUFACTURER ?: "Unknown"),
                    "carrier" to networkOperator,
                    "type" to "android"
                )
                // Entries whose "device" equals the current model are dropped and the fresh map is
                // put first. Other entries are kept even if they repeat, because there is no
                // distinct step here. Each stored entry must be a Map, or the cast throws.
                currentUser.deviceInfo?.takeIf { it.isNotEmpty() }?.let { deviceArray ->
                    val infoArray = deviceArray.filter { (it as Map<*, *>)["device"] != deviceModel }.toMutableList()
                    infoArray.add(0, deviceInfoDict)
                    values.add(infoArray)
                } ?: run {
                    values.add(listOf(deviceInfoDict))
                }

                // Update Time Zone
                val timeZoneAbbrv = SimpleDateFormat("z").format(Date())
                // The "z" pattern formats the current moment's short zone name in the default
                // locale, for example "PST".
                keys.add("timeZoneAbbr")
                values.add(timeZoneAbbrv)

                // The zone id is the full identifier, for example "America/Los_Angeles", so it
                // stays stable across daylight-saving changes, unlike the abbreviation.
                val currentTimeZone = TimeZone.getDefault()
                keys.add("timeZoneStr")
                values.add(currentTimeZone.id)

                // Each step above adds exactly one value per key, so this guard holds. Without the
                // pairing, updateUserInfo would attach values to the wrong keys.
                if (keys.count() == values.count()) {
                    scope.launch {
                        KotlinUtils.updateUserInfo(context, keys, values)
                    }
                }

            } catch (e: JSONException) {
                // Only JSONException is caught here; any other exception reaches the caller.
                e.printStackTrace()
            }
        }

        /**
         * Collects location-derived fields, saves them, and resumes only after updateUserInfo
         * returns. A throwable raised before the launch also resumes normally, so callers never
         * see a failure. The progress bar is hidden both on entry and after the save.
         */
        suspend fun handleLocationInfo(location: Location?, context: Context?) = suspendCoroutine<Unit> { continuation ->
            Util.hideProgressBar(context)

            val keys = ArrayList<String>()
            val values = ArrayList<Any>()

            try {
                location?.let {
                    keys.add("location")
                    values.add(listOf(it.latitude, it.longitude))

                    // The address lookup may yield nothing, in which case only the coordinates are
                    // saved.
                    Util.getAddress(context, it.latitude, it.longitude)?.let { address ->
                        val countryName = try {
                            Util.getCountryNameFromCountryCode(context, address["countryCode"])
                        } catch (e: JSONException) {
                            null
                        }
                        val city = address["city"]
                        val state = address["state"]
                        val stateAbbr = if (state != null) Util.getStateAbbreviationFromState(context, state) else null

                        // City wins, and the state is added only when it differs from the city,
                        // preferring its abbreviation. For example, "Austin"/"Texas" saves city
                        // and state, "Singapore"/"Singapore" saves only the city, and a missing
                        // city saves the state alone.
                        city?.let {
                            keys.add("city")
                            values.add(it)

                            if (state != null && city != state) {
                                keys.add("state")
                                values.add(stateAbbr ?: state)
                            }
                        } ?: state?.let { keys.add("state"); values.add(stateAbbr ?: state) }

                        // The country is left out when the country code cannot be resolved.
                        countryName?.let { name ->
                            keys.add("country")
                            values.add(name)
                        }
                    }
                }

                // This is written even when location is null, so completing this step always marks
                // the basic profile as set up.
                keys.add("basicProfileSetup")
                values.add(true)

                // The mock flag is only ever set to true here; a real location never writes false
                // back.
                if (location != null && location.isFromMockProvider) {
                    keys.add("useMockLocation")
                    values.add(true)
                }

                scope.launch {
                    KotlinUtils.updateUserInfo(context, keys, values)
                    Util.hideProgressBar(context)
                    continuation.resume(Unit)
                }

            } catch (e: Throwable) {
                continuation.resume(Unit)
            }
        }

        /**
         * Runs on a new thread because getAdvertisingIdInfo blocks and cannot run on the main
         * thread. A null context does nothing, and only the three listed exceptions are caught.
         */
        fun updateAAID(context: Context?) {
            Thread {
                try {
                    context?.let {
                        val info = AdvertisingIdClient.getAdvertisingIdInfo(it)
                        val installation = ParseInstallation.getCurrentInstallation()
                        installation.put("AAID", info.id as Any)
                        installation.saveInBackground()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: GooglePlayServicesNotAvailableException) {
                    e.printStackTrace()
                } catch (e: GooglePlayServicesRepairableException) {
                    e.printStackTrace()
                }
            }.start()
        }

        /**
         * The token arrives asynchronously. A failed fetch is reported through
         * invokeFirebaseErrorCallback and nothing is saved. The user link is added only when
         * someone is logged in, while the token is stored either way.
         */
        fun updateDeviceToken(context: Context) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                val exception = task.exception
                if (exception != null) {
                    KmmCommonUtil.invokeFirebaseErrorCallback(exception)
                    return@addOnCompleteListener
                }

                // Get the FCM registration token
                val token = task.result

                token?.let {
                    User.getCurrentUser()?.let {
                        ParseInstallation.getCurrentInstallation().put("user", it)
                    }

                    ParseInstallation.getCurrentInstallation().deviceToken = token
                    ParseInstallation.getCurrentInstallation().saveInBackground { println("done") }
                }
            }
        }

        /**
         * Skips the fetch when packs are already cached, unless force is set. With a user, it
         * picks survey packs or profiling packs depending on isNEXON and resumes after that call
         * returns, throwing any failure to the caller. With no user, it restarts the app and
         * resumes normally.
         */
        suspend fun fetchProfilePacks(force: Boolean) = suspendCoroutine<Unit> { continuation ->
            if (!force && !KmmThinkerDataManager.getProfileQuestionPacks().isNullOrEmpty()) {
                continuation.resume(Unit)
                return@suspendCoroutine
            }

            User.getCurrentUser()?.let {
                scope.launch {
                    try {
                        if (KotlinUtils.isNEXON()) {
                            KmmParseCloud.getProfileSurveyPacks()
                        } else {
                            KmmParseCloud.getProfilingQuestionPacks()
                        }
                        continuation.resume(Unit)
                    } catch (e: Throwable) {
                        continuation.resumeWithException(e)
                    }
                }
            } ?: run {
                KotlinUtils.restartApp(null)
                continuation.resume(Unit)
            }
        }
    }
}
