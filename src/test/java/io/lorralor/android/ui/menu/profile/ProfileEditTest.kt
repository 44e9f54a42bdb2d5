/*
 * Robolectric tests of the profile screens: editing the screen name, opening the edit screen while
 * signed out, and storing the device's location. The location tests grant coarse location, enable
 * the network provider with a simulated fix at 37.5, 127.0, click the update row, and build the
 * permission library's activity from the intent it started so it can report the grant.
 * SeoulGeocoder is opted into by one test through its Config shadows. The other location test
 * keeps Robolectric's geocoder, which returns no address.
 */
package io.lorralor.android.ui.menu.profile

import android.Manifest
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import android.widget.EditText
import com.gun0912.tedpermission.TedPermissionActivity
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.AppTestSupport
import io.lorralor.android.AppTestSupport.idleUntil
import io.lorralor.android.R
import io.lorralor.android.SignedPackageManager
import io.lorralor.sharedmodule.SharedTestSupport.rest
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/**
 * The profile's info row opens the edit screen; a changed screen name is saved on the server. The location row's update
 * stores the device's location, also where its country cannot be found.
 */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class ProfileEditTest {
    @Test
    fun aChangedScreenNameIsSaved() {
        val userId = AppTestSupport.signIn()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, ProfileActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get()
        profile.findViewById<View>(R.id.normal_info_container).performClick()
        // The info row's click starts the edit screen, whose intent is passed on unchanged.
        val edit = Robolectric.buildActivity(ProfileEditActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        edit.findViewById<EditText>(R.id.screen_name_edit).setText("Renamed Tester")
        edit.findViewById<View>(R.id.save_btn).performClick()
        // The test passes once the server holds the new name; the local user alone is not enough.
        idleUntil { rest("GET", "/parse/users/$userId", null)["screenName"]?.jsonPrimitive?.content == "Renamed Tester" }
    }

    @Test
    fun theEditScreenOpensWithNoUserSignedIn() {
        // No user is signed in. The test passes if building the screen and focusing the e-mail
        // field throw nothing.
        val edit = Robolectric.buildActivity(ProfileEditActivity::class.java).setup().get()
        edit.findViewById<View>(R.id.email_edit).requestFocus()
    }

    @Test
    @Config(shadows = [SignedPackageManager::class, SeoulGeocoder::class])
    fun anUpdatedLocationIsStored() {
        val userId = AppTestSupport.signIn()
        val app = RuntimeEnvironment.getApplication()
        // The grant is made before the click, so the permission activity finds it already in
        // place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).apply {
            setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
            // The fix is at 37.5, 127.0, and the stored latitude is checked against it later.
            simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 37.5; longitude = 127.0 })
        }

        val profile = Robolectric.buildActivity(ProfileActivity::class.java, ProfileActivity.getIntent(app)).setup().get()
        profile.findViewById<View>(R.id.location_container).performClick()
        val location = Robolectric.buildActivity(LocationActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        location.findViewById<View>(R.id.llLocationUpdate).performClick()
        Robolectric.buildActivity(TedPermissionActivity::class.java, shadowOf(app).nextStartedActivity).setup() // finds the permission granted
        // "Seoul" comes from the shadow geocoder's locality.
        idleUntil { location.findViewById<TextView>(R.id.tvCity).text.toString() == "Seoul" }
        idleUntil { rest("GET", "/parse/users/$userId", null)["city"]?.jsonPrimitive?.content == "Seoul" }
        val stored = rest("GET", "/parse/users/$userId", null)
        // A delta of 0.0 demands the exact latitude of the simulated fix.
        assertEquals(37.5, stored["location"]!!.jsonObject["latitude"]!!.jsonPrimitive.double, 0.0)
        // The country is the geocoder address's countryName, not its code.
        assertEquals("South Korea", stored["country"]!!.jsonPrimitive.content)
    }

    @Test
    fun aLocationWhoseCountryIsNotFoundIsStillStored() {
        val userId = AppTestSupport.signIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).apply {
            setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
            simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 37.5; longitude = 127.0 })
        }

        // The location screen is opened directly, without going through the profile.
        val location = Robolectric.buildActivity(LocationActivity::class.java).setup().get()
        location.findViewById<View>(R.id.llLocationUpdate).performClick()
        Robolectric.buildActivity(TedPermissionActivity::class.java, shadowOf(app).nextStartedActivity).setup() // finds the permission granted
        idleUntil { rest("GET", "/parse/users/$userId", null)["location"] != null } // Robolectric's geocoder answers no address, so no country
    }
}

/** The device's geocoder: every place is in Seoul (Robolectric's answers no address). */
@Implements(Geocoder::class)
class SeoulGeocoder {
    /**
     * Every lookup ignores the coordinates and maxResults and returns one fixed address.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.US).apply { locality = "Seoul"; countryCode = "KR"; countryName = "South Korea" })
}
