/*
 * Runs the sign-up permission steps as two instances of one activity. The first, with settingsType
 * 0, asks for push notifications and then relaunches itself with settingsType 1 to ask for
 * location, carrying existProfileImage and allowPushNotification forward as intent extras. In the
 * location step, the permission result leads to reading a last-known location or waiting for one
 * fix. The location is handed to MTKDataManager, and the icon animates before moving on. Denial,
 * failure to get a location, and a received location all end in finalizeAccountSetup followed by
 * startMainActivity, which reports the three allow flags to analytics.
 */
package io.lorralor.android.ui.login

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.normal.TedPermission
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.custom.widget.LorralorTextView
import io.lorralor.android.manager.AnalyticsManager
import io.lorralor.android.manager.MTKDataManager
import io.lorralor.android.model.User
import io.lorralor.android.ui.main.MainActivity
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.PermissionUtil
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmParseCloud
import kotlinx.coroutines.launch

class PushAndLocationSettingsActivity : BaseActivity() {
    @BindView(R.id.tv_title)
    @JvmField
    var tvTitle: LorralorTextView? = null
    @BindView(R.id.tv_intro)
    @JvmField
    var tvIntro: LorralorTextView? = null
    @BindView(R.id.btn_skip_button)
    @JvmField
    var btnSkipButton: Button? = null
    @BindView(R.id.btn_accept_button)
    @JvmField
    var btnAcceptButton: Button? = null
    @BindView(R.id.iv_settings_icon)
    @JvmField
    var ivSettingsIcon: ImageView? = null

    /**
     * Any value other than 0 or 1 leaves the layout's default texts in place and makes both
     * buttons do nothing.
     */
    private var settingsType = 0 // 0 = push notification 1 = location

    /**
     * These three flags are only read by startMainActivity, which passes them to analytics; the
     * first two arrive through the intent.
     */
    private var existProfileImage: Boolean = false
    private var allowPushNotification: Boolean = false
    /**
     * Set true only inside getLocationManager, so it means the granted path was reached, not that
     * a location was actually obtained.
     */
    private var allowLocation: Boolean = false

    private var locationManager: LocationManager? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_notification_setting)
        ButterKnife.bind(this)

        saveCurrentActivity(this)

        // Missing extras default to false and 0, so an instance started without them opens on the
        // push notification step.
        existProfileImage = intent.getBooleanExtra("existProfileImage", false)
        allowPushNotification = intent.getBooleanExtra("allowPushNotification", false)
        settingsType = intent.getIntExtra("settingsType", 0)

        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager


        // Only the accept button, title and intro change per step; the skip button keeps its text
        // from the layout.
        if (settingsType == 0) {
            btnAcceptButton!!.text = resources.getString(R.string.common_text_yes_enable_notifications)
            tvTitle!!.text = resources.getString(R.string.common_text_turn_on_notifications)
            tvIntro!!.text = resources.getString(R.string.common_msg_push_notification_setting_request)
        } else if (settingsType == 1) {
            btnAcceptButton!!.text = resources.getString(R.string.common_msg_yes_get_current_location)
            tvTitle!!.text = resources.getString(R.string.common_msg_allow_location)
            tvIntro!!.text = resources.getString(R.string.common_msg_providing_location_information_to_biz)
        }
    }

    /**
     * Skipping push records false and moves to the location step with no animation. Skipping
     * location finalizes the account without any location lookup.
     */
    @OnClick(R.id.btn_skip_button)
    fun onClickSkipButton(view: View) {
        Util.addHaptic(view!!)
        if (settingsType == 0) {
            allowPushNotification = false
            moveOnToLocationActivity(false)
        } else if (settingsType == 1) {


            handleLocationPermissionDenied()
        }
    }

    /**
     * Code 1992 is the push request passed to PermissionUtil.acquireProperPushPermission, and code
     * 1993 is the location request made on API 33 and above.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1992) {
            // A single granted entry (0 is PackageManager.PERMISSION_GRANTED) is enough. The
            // result only chooses whether the transition animates; the next step opens either way,
            // and allowPushNotification keeps the value set by the accept click.
            var granted = false
            for (i in grantResults) {
                if(i == 0) {
                    granted = true
                    break
                }
            }
            moveOnToLocationActivity(granted)
        } else if (requestCode == 1993) {
            // Any non-granted entry counts as denial. An empty grantResults array leaves this
            // false, so that case takes the granted path.
            var permissionDenied = false
            for (i in grantResults) {
                if (i != 0) {
                    permissionDenied = true
                    break
                }
            }
            if (permissionDenied) handleLocationPermissionDenied()
            else handleLocationPermissionGranted()
        }
    }

    @OnClick(R.id.btn_accept_button)
    fun onClickAcceptButton(view: View) {
        Util.addHaptic(view!!)
        if (settingsType == 0) {
            // push notification
            allowPushNotification = true
            // When this returns false, the method stops without moving on; the 1992 branch of
            // onRequestPermissionsResult is the other route to the location step.
            if (!PermissionUtil.acquireProperPushPermission(this, 1992)) return
            moveOnToLocationActivity(true)
        } else if (settingsType == 1) {
            // location
            val sdkInt = Build.VERSION.SDK_INT
            // On API 33 and above, location is asked through the system dialog with code 1993. If
            // permission is already held, this branch finalizes without reading a location, so
            // allowLocation stays false in the analytics call.
            if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                            1993)
                } else {
                    scope.launch {
                        finalizeAccountSetup()
                        startMainActivity()
                    }
                }

            } else {
                // Below API 33, TedPermission handles rationale and denial dialogs, and its result
                // arrives in listener.
                requestLocationPermission()
            }
        }
    }

    /**
     * Starts a new instance in location mode carrying the current flags, and finishes this one.
     * With needAnim, the icon fades out, switches to the enabled ring and fades back in before the
     * switch happens; the intent is captured by the animation listeners.
     */
    private fun moveOnToLocationActivity(needAnim: Boolean) {
        val intent = Intent(this, PushAndLocationSettingsActivity::class.java)
        intent.putExtra("settingsType", 1)
        intent.putExtra("existProfileImage", existProfileImage)
        intent.putExtra("allowPushNotification", allowPushNotification)

        if (needAnim) {
            val anim1 = AnimationUtils.loadAnimation(this@PushAndLocationSettingsActivity, android.R.anim.fade_out)
            anim1.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    val anim2 = AnimationUtils.loadAnimation(this@PushAndLocationSettingsActivity, android.R.anim.fade_in)
                    anim2.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {

                        }

                        override fun onAnimationEnd(animation: Animation) {
                            scope.launch {
                                this@PushAndLocationSettingsActivity.startActivity(intent)
                                this@PushAndLocationSettingsActivity.finish()
                            }

                        }

                        override fun onAnimationRepeat(animation: Animation) {

                        }
                    })
                    ivSettingsIcon?.setBackground(AppCompatResources.getDrawable(this@PushAndLocationSettingsActivity, R.drawable.ring_for_push_and_location_icon_enable))
                    ivSettingsIcon?.startAnimation(anim2)

                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            ivSettingsIcon!!.startAnimation(anim1)


        } else {
            this.startActivity(intent)
            this.finish()
        }
    }

    /**
     * The settingsType guard means a call from the push step does nothing.
     */
    private fun requestLocationPermission() {
        if (settingsType == 1) {
            val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)

            TedPermission.create()
                    .setPermissionListener(listener)
                    .setPermissions(*permissions)
                    .setRationaleTitle(R.string.common_text_permissions_required)
                    .setRationaleMessage(PermissionUtil.getRationaleMessage(this, permissions.toList()))
                    .setRationaleConfirmText(R.string.common_text_ok)
                    .setDeniedTitle(R.string.common_text_permissions_required)
                    .setDeniedMessage(R.string.common_msg_allow_access_following)
                    .setDeniedCloseButtonText(R.string.common_text_do_not_allow)
                    .setGotoSettingButtonText(R.string.common_text_ok)
                    .check()
        }
    }

    /**
     * Used for every failure path as well as real denial, so the account is always finalized and
     * MainActivity opened even without a location.
     */
    private fun handleLocationPermissionDenied() {
        scope.launch {
            finalizeAccountSetup()
            startMainActivity()
        }
    }

    /**
     * A false result means no location was read and no update listener was registered, so the flow
     * continues as if permission were denied.
     */
    private fun handleLocationPermissionGranted() {
        if (!getLocationManager()) {
            handleLocationPermissionDenied()
        }
    }

    /**
     * Returns true once a location is being handled or an update listener is registered, and false
     * otherwise. A cached network fix is tried first, then a cached GPS fix, then live updates.
     * For example, with network disabled and GPS enabled but no cached fix, it registers GPS
     * updates and returns true, leaving the finish to locationListener. Exceptions from the
     * provider calls are printed and fall through to the next option.
     */
    @SuppressLint("MissingPermission")
    private fun getLocationManager(): Boolean {
        if (!isFinishing) {
            io.lorralor.android.util.Util.showProgressBar(this)
        }
        var gpsEnabled = false
        var networkEnabled = false
        allowLocation = true

        try {
            gpsEnabled = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            networkEnabled = locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ?: false
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // Provider flags stay false if their check threw or locationManager is null, which skips
        // the matching lookups.
        if (networkEnabled) {
            try {
                val myLocation = locationManager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                if (myLocation != null) {
                    scope.launch {
                        handleLocationInfoAndFinish(myLocation)
                    }
                    return true
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        if (gpsEnabled) {
            try {
                val myLocation = locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                if (myLocation != null) {
                    scope.launch {
                        handleLocationInfoAndFinish(myLocation)
                    }
                    return true
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // Only one provider is registered; GPS is used only when the network provider is disabled.
        // If locationManager is null, let is skipped and the method falls through to return false.
        if (networkEnabled) {
            try {
                locationManager?.let {
                    it.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, locationListener)
                    return true
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else if (gpsEnabled) {
            try {
                locationManager?.let {
                    it.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, locationListener)
                    return true
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        return false
    }

    /**
     * Maps TedPermission's result onto the same handlers used for request code 1993.
     */
    private val listener = object : PermissionListener {
        override fun onPermissionGranted() {
            handleLocationPermissionGranted()
        }

        override fun onPermissionDenied(deniedPermissions: List<String>) {
            handleLocationPermissionDenied()
        }
    }

    /**
     * Registered with zero minimum time and distance, so the first callback arrives as soon as the
     * provider has a fix.
     */
    private var locationListener: LocationListener = object : LocationListener {
        @SuppressLint("MissingPermission")
        override fun onLocationChanged(location: Location) {
            // Removing updates on the first fix makes sure only one location is handled and the
            // finish sequence runs once.
            locationManager?.removeUpdates(this)
            scope.launch {
                handleLocationInfoAndFinish(location)
            }
        }

        // If the provider turns off while waiting, a toast is shown and the flow continues with a
        // null location so the user is not left on this screen.
        override fun onProviderDisabled(provider: String) {
            Util.showToastMessage(this@PushAndLocationSettingsActivity, resources.getString(R.string.common_msg_unexpected_error), true)
            scope.launch {
                handleLocationInfoAndFinish(null)
            }
        }

        override fun onProviderEnabled(provider: String) {
            // not implemented
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
            // not implemented
        }
    }

    /**
     * The location, possibly null, goes to MTKDataManager first. The fade-out, ring swap and
     * fade-in then run inside runOnUiThread, so the view work happens on the main thread whatever
     * dispatcher the coroutine is using. Account finalization and MainActivity start only when the
     * fade-in ends.
     */
    private suspend fun handleLocationInfoAndFinish(location: Location?) {
        MTKDataManager.Shared.handleLocationInfo(location, this)
        val animationFadeOut = AnimationUtils.loadAnimation(this@PushAndLocationSettingsActivity, android.R.anim.fade_out)
        runOnUiThread {
            animationFadeOut.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    // not implemented
                }

                override fun onAnimationEnd(animation: Animation) {
                    val animationFadeIn = AnimationUtils.loadAnimation(this@PushAndLocationSettingsActivity, android.R.anim.fade_in)
                    animationFadeIn.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            // not implemented
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            scope.launch {
                                finalizeAccountSetup()
                                startMainActivity()
                            }
                        }

                        override fun onAnimationRepeat(animation: Animation) {
                            // not implemented
                        }

                    })
                    ivSettingsIcon?.setBackground(AppCompatResources.getDrawable(this@PushAndLocationSettingsActivity, R.drawable.ring_for_push_and_location_icon_enable))
                    ivSettingsIcon?.startAnimation(animationFadeIn)
                }

                override fun onAnimationRepeat(animation: Animation) {
                    // not implemented
                }
            })
            ivSettingsIcon?.startAnimation(animationFadeOut)
        }

    }

    /**
     * runCatching swallows any exception. The first failing call skips the ones after it; for
     * example, if generateReferralCode throws, no welcome email is sent and basicProfileSetup is
     * not written, yet callers still go on to startMainActivity.
     */
    suspend fun finalizeAccountSetup() {
        runCatching {
            KmmParseCloud.generateReferralCode()
            KmmParseCloud.sendWelcomeEmail()
            basicProfileDone()
        }
    }

    /**
     * Reports the three flags to analytics before handing MainActivity to
     * startActivityByDefaultWithFinish.
     */
    private fun startMainActivity() {
        AnalyticsManager.getInstance(this@PushAndLocationSettingsActivity).doneSingUpProfile(existProfileImage, allowPushNotification, allowLocation)
        io.lorralor.android.util.Util.startActivityByDefaultWithFinish(this@PushAndLocationSettingsActivity, MainActivity::class.java)
    }

    /**
     * Writes nothing when there is no current user. The key and value lists are matched by
     * position, setting basicProfileSetup to true.
     */
    private suspend fun basicProfileDone() {
        User.getCurrentUser()?.let {
            KotlinUtils.updateUserInfo(this,
                    listOf("basicProfileSetup"),
                    listOf(true))
        }
    }

    companion object
}
