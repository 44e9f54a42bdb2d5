/*
 * Collects app-wide helpers in a companion object: user session and profile syncing, location and
 * profile updates, notification banners, popups and string lookups. Suspend wrappers bridge
 * callback or blocking work into coroutines by handing their continuation to a function or Parse
 * callback that must resume it. Some of that work is launched on the shared scope. After the Parse
 * current user changes, updateMyKmmUser mirrors it into KmmIdentityManager, and updateUserInfo
 * runs that mirror once its background fetch reports back. isNEXON picks the branch in several
 * helpers, including field keys, the login screen and which fields are copied.
 */
package io.lorralor.android.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.net.Uri
import android.os.Build
import android.text.Html
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import com.parse.GetCallback
import com.parse.ParseConfig
import com.parse.ParseUser
import com.velvovia.notificationbanner.Banner

import io.lorralor.android.App
import io.lorralor.android.R
import io.lorralor.android.custom.CircleImageView
import io.lorralor.android.custom.widget.LorralorTextView
import io.lorralor.android.model.User
import io.lorralor.android.ui.SplashActivity
import io.lorralor.android.ui.gig.detail.GigDetailActivity
import io.lorralor.android.ui.login.NexonLoginActivity
import io.lorralor.android.ui.login.delayed.email.EmailInputActivity
import io.lorralor.android.ui.main.MainActivity
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sdk.common.util.MTKVideoPlayerActivity
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmInAppDestination
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.model.KmmInAppNavigation
import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.showErrorSnackBar

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import org.json.JSONException

/**
 * Has no instance members; callers reach every helper through the companion, as KotlinUtils.name.
 */
class KotlinUtils {
    companion object {
        
        /**
         * Shared by the launched helpers here; launches run on the Default thread pool, not the
         * main thread, so anything touching views must be posted to the main thread. The parent is
         * a plain Job, so an exception escaping one child cancels it and later launches on this
         * scope do not run their bodies.
         */
        val scope = CoroutineScope(Job() + Dispatchers.Default)

        /** Copies a picked image's content URI to a file in the directory (else the cache), so its EXIF data can be read from a path. */
        fun copyToTempFile(context: Context, uri: Uri, directory: File?): File? {
            return try {
                // The fixed file name means each call overwrites the previous copy, so a caller
                // must read the file before the next pick.
                val file = File(directory ?: context.cacheDir, "picked_profile.jpg")
                // openInputStream can answer null for an unreadable URI; the elvis then returns
                // null from the whole function instead of handing back an empty or stale file.
                // Both streams are closed by use even if copyTo throws, and an IOException also
                // ends in null.
                context.contentResolver.openInputStream(uri)?.use { input ->
                    file.outputStream().use { input.copyTo(it) }
                } ?: return null
                file
            } catch (e: IOException) {
                null
            }
        }
        
        /**
         * Resolves a string resource by its name at run time, using the given context or the
         * application context. The null result covers only missing resources; an unknown name
         * makes getIdentifier answer 0, which getString rejects with Resources.NotFoundException.
         */
        fun getStringWithResourceName(context: Context?, name: String): String? {
            val finalContext = getFinalContext(context)
            return finalContext.resources?.getIdentifier(name, "string", finalContext.packageName)?.let {
                finalContext.getString(it)
            }
        }
        
        /**
         * Builds and shows a top banner from the view_notification_banner layout; context is cast
         * to Activity, so any other Context throws ClassCastException. Title, content, sender
         * avatar and attachment views are each shown only when their input is present. The image
         * URL wins over the video URL: when both are given, only the image and its photo viewer
         * are set up.
         */
        fun showTopNotificationBanner(context: Context, rootView: View?, user: KmmUser?, title: String?, content: String, imageURL: String?, videoURL: String?, autoDismiss: Boolean) {
            
            // layout
            val notificationBanner = Banner.make(rootView, context as Activity, Banner.TOP, R.layout.view_notification_banner)
            
            // All child views are looked up inside this container, so the layout must keep these
            // ids under notification_banner_view_container.
            val notificationBannerViewContainer = notificationBanner.bannerView.findViewById<LinearLayout>(R.id.notification_banner_view_container)
            
            // close button
            val closeButton = notificationBannerViewContainer.findViewById<ImageButton>(R.id.notification_banner_view_close)
            
            val attachedImageView = notificationBannerViewContainer.findViewById<ImageView>(R.id.attached_image_view)
            val videoPlayButton = notificationBannerViewContainer.findViewById<Button>(R.id.video_play_button)
            
            
            // An auto-dismissing banner passes 2000 to setDuration and hides the close button, and
            // a tap anywhere on the container dismisses it early. A persistent banner gets its
            // close button as the dismiss control instead.
            if (autoDismiss) {
                notificationBanner.setDuration(2000)
                closeButton.visibility = View.GONE
                
                notificationBannerViewContainer.setOnClickListener {
                    notificationBanner.dismissBanner()
                }
            } else {
                closeButton.visibility = View.VISIBLE
                closeButton.setOnClickListener {
                    notificationBanner.dismissBanner()
                }
            }
            
            // title
            val titleTextView = notificationBannerViewContainer.findViewById<LorralorTextView>(R.id.notification_banner_view_title)
            // isNullOrEmpty hides the title view for both null and empty titles, so no blank title
            // row takes space.
            if (!title.isNullOrEmpty()) {
                titleTextView.visibility = View.VISIBLE
                titleTextView.text = title
            } else {
                titleTextView.visibility = View.GONE
            }
            
            // content
            if (content.isNotEmpty()) {
                val contentTextView = notificationBannerViewContainer.findViewById<LorralorTextView>(R.id.notification_banner_view_content)
                contentTextView.visibility = View.VISIBLE
                // The trim removes leading and trailing characters up to the space code point,
                // control characters included, before parsing the text as HTML. When content is
                // empty this block is skipped and the content view keeps whatever visibility the
                // layout gives it.
                contentTextView.text = Html.fromHtml(content.trim { it <= ' ' })
                
            }
            
            // userImage
            val userImageView = notificationBannerViewContainer.findViewById<CircleImageView>(R.id.notification_banner_view_image_view)
            // Without a user the avatar view keeps its layout visibility; with one, the image is
            // set on the main thread through setProfileImage.
            user?.let {
                userImageView.visibility = View.VISIBLE
                setProfileImage(context, it, userImageView)
            }
            
            // imageView
            imageURL?.let {
                // The image is loaded into the banner, and tapping it opens the full photo for the
                // same URL.
                attachedImageView.visibility = View.VISIBLE
                
                val imageLoader = ImageLoader.get(context)
                imageLoader.load(it, attachedImageView)
                
                attachedImageView.setOnClickListener {
                    io.lorralor.sdk.common.util.Util.showPhoto(context, imageURL)
                }
                
            } ?: videoURL?.let {
                videoPlayButton.visibility = View.VISIBLE
                videoPlayButton.setOnClickListener {
                    val videoPlayerIntent = Intent(context, MTKVideoPlayerActivity::class.java)
                    videoPlayerIntent.putExtra("uriString", videoURL)
                    context.startActivity(videoPlayerIntent)
                }
            }
            
            // show is called last so the banner appears with every view already configured.
            notificationBanner.show()
        }
        
        /**
         * Falls back to the application context when none is given; if App.appContext is also
         * null, the !! throws NullPointerException.
         */
        private fun getFinalContext(context: Context?): Context {
            return context ?: App.appContext!!
        }
        
        /**
         *
         * @param bitmap The target image to be converted to Base64 String.
         * @param quality The quality of the image.
         * @return the processed image in String type of Base64.
         */
        fun convertBitmapToBase64(bitmap: Bitmap, quality: Int): String {
            // Compresses as JPEG whatever the bitmap holds, so any transparency is lost; quality
            // follows Bitmap.compress and must be 0 to 100.
            val byteArrayOutputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream)
            val byteArray = byteArrayOutputStream.toByteArray()
            
            // Base64.DEFAULT wraps the output with a line break every 76 characters and at the
            // end, so receivers must accept line breaks in the string.
            return Base64.encodeToString(byteArray, Base64.DEFAULT)
        }
        
        /**
         * Suspends the caller until logout finishes. A signed-in, non-anonymous user triggers
         * runLorralorAsyncLogout on the shared scope, which receives the continuation and must
         * resume it. With no user or an anonymous one the call returns at once, without any logout
         * work.
         */
        suspend fun lorralorAsyncLogout(context: Context?) = suspendCoroutine<Unit> { continuation ->
            if (User.getCurrentUser() != null && !(User.getCurrentUser()?.isAnonymousUser ?: false)) {
                scope.launch { runLorralorAsyncLogout(context, continuation) }
            } else {
                continuation.resume(Unit)
            }
        }
        
        /**
         * Turns a device location into address fields and saves them to the user profile; a null
         * location does nothing. keys and values are parallel lists, the value at each index
         * belonging to the key at the same index. Example: city Austin, state Texas with
         * abbreviation TX and a resolved country give, in the default branch, keys city, state,
         * country, location and values Austin, TX, the country value and [latitude, longitude].
         */
        fun updateUserLocation(context: Context, location: Location?) {
            if (location != null) {
                try {
                    val address = Util.getAddress(context, location.latitude, location.longitude)
                    // A null address makes the !! throw NullPointerException, which the catch
                    // below absorbs, so no update is sent. The country value is whatever
                    // getCountryNameFromCountryCode returns for the address's countryCode; a null
                    // result leaves country out.
                    val detectedCountry = Util.getCountryNameFromCountryCode(context, address!!["countryCode"])
                    val city = address["city"]
                    val state = address["state"]
                    val keys: ArrayList<String> = ArrayList<String>()
                    val values: ArrayList<Any> = ArrayList<Any>()
                    val stateAbbreviation = state?.let { Util.getStateAbbreviationFromState(context, it) }
                    
                    // the state is only added next to the city when it differs from it
                    city?.also {
                        keys.add("city")
                        values.add(it)
                        // When state equals city, as when both read Seoul, only city is stored. A
                        // different state is stored as its abbreviation when one is found,
                        // otherwise in full; the elvis works because values.add returns a non-null
                        // Boolean.
                        state?.takeIf { it != city }?.let { differentState ->
                            keys.add("state")
                            stateAbbreviation?.let { values.add(it) } ?: values.add(differentState)
                        }
                    } ?: run {
                        if (state != null) {
                            keys.add("state")
                            stateAbbreviation?.let { values.add(it) } ?: values.add(state)
                        }
                    }
                    
                    detectedCountry?.let {
                        keys.add("country")
                        values.add(it)
                    }
                    
                    // Raw coordinates go out only in the non-NEXON branch, as a two-item list of
                    // latitude then longitude.
                    if (!isNEXON()) {
                        keys.add("location")
                        values.add(listOf(location.latitude, location.longitude))
                    }
                    // The save runs on the shared scope, so this function returns at once. The
                    // catches below cover only the address lookup and list building; errors from
                    // the save are handled inside updateUserInfo.
                    scope.launch { updateUserLocationCoroutine(context, keys, values) }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        
        /**
         * Tests a fixed string for the substring nexon; since the string is a literal, every call
         * gives the same answer, and that answer selects the NEXON branches throughout this class.
         */
        fun isNEXON(): Boolean {
            return "mtk_release".contains("nexon")
        }
        
        /**
         * Picks the name to show for a user, falling back to the common_text_unknown string and
         * then to an empty string when that resource is missing. A user with isDirty set is read
         * from its raw screenName field when has reports it. Otherwise the screenName property is
         * used only when isDataAvailable.
         */
        fun screenNameOf(user: User?, context: Context): String {
            var stringToReturn = ""
            
            user?.let {
                if (isNEXON()) {
                    when {
                        // In the NEXON branch a business initialRole gives the manager label
                        // instead of a screen name. For other roles a dirty user tries the
                        // screenName property, then the raw field, then the unknown label.
                        it.isDirty -> {
                            if (it.has("initialRole") && it.initialRole == "business") {
                                stringToReturn = getStringWithResourceName(context, "common_text_nexon_manager") ?: ""
                            } else {
                                stringToReturn = it.screenName ?: (if (it.has("screenName")) it.get("screenName") as String else (getStringWithResourceName(context, "common_text_unknown") ?: ""))
                            }
                        }
                        it.isDataAvailable -> {
                            if (it.initialRole == "business") {
                                stringToReturn = getStringWithResourceName(context, "common_text_nexon_manager") ?: ""
                            } else {
                                stringToReturn = it.screenName ?: (getStringWithResourceName(context, "common_text_unknown") ?: "")
                            }
                        }
                        else -> {
                            stringToReturn = getStringWithResourceName(context, "common_text_unknown") ?: ""
                        }
                    }
                } else {
                    // The default branch ignores initialRole. Example: a dirty user holding
                    // screenName neo42 returns neo42 even before isDataAvailable, while a fetched
                    // user with no screenName returns the unknown label.
                    if (it.isDirty && it.has("screenName")) {
                        stringToReturn = it.get("screenName") as String
                    } else if (it.isDataAvailable) {
                        stringToReturn = it.screenName ?: (getStringWithResourceName(context, "common_text_unknown") ?: "")
                    } else {
                        stringToReturn = getStringWithResourceName(context, "common_text_unknown") ?: ""
                    }
                }
            } ?: run {
                // A null user skips both branches and gets the unknown label.
                stringToReturn = getStringWithResourceName(context, "common_text_unknown") ?: ""
            }
            
            return stringToReturn
        }
        
        /**
         * Opens the splash screen through SplashActivity.getIntent, falling back to App.appContext
         * when no context is given; the current activity is not finished here.
         */
        fun restartApp(context: Context?) {
            val finalContext = context ?: App.appContext!!
            finalContext.startActivity(SplashActivity.getIntent(finalContext))
        }
        
        /**
         * Before opening the login screen, records a destination in App.inAppNavigation: the
         * profile survey when MainActivity shows fragment index 3, or the current gig when called
         * from GigDetailActivity. Other activities, and MainActivity on other tabs, leave any
         * earlier value in place. The login screen is NexonLoginActivity in the NEXON branch,
         * otherwise EmailInputActivity.
         */
        fun showLoginPrompt(activity: Activity) = with(activity) {
            when (this) {
                is MainActivity -> {
                    if (MainActivity.currentFragmentIndex == 3) {
                        val inAppNavigation = KmmInAppNavigation(
                            KmmInAppDestination.PROFILE_SURVEY,
                            null
                        )
                        (applicationContext as App).inAppNavigation = inAppNavigation
                    }
                }
                is GigDetailActivity -> {
                    // currentGigId is read from GigDetailActivity's companion at call time, so it
                    // is the gig open when the prompt is shown.
                    val inAppNavigation = KmmInAppNavigation(
                        KmmInAppDestination.GIG,
                        GigDetailActivity.currentGigId
                    )
                    (applicationContext as App).inAppNavigation = inAppNavigation
                }
            }
            if (isNEXON()) {
                startActivity(Intent(this, NexonLoginActivity::class.java))
            } else {
                startActivity(EmailInputActivity.getIntent(this))
            }
        }
        
        /**
         * Waits until runCreateAnonymousUser resumes the continuation. Cancelling the caller
         * cancels only the wait: the launched job belongs to the shared scope and keeps running.
         */
        suspend fun createAnonymousUser(context: Context? = null) = suspendCancellableCoroutine<Unit> { continuation ->
            scope.launch { runCreateAnonymousUser(context, continuation) }
        }
        
        /**
         * Accepts either a User or a KmmUser; any other object, or null, gets the placeholder. The
         * image work is posted to the main thread, since views must be changed there, and an
         * IllegalArgumentException from posting is only logged.
         */
        fun setProfileImage(context: Context?, user: Any?, imageView: CircleImageView) {
            try {
                io.lorralor.sdk.common.util.Util.runOnMainThread(setProfileImageRunnable(user, imageView, context))
            } catch (ex: IllegalArgumentException) {
                ex.printStackTrace()
            }
        }
        
        /**
         * Answers true after a successful fetch and mirror update, false otherwise; the blocking
         * fetch runs on the shared scope's Default pool, off the caller's thread.
         */
        suspend fun refreshCurrentUserIfPossible(context: Context? = null) = suspendCoroutine<Boolean> { continuation ->
            println("called refresh current User")
            scope.launch { refreshCurrentUserCoroutine(context, continuation) }
        }
        
        /**
         * Signs in with a session token through ParseUser.becomeInBackground; the caller stays
         * suspended until BecomeUserLogInCallback, given the continuation, context and type,
         * resumes it.
         */
        suspend fun becomeUser(context: Context?, token: String?, type: String?) = suspendCoroutine<Unit> { continuation ->
            ParseUser.becomeInBackground(token, BecomeUserLogInCallback(continuation, context, type))
        }
        
        /**
         * Suspends until ParseConfig.getInBackground reports back through GetGlobalConfigCallback,
         * which holds the continuation.
         */
        suspend fun getGlobalConfig() = suspendCoroutine<Unit> { continuation ->
            ParseConfig.getInBackground(GetGlobalConfigCallback(continuation))
        }
        
        /**
         * Copies the Parse current user into KmmIdentityManager; with no current user nothing
         * changes, so earlier values stay. The session token and id are set before the encoded
         * user is handed over. The anonymous flag is applied afterwards, onto whatever myKmmUser
         * holds after that update.
         */
        fun updateMyKmmUser() {
            val currentUser = User.getCurrentUser()
            
            currentUser?.let {
                KmmIdentityManager.sessionToken = it.sessionToken
                KmmIdentityManager.userId = it.objectId
                MTKParseObjectEncoder().encodeObject(it)?.let { jsonObject ->
                    KmmIdentityManager.updateMyKmmUser(jsonObject.toString())
                }
                KmmIdentityManager.myKmmUser?.setAsAnonymous(it.isAnonymousUser)
                
                // Plain email, screen name and phone number are mirrored only in the non-NEXON
                // branch; in the NEXON branch those fields keep their previous values.
                if (!isNEXON()) {
                    KmmIdentityManager.unHashedEmail = it.email
                    KmmIdentityManager.unHashedScreenName = it.screenName
                    KmmIdentityManager.unHashedPhoneNumber = it.phoneNumber
                }
            }
        }
        
        /**
         * Sends keys and values to the cloud update, then re-fetches the current user in the
         * background and refreshes the mirror when that fetch reports back. The function returns
         * before the fetch finishes, and the callback refreshes the mirror even when the fetch
         * reports an error. Failures of the cloud call show an error snackbar only when context is
         * an Activity; otherwise they are dropped.
         */
        suspend fun updateUserInfo(context: Context?, keys: List<String>?, values: List<Any>?) {
            try {
                KmmParseCloud.updateUserInfoWithKeysAndValues(keys, values)
                val user = User.getCurrentUser()
                
                user?.fetchInBackground(GetCallback { obj, e ->
                    updateMyKmmUser()
                })
            } catch (t: Throwable) {
                when (context) {
                    is Activity -> {
                        context.showErrorSnackBar(t, true, null)
                    }
                }
            }
        }
        
        /**
         * Returns two strings, paid totals then upcoming credits. Each joins one segment per
         * currency with a positive amount, krw before usd, using " + "; for example krw 5000 and
         * usd 0 give only the krw segment. With history but both amounts at 0 the entry is empty.
         * Without payout history or an upcoming payout, the entry is the locale's currency string
         * followed by its formatting of 0.
         */
        fun localizedTotalEarningStrings(): List<String> {
            val totalPaymentString = if (KmmIdentityManager.myKmmUser?.hasPayoutHistory() == true) {
                val totalPayouts = KmmIdentityManager.myKmmUser!!.getTotalPayouts()
                val payoutStrings = ArrayList<String>()
                if (totalPayouts.krw > 0f) {
                    payoutStrings.add(Util.getCurrencyDisplayStr("krw")
                            + Util.getIncludedDecimalStr("krw", totalPayouts.krw))
                }
                if (totalPayouts.usd > 0f) {
                    payoutStrings.add(Util.getCurrencyDisplayStr("usd")
                            + Util.getIncludedDecimalStr("usd", totalPayouts.usd))
                }
                payoutStrings.joinToString(" + ")
            } else {
                (Util.getCurrencyFromLocale()
                        + Util.getIncludedDecimalStr(Util.getCurrencyFromLocale(), 0))
            }
            
            val totalUpcomingPayoutString = if (KmmIdentityManager.myKmmUser?.hasUpcomingPayout() == true) {
                val totalUpcomingCredits = KmmIdentityManager.myKmmUser!!.getTotalUpcomingCredits()
                val upcomingStrings = ArrayList<String>()
                if (totalUpcomingCredits.krw > 0f) {
                    upcomingStrings.add(Util.getCurrencyDisplayStr("krw")
                            + Util.getIncludedDecimalStr("krw", totalUpcomingCredits.krw))
                }
                if (totalUpcomingCredits.usd > 0f) {
                    upcomingStrings.add(Util.getCurrencyDisplayStr("usd")
                            + Util.getIncludedDecimalStr("usd", totalUpcomingCredits.usd))
                }
                upcomingStrings.joinToString(" + ")
            } else {
                (Util.getCurrencyFromLocale()
                        + Util.getIncludedDecimalStr(Util.getCurrencyFromLocale(), 0))
            }
            return listOf(totalPaymentString,totalUpcomingPayoutString)
        }
    
        /**
         * Shows a blocking update popup when the installed version code is below the minimum from
         * the App's cached parseConfig. Nothing happens for a null context, in debug or staging,
         * or when parseConfig is null. Example: minimum 120 with installed 118 shows the popup,
         * while 120 with 120 does not, since the test is strictly greater.
         */
        fun showAppUpdatePopup(context: Context?) {
            context ?: return
            if (KotlinUtils.isDEBUG() || KotlinUtils.isStaging()) {
                return
            }
            val parseConfig = (context.applicationContext as App).parseConfig
            parseConfig?.let {
                // The minimum is read from minimumSupportBuild_aos in the NEXON branch and
                // minimumSupportBuild_android otherwise, and must be stored as an Int.
                val minimumSupportBuild = if (KotlinUtils.isNEXON()) {
                    (it.get("minimumSupportBuild_aos") as Int)
                } else {
                    (it.get("minimumSupportBuild_android") as Int)
                }
                val pm = context.packageManager
                try {
                    val pInfo = pm.getPackageInfo(
                        context.applicationContext.packageName, 1
                    )
                    // On API 28 and later longVersionCode is compared, which includes the high
                    // version bits; older releases only have the int versionCode.
                    val isOutdate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        minimumSupportBuild > pInfo.longVersionCode
                    } else {
                        minimumSupportBuild > pInfo.versionCode
                    }
                    if (isOutdate) {
                        val appName = context.resources.getString(R.string.app_name)
                        val bodyString = KmmStrings.format(context,"android_msg_your_lorralor_app_is_outdated", listOf(appName)) ?: ""
                        MTKPopup()
                            .setTitleText(
                                context.getString(R.string.common_text_new_version_found)
                            )
                            .setBodyText(
                                bodyString
                            )
                            .setConfirmButtonText(
                                context.getString(R.string.common_text_update)
                            )
                            .setConfirmBlock(showAppUpdateConfirm(context))
                            .setDismissOnOutSideTap(false)
                            .showWithContext(context)
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                
            }
            
        }
        
        
        /**
         * Shows a maintenance popup from the cached ParseConfig value maintenance, which must be a
         * list of maps; only the first entry is read. Nothing is shown for a null context, an
         * empty list or a value of any other type.
         */
        fun showMaintenanceNotice(context: Context?) {
            context ?: return
            val maintenance = ParseConfig.getCurrentConfig().get("maintenance")
            
            if (maintenance is ArrayList<*>) {
                val planned = maintenance as ArrayList<Any?>
                
                when {
                    planned.isEmpty() -> {
                    }
                    
                    else -> {
                        
                        // Missing or non-Long times become 0, so a missing endTime never matches,
                        // because the current time is never below 0.
                        val serverTime = (planned[0] as HashMap<String, Any?>)["startTime"] as? Long ?: 0L
                        val serverEndTime = (planned[0] as HashMap<String, Any?>)["endTime"] as? Long ?: 0L
                        
                        val currentTime = System.currentTimeMillis()
                        
                        // Both bounds are exclusive: with startTime 1000 and endTime 2000, a
                        // current time of 1500 shows the notice, while exactly 1000 or 2000 does
                        // not. The bounds are compared against System.currentTimeMillis, so the
                        // config must store them in that unit.
                        if (currentTime > serverTime && currentTime < serverEndTime) {
                            val notification = (planned[0] as HashMap<String, Any?>)["message"] as? Map<String,Any?>
                            // The message map is keyed by Platform.locale values: the entry for
                            // the current one is used, else the en entry.
                            val message = notification?.get(Platform.locale) as Map<String,Any?>?
                                ?: notification?.get("en") as Map<String,Any?>?
                            val title = message?.get("title") as String? ?: ""
                            val text = message?.get("text") as String? ?: ""
                            // A notice needs both a title and a text. Confirming it calls
                            // finishAffinity on App's topActivity, closing that activity and the
                            // ones below it in its task with the same affinity.
                            if (title.isNotEmpty() && text.isNotEmpty()) {
                                MTKPopup()
                                    .setTitleText(title)
                                    .setBodyText(text)
                                    .setConfirmButtonText(KmmStrings.confirm(context))
                                    .setConfirmBlock(showMaintenanceNoticeConfirm())
                                    .showWithContext(context)
                            }
                        }
                        
                        
                    }
                }
            }
            
        }
        
        
        private fun refreshCurrentUserCoroutine(context: Context?, continuation: Continuation<Boolean>) {
            // Fetches the stored user from the server; a missing user or a failed fetch (such as
            // an invalid session) answers false.
            val user = User.getCurrentUser() ?: return continuation.resume(false)
            try {
                // fetch blocks until the server answers; this function is reached only through
                // scope.launch, so the wait happens on the Default pool. Only after the fetch
                // succeeds is the mirror refreshed and true returned.
                user.fetch()
                updateMyKmmUser()
                continuation.resume(true)
            } catch (e: Throwable) {
                // Any failure, including errors not derived from Exception, is reported to
                // invokeFirebaseErrorCallback before answering false, so the suspended caller is
                // resumed on every path here.
                KmmCommonUtil.invokeFirebaseErrorCallback(e)
                continuation.resume(false)
            }
        }

        /**
         * Keeps the location save as a named suspend step; it passes everything to updateUserInfo
         * unchanged, including its error handling.
         */
        private suspend fun updateUserLocationCoroutine(context: Context, keys: List<String>, values: List<Any>) =
            updateUserInfo(context, keys, values)

        /**
         * Returns the image-setting work as a lambda for runOnMainThread; its Unit argument is
         * ignored.
         */
        private fun setProfileImageRunnable(user: Any?, imageView: CircleImageView, context: Context?): (Unit) -> Unit = {
            val url = when (user) {
                is User -> user.profileImageURL
                is KmmUser -> user.getProfileImageUrl(isNEXON())
                else -> null
            }
            when (url) {
                // A null URL shows the white placeholder, and the exact value thinker_app_icon
                // maps to a bundled drawable instead of being loaded; any other string goes to
                // ImageLoader.
                null -> imageView.imageView.setImageResource(R.drawable.mtk_app_ic_img_profile_placeholder_white)
                "thinker_app_icon" -> imageView.imageView.setImageResource(R.drawable.thinker_app_icon)
                else -> ImageLoader.get(getFinalContext(context)).load(url, imageView.imageView)
            }
        }

        // Opens the app's store page so the user can update.
        private fun showAppUpdateConfirm(context: Context): () -> Unit = {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        // The service is down for maintenance: confirming closes the app.
        private fun showMaintenanceNoticeConfirm(): () -> Unit = {
            (App.appContext as? App)?.topActivity?.finishAffinity()
        }

        /**
         * isDEBUG and isStaging both answer false here; showAppUpdatePopup skips its check when
         * either is true.
         */
        fun isDEBUG(): Boolean = false
        
        fun isStaging(): Boolean = false
    }
    
}
