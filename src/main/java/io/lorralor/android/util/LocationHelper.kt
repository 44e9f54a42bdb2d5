/*
 * Gets one device location and passes it to the callback. getLocation first tries the last known
 * network fix, then the last known GPS fix. If neither exists, it registers this object for live
 * updates from the network provider, or from GPS when network is off. The first update then
 * unregisters the listener and is delivered. The callback gets null when no provider is enabled or
 * a provider is disabled. locationManager is set only by getLocation, so stopLocationUpdate does
 * nothing before that call.
 */
package io.lorralor.android.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

class LocationHelper @SuppressLint("WrongConstant")
constructor(

        private val context: Context,
        private val callback: (location: Location?) -> Unit
) : LocationListener {
    private var locationManager: LocationManager? = null
    // flag for GPS status
    private var isGPSEnabled = false

    // flag for network status
    private var isNetworkEnabled = false

    private var location: Location? = null

    @SuppressLint("MissingPermission")
    override fun onLocationChanged(location: Location) {
        // Unregistering here makes the request one-shot. With minTime 0 and minDistance 0, the
        // callback would otherwise fire on every update.
        locationManager?.removeUpdates(this)
        this.location = location
        callback(location)
    }

    override fun onStatusChanged(
            provider: String,
            status: Int,
            extras: Bundle
    ) {
        println("$provider$status")
    }

    override fun onProviderEnabled(provider: String) {
        println(provider)
    }

    override fun onProviderDisabled(provider: String) {
        println(provider)
        // This also runs when the provider is disabled while the live-update request is pending,
        // so the caller still gets a result.
        callback(null)
    }

    @SuppressLint("MissingPermission")
    fun getLocation() {
        // If the service is not a LocationManager, this becomes null. Every later check then falls
        // back to false, and the callback receives null.
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

        // 1. network provider를 통해 가장 먼저 last location을 구한다
        try {
            // If this throws, the flag keeps its earlier value, which is false on a first call or
            // the result of a previous getLocation call.
            isNetworkEnabled = locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ?: false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (isNetworkEnabled) {
            try {
                // A stored fix is returned at once with no freshness check, so it may be old.
                location = locationManager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                if (location != null) {
                    callback(location)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 2. GPS provider를 통해 다음으로 last location을 구한다
        try {
            isGPSEnabled = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (isGPSEnabled) {
            try {
                location = locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                if (location != null) {
                    callback(location)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 3. 위 방법들로도 location 구할 수 없을 경우, 사용 가능한 provider에 대해서...
        if (isNetworkEnabled) {
            try {
                locationManager?.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        0 /* minTime */,
                        0f,  /* minDistance */
                        this
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (isGPSEnabled) {
            try {
                locationManager?.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        0 /* minTime */,
                        0f,  /* minDistance */
                        this
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            callback(null)
        }
    }


    @SuppressLint("MissingPermission")
    fun stopLocationUpdate(){
        locationManager?.removeUpdates(this)
    }
}
