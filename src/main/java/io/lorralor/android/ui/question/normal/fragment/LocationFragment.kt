/*
 * Records the user's city, state and country as the answer to a location question. The location
 * comes from one of three places: the saved answer map, a reverse-geocoded copy of the current
 * user's stored location, or a fresh fix fetched after the coarse-location permission is granted
 * from the update button. setLocationToView is the single place that fills the text views, records
 * currentViewType and writes this question's answer entry. validate then builds the final answer
 * from the displayed city text plus a country name, geocoding the stored user location when no
 * name is cached. While isFinding is true the update button ignores taps and its icon spins.
 */
package io.lorralor.android.ui.question.normal.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import butterknife.BindView
import butterknife.OnClick

import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.normal.TedPermission

import io.lorralor.android.R
import io.lorralor.android.model.ParentQuestion
import io.lorralor.android.model.User
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.LocationHelper
import io.lorralor.android.util.PermissionUtil
import io.lorralor.android.util.QuestionUtil
import io.lorralor.android.util.UIHelper
import io.lorralor.android.util.Util

import java.io.IOException
import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import org.json.JSONException

class LocationFragment: BaseQuestionFragment() {

    /**
     * Set by setLocationToView; validate refuses the answer only in the UNKNOWN state.
     */
    enum class ViewType{
        NOT_SET, SET, UNKNOWN
    }

    @BindView(R.id.questionContent) @JvmField var questionContent: TextView? = null
    @BindView(R.id.attachedImage) @JvmField var attachedImage: ImageView? = null
    @BindView(R.id.locationIcon) @JvmField var locationIcon: ImageView? = null
    @BindView(R.id.locationUpdate) @JvmField var locationUpdate: LinearLayout? = null
    @BindView(R.id.locationUpdateIcon) @JvmField var locationUpdateIcon: ImageView? = null
    @BindView(R.id.locationUpdateText) @JvmField var locationUpdateText: TextView? = null
    @BindView(R.id.city) @JvmField var city: TextView? = null
    @BindView(R.id.country) @JvmField var country: TextView? = null

    /**
     * Built in onActivityCreated as a full turn about the icon's centre every 500 ms, repeating
     * until clearAnimation is called.
     */
    var rotateAnimation: RotateAnimation? = null
    /**
     * Created anew on each permission grant; updates are stopped in its first callback and again
     * in onDestroyView.
     */
    var locationHelper: LocationHelper? = null
    /**
     * True from permission grant until the first location arrives; onLocationUpdate uses it to
     * block overlapping requests.
     */
    var isFinding = false

    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    private var currentViewType: ViewType? = null

    /**
     * Country name from Util.getCountryNameFromCountryCode for the last geocoded country code;
     * validate stores it in preference to the displayed country text, and geocodes again only
     * while it is null.
     */
    private var lastCountryNameAsEnglish: String? = null

    companion object{
        @JvmStatic
        fun getInstance(questionType: Int, question: ParentQuestion?, answerMap: HashMap<String, ArrayList<Any>>?): LocationFragment{
            val locationFragment = LocationFragment()
            val bundle = Bundle()
            bundle.putInt("question_type", questionType)
            bundle.putSerializable("question", question)
            bundle.putSerializable("answerMap", answerMap)
            locationFragment.arguments = bundle
            return locationFragment
        }
    }

    /**
     * Unless the state is UNKNOWN, replaces this question's answer with a one-element list holding
     * a map with optional "country", "city" and "state" keys, then returns true.
     */
    override fun validate(): Boolean {
        if(currentViewType == ViewType.UNKNOWN){
            return false
        } else {
            val list = ArrayList<Any>()
            val map = HashMap<String, String>()

            if(lastCountryNameAsEnglish != null)
                map["country"] = lastCountryNameAsEnglish!!
            else {
                // Reached only when no country name is cached; a successful lookup fills the
                // cache, so later calls skip geocoding.
                val lastLocation = User.getCurrentUser().getLocation()
                if(lastLocation != null){
                    val location = Location("")
                    location.latitude = User.getCurrentUser().location!!.latitude
                    location.longitude = User.getCurrentUser().location!!.longitude
                    // The `!!` throws a `NullPointerException` when no address is returned. As in
                    // `processUserLocationToView`, it and geocoding errors are caught, and the
                    // country is then left out.
                    try {
                        val addressResponse = Util.getAddress(context, lastLocation.latitude, lastLocation.longitude)!!
                        val countryCode = addressResponse["countryCode"]
                        lastCountryNameAsEnglish = Util.getCountryNameFromCountryCode(context, countryCode)
                        lastCountryNameAsEnglish?.let { map["country"] = it }
                    } catch (exception: IOException) {
                    } catch (exception: NullPointerException) {
                    } catch (exception: JSONException) {
                        exception.printStackTrace()
                    }
                }

            }

            // The city view holds "city, state" when both are known. For example, "Austin, Texas"
            // splits into city "Austin" and state "Texas". With more parts, as in "A, B, C", only
            // "A" and "B" are kept. Text without ", " is stored whole as the city.
            var txt = city?.text?.toString()
            if(txt != null && txt.contains(", ")){
                val txtCat = txt.split(", ").toTypedArray()
                map["city"] = txtCat[0]
                map["state"] = txtCat[1]

            } else if(txt != null){
                map["city"] = txt
            }
            list.add(map)
            // Overwrites any earlier entry for this question, including the "" placeholder written
            // by setLocationToView.
            answerMap[question!!.objectId] = list
            return true
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        QuestionUtil.setQuestionDescription(questionContent, question)


        // A pivot of 0.5 relative to self rotates the icon around its own centre.
        rotateAnimation =  RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation!!.interpolator = LinearInterpolator()
        rotateAnimation!!.duration = 500
        rotateAnimation!!.repeatCount = Animation.INFINITE

    }

    /**
     * Restores a saved answer when one exists. Otherwise it geocodes the user's stored location,
     * or shows UNKNOWN when there is none.
     */
    override fun init(savedAnswer: ArrayList<Any>?) {
        super.init(savedAnswer)

        // Null when the question, its objectId or the answer map is null, which sends control to
        // the stored-location branch.
        var savedAnswerMaps  = question?.objectId?.let { answerMap?.get(it) }
        UIHelper.setAttachedImageInQuestion(activity, question, attachedImage)


        if(savedAnswerMaps != null && savedAnswerMaps.size > 0) {
            var city: String? = null
            var state: String? = null
            var country: String? = null
            try {
                // The cast fails when element 0 is not a map, such as the "" placeholder written
                // for `NOT_SET` or `UNKNOWN`. The view then shows `UNKNOWN`, as it did when the
                // placeholder was written.
                var answerMap = savedAnswerMaps[0] as HashMap<String, String>
                city = answerMap["city"]
                country = answerMap["country"]
                state = answerMap["state"]

            } catch (exception: Exception) {
                exception.printStackTrace()
                setLocationToView(null, null, null, ViewType.UNKNOWN)
                return
            }

            // Showing the restored values as SET also calls validate, which rebuilds the answer
            // entry from the displayed text.
            setLocationToView(city,
                country,
                state,
                ViewType.SET)

        } else {

            val currentUser = User.getCurrentUser()
            if(  currentUser != null &&  currentUser.location != null  ) {
                processUserLocationToView(null)
            } else {
                setLocationToView(null, null, null, ViewType.UNKNOWN)
            }
        }
    }

    /**
     * Uses the given location, or else the current user's stored coordinates, and reverse-geocodes
     * them with Util.getAddress, reading the "city", "state", "country" and "countryCode" keys. A
     * null result hits the `!!` and is caught as a NullPointerException. That case, I/O errors and
     * JSON errors all end in the UNKNOWN view.
     */
    fun processUserLocationToView(givenLocation : Location?){
        var location = givenLocation
        if(location == null) {
            if (User.getCurrentUser().getLocation() != null) {
                val lastLocation = User.getCurrentUser().getLocation()
                // Only latitude and longitude are copied; the provider label does not affect the
                // geocoding call.
                val tempLocation = Location(LocationManager.NETWORK_PROVIDER)
                tempLocation.latitude = lastLocation!!.latitude
                tempLocation.longitude = lastLocation.longitude
                location = tempLocation
            } else
                location = null
        }
        if(location != null) {
            try {
                val addressResponse = Util.getAddress(
                    context,
                    location!!.latitude,
                    location!!.longitude
                )!!
                val countryCode = addressResponse["countryCode"]
                val country = addressResponse["country"]
                this.lastCountryNameAsEnglish =
                    Util.getCountryNameFromCountryCode(context, countryCode)
                setLocationToView(
                    addressResponse["city"],
                    country,
                    addressResponse["state"],
                    ViewType.SET
                )

            } catch (exception: IOException) {
                setLocationToView(null, null, null, ViewType.UNKNOWN)
            } catch (exception: NullPointerException) {
                setLocationToView(null, null, null, ViewType.UNKNOWN)

            } catch (exception: JSONException) {
                setLocationToView(null, null, null, ViewType.UNKNOWN)
                exception.printStackTrace()
            }

        } else {
            setLocationToView(null, null, null, ViewType.UNKNOWN)
        }
    }

    /**
     * Does its work inside io.lorralor.sdk.common.util.Util.runOnMainThread so it can be called
     * from the permission and location callbacks. Enabled means clickable, spinner stopped,
     * progress icon hidden and an uppercase update label. Disabled means not clickable, spinner
     * running and the progress icon shown at 34% alpha.
     */
    fun setLocationUpdateButtonStatus(isEnabled : Boolean){
        io.lorralor.sdk.common.util.Util.runOnMainThread {
            if (isEnabled) {
                locationUpdate?.isEnabled = true
                locationIcon?.background =
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.bg_deep_sky_blue_oval
                    )
                locationUpdateIcon?.clearAnimation()
                locationIcon?.visibility = View.GONE
                locationUpdate?.background =
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.deep_sky_blue_rounded_border_button_for_location_update
                    )
                locationUpdateIcon?.setAlpha(1.0f)
                locationUpdateText?.setTextColor(
                    getResources().getColor(
                        R.color.mtk_common_deep_sky_blue
                        , context?.theme
                    )
                )
                locationUpdateText?.text =
                    getString(R.string.common_text_update).uppercase()

            } else {
                locationUpdate?.isEnabled = false
                locationUpdateIcon?.startAnimation(rotateAnimation)
                locationIcon?.visibility = View.VISIBLE
                locationUpdate?.background =
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.pale_grey_two_rounded_border_button_for_location_updating
                    )
                locationIcon?.alpha = 0.34f
                locationUpdateText?.setTextColor(getResources().getColor(R.color.mtk_common_pale_grey_two, context?.theme))
            }
        }
    }

    /**
     * The single writer of currentViewType and the displayed location. NOT_SET and UNKNOWN put a
     * one-element [""] placeholder in the answer map, which init's cast later rejects. SET leaves
     * the answer to validate.
     */
    @SuppressLint("SetTextI18n")
    private fun setLocationToView(cityParam: String?, countryParam: String?, stateParam: String?, viewType: ViewType){


        if(viewType == ViewType.NOT_SET){
            currentViewType = ViewType.NOT_SET
            setLocationUpdateButtonStatus(true)
            if(stateParam != null)
                city!!.text = cityParam + ", " + stateParam
            else
                city!!.text = cityParam
            city!!.setTextColor(resources.getColor(R.color.mtk_common_charcoal_grey, context?.theme))
            country!!.text = countryParam
            country!!.setTextColor(getResources().getColor(R.color.charcoal_grey_87, context?.theme))
            val list = ArrayList<Any>()
            list.add("")
            answerMap!![question!!.objectId] = list
        } else if(viewType == ViewType.SET){
            currentViewType = ViewType.SET
            // Chooses the city line from whichever parts exist. For example, city null with state
            // "Texas" shows "Texas", both present shows "Austin, Texas", and neither shows an
            // empty line.
            var cityText = cityParam ?: ""
            var countryText = ""
            if (cityParam != null && stateParam == null)
                cityText = cityParam!!
            else if (stateParam != null && cityParam == null)
                cityText = stateParam!!
            else if (cityParam != null && stateParam != null)
                cityText = cityParam!! + ", " + stateParam!!
            city!!.text = cityText
            city!!.setTextColor(resources.getColor(R.color.mtk_common_charcoal_grey, context?.theme))
            countryText = countryParam ?: ""
            country!!.text = countryText
            country!!.setTextColor(getResources().getColor(R.color.charcoal_grey_87, context?.theme))
            setLocationUpdateButtonStatus(true)
            // Writes the just-displayed location into the answer map right away, so it replaces
            // any earlier placeholder without waiting for the next validation.
            validate()

        } else if(viewType == ViewType.UNKNOWN) {
            currentViewType = ViewType.UNKNOWN
            setLocationUpdateButtonStatus(true)
            // The UNKNOWN state labels the button as getting a location instead of updating one.
            locationUpdateText!!.text = getString(R.string.common_text_get_location)
            city!!.text = getString(R.string.common_text_unknown)
            city!!.setTextColor(getResources().getColor(R.color.charcoal_grey_54, context?.theme))
            country!!.text = getString(R.string.common_text_no_location)
            country!!.setTextColor(getResources().getColor(R.color.charcoal_grey_54, context?.theme))
            val list = ArrayList<Any>()
            list.add("")
            answerMap!![question!!.objectId] = list
        }
    }

    /**
     * TedPermission shows the rationale dialog, and on denial a dialog offering the settings
     * screen. The result goes to listener.
     */
    private fun requestLocationPermission() {

        TedPermission.create()
            .setPermissionListener(listener)
            .setPermissions(*perms)
            .setRationaleTitle(R.string.common_text_permissions_required)
            .setRationaleMessage(PermissionUtil.getRationaleMessage(requireContext(), perms.toList()))
            .setRationaleConfirmText(R.string.common_text_ok)
            .setDeniedTitle(R.string.common_text_permissions_required)
            .setDeniedMessage(R.string.common_msg_allow_access_following)
            .setDeniedCloseButtonText(R.string.common_text_do_not_allow)
            .setGotoSettingButtonText(R.string.common_text_ok)
            .check()
    }

    private val listener = object : PermissionListener {

        override fun onPermissionGranted() {
                setLocationUpdateButtonStatus(false)
                isFinding = true

                // The callback re-enables the button and clears isFinding. It then saves the fix
                // to the user with KotlinUtils.updateUserLocation, geocodes and displays it, and
                // stops updates so only the first fix is used.
                locationHelper = LocationHelper(activity) { location ->
                    locationUpdate!!.isEnabled = true
                    isFinding = false
                    setLocationUpdateButtonStatus(true)
                    locationUpdateText?.text =
                        getString(R.string.common_text_update).uppercase()
                    KotlinUtils.updateUserLocation(requireContext(), location)
                    processUserLocationToView(location)
                    locationHelper?.stopLocationUpdate()
                }
                locationHelper?.getLocation()
        }

        override fun onPermissionDenied(deniedPermissions: MutableList<String>) {
            // The button was only disabled on grant, so after a denial the only thing to undo is
            // the icon animation.
            locationUpdateIcon?.clearAnimation()
        }
    }

    /**
     * Only coarse location is requested; the city-level address needs no finer fix.
     */
    private val perms = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Stops pending location updates so the callback does not update this fragment's views after
     * they are gone. isFinding is reset so a recreated view can start a new request.
     */
    override fun onDestroyView() {
        locationHelper?.stopLocationUpdate()
        isFinding = false
        super.onDestroyView()
    }

    @OnClick(R.id.locationUpdate)
    fun onLocationUpdate(view: View?){
        // Taps are ignored while a location request is in progress.
        if(!isFinding) {
            requestLocationPermission()
        }
    }
}
