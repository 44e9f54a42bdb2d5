/*
 * Shows the signed-in user's city and country and lets them refresh it from the device's position.
 * On create, a geo point stored on the user is copied into a Location, passed to the data manager,
 * and reverse-geocoded once the user record is refetched; without a stored point the screen shows
 * the unknown labels. Tapping the update row shows a loading indicator and asks for coarse
 * location permission. On grant, a LocationHelper is started whose callback geocodes each fix and
 * renders it through setLocationToView, the one method that writes the two labels.
 */
package io.lorralor.android.ui.menu.profile

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.normal.TedPermission
import com.parse.GetCallback
import com.parse.ParseGeoPoint

import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.manager.MTKDataManager
import io.lorralor.android.model.User
import io.lorralor.android.ui.question.normal.fragment.LocationFragment
import io.lorralor.android.util.LocationHelper
import io.lorralor.android.util.PermissionUtil
import io.lorralor.android.util.Util
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocationActivity : BaseActivity() {

    @BindView(R.id.tvCity) @JvmField var tvCity: TextView? = null
    @BindView(R.id.tvCountry) @JvmField var tvCountry: TextView? = null
    @BindView(R.id.llLocationUpdate) @JvmField var llLocationUpdate: MTKRoundCornerLayout? = null
    @BindView(R.id.ivLocation) @JvmField var ivLocation: MTKRoundImageButton? = null
    private var rotateAnimation: RotateAnimation? = null
    /**
     * Holds the helper created by the latest permission grant; each grant replaces it, and
     * onDestroy reads it to stop updates.
     */
    var locationHelper: LocationHelper? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location)
        ButterKnife.bind(this)
        saveCurrentActivity(this)

        // locationUpdateListener is a property, so its initializer has already run when onCreate
        // is called even though it is declared further down.
        llLocationUpdate!!.setOnClickListener(locationUpdateListener)

        if(User.getCurrentUser()?.location != null) {
            val location: ParseGeoPoint = User.getCurrentUser().location
            // Copies the stored latitude and longitude into a Location, the type that
            // handleLocationInfo and getAddress take; the provider name is only a label here.
            val _location = Location(LocationManager.NETWORK_PROVIDER)
            _location.latitude = location.latitude
            _location.longitude = location.longitude
            scope.launch {
                MTKDataManager.Shared.handleLocationInfo(_location, this@LocationActivity)
                // The callback ignores both the fetched object and the error, and geocodes the
                // coordinates read before the fetch, so the address is resolved whether or not the
                // fetch succeeded.
                User.getCurrentUser().fetchInBackground(GetCallback<User> { `object`, e ->
                    val addressMap: Map<String, String?>? = Util.getAddress(this@LocationActivity, _location.latitude, _location.longitude)
                    if(addressMap != null) {
                        setLocationToView(addressMap["city"], addressMap["country"], addressMap["state"], LocationFragment.ViewType.SET)
                    }
                })
            }
        } else {
            // UNKNOWN ignores the three text arguments and shows fixed strings instead.
            setLocationToView(null, null, null, LocationFragment.ViewType.UNKNOWN)
        }

        // One full turn about the view's own centre every 500 ms at constant speed, repeating
        // until cancelled.
        rotateAnimation = RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation!!.interpolator = LinearInterpolator()
        rotateAnimation!!.duration = 500
        rotateAnimation!!.repeatCount = Animation.INFINITE
    }

    /**
     * The label views are dereferenced with !!, so this must run after ButterKnife.bind. NOT_SET
     * and UNKNOWN also reattach the update listener; SET does not.
     */
    fun setLocationToView(cityParam: String?, countryParam: String?, stateParam: String?, viewType: LocationFragment.ViewType) {
        var city = cityParam
        if(viewType == LocationFragment.ViewType.NOT_SET) {
            // Merge city and state into a single label
            if (city == null || stateParam != null) {
                // With no city and state "Bavaria" the label becomes "Bavaria"; with neither value
                // it is an empty string; a city with no state skips this block and is shown
                // unchanged.
                if (stateParam != null && city == null) {
                    city = stateParam
                } else if (city != null && stateParam != null) {
                    city += ", $stateParam"
                } else {
                    city = ""
                }
            }
            tvCity!!.text = city
            tvCountry!!.text = countryParam
            llLocationUpdate!!.setOnClickListener(locationUpdateListener)
        } else if(viewType == LocationFragment.ViewType.SET) {
            if (city == null || stateParam != null) {
                if (stateParam != null && city == null) {
                    city = stateParam
                } else if (city != null && stateParam != null) {
                    // Unlike NOT_SET, an equal city and state are not repeated: "Berlin" and
                    // "Berlin" gives "Berlin", while "Lyon" and "Auvergne" gives "Lyon, Auvergne".
                    if(city != stateParam) {
                        city += ", $stateParam"
                    }
                } else {
                    city = ""
                }
            }
            tvCity!!.text = city
            tvCountry!!.text = countryParam
        } else if(viewType == LocationFragment.ViewType.UNKNOWN) {
            tvCity!!.text = getString(R.string.common_text_unknown)
            tvCountry!!.text = getString(R.string.common_text_no_location)
            llLocationUpdate!!.setOnClickListener(locationUpdateListener)
        }
    }

    /**
     * The indicator is shown again on grant and is hidden from the helper callback.
     */
    private val locationUpdateListener = View.OnClickListener {
        llLocationUpdate?.showLoadingIndicator()
        requestLocationPermission()
    }

    /**
     * Only coarse location is requested; the same list also builds the rationale message.
     */
    private val perms = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * TedPermission shows the rationale dialog before asking and, after a denial, a dialog with a
     * button to open settings; the outcome is delivered to listener.
     */
    private fun requestLocationPermission() {
        val permissionListener = listener
        TedPermission.create()
                .setPermissionListener(permissionListener)
                .setPermissions(*perms)
                .setRationaleTitle(R.string.common_text_permissions_required)
                .setRationaleMessage(PermissionUtil.getRationaleMessage(this, perms.toList()))
                .setRationaleConfirmText(R.string.common_text_ok)
                .setDeniedTitle(R.string.common_text_permissions_required)
                .setDeniedMessage(R.string.common_msg_allow_access_following)
                .setDeniedCloseButtonText(R.string.common_text_do_not_allow)
                .setGotoSettingButtonText(R.string.common_text_ok)
                .check()
    }

    private val listener = object : PermissionListener {
        override fun onPermissionGranted() {
            // View changes in this listener go through runOnUiThread so they run on the main
            // thread whichever thread calls back.
            runOnUiThread {
                llLocationUpdate?.showLoadingIndicator()
            }

            // The callback may fire more than once. Updates are stopped once an address has been
            // resolved and shown, when a newer request replaces them, or when the screen is destroyed.
            locationHelper?.stopLocationUpdate()
            // Each fix first hides the indicator; a non-null fix is geocoded in scope, while a
            // null fix only shows a generic error toast and leaves updates running.
            locationHelper = LocationHelper(this@LocationActivity) { location: Location? ->
                runOnUiThread {
                    llLocationUpdate?.hideLoadingIndicator()
                }

                location?.let {
                    scope.launch {
                        MTKDataManager.Shared.handleLocationInfo(it, this@LocationActivity)
                        val addressMap: Map<String, String?>? = Util.getAddress(this@LocationActivity, it.latitude, it.longitude)
                        if (addressMap != null) {
                            // The labels and helper are touched on Dispatchers.Main; when
                            // getAddress returns null nothing is shown and further fixes keep
                            // arriving.
                            withContext(Dispatchers.Main) {
                                setLocationToView(addressMap["city"], addressMap["country"], addressMap["state"], LocationFragment.ViewType.SET)
                                // Updates end after the first fix that resolves to an address.
                                locationHelper!!.stopLocationUpdate()
                                llLocationUpdate?.hideLoadingIndicator()
                            }
                        }
                    }
                } ?: run {
                    io.lorralor.sdk.common.util.Util.showToastMessage(this@LocationActivity, this@LocationActivity.getString(R.string.common_msg_unexpected_error), true)
                }
            }
            // Updates start only after the field holds the new helper, so the callback above can
            // reach it through locationHelper.
            locationHelper?.getLocation()
        }

        // A denial is handled only by TedPermission's own denied dialog; nothing is done here.
        override fun onPermissionDenied(deniedPermissions: List<String>) {}
    }

    override fun onDestroy() {
        // Ends the latest helper's updates before the superclass teardown runs.
        locationHelper?.stopLocationUpdate()
        super.onDestroy()
    }

}
