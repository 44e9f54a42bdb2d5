/*
 * Shows a consent popup built from a JSON string carried in the fragment arguments, sends the
 * user's choice, and reports the outcome through callbacks. newInstance stores the theme and the
 * raw JSON, and onCreate parses it into userConsentResultSet, which activityCreated and the click
 * handler both read afterwards. A button tap shows a progress overlay, waits on
 * NUIOperate.setUserConsentState on the main dispatcher, hides the overlay, runs the success or
 * failure callback and dismisses. Padding, maximum content height and title margin switch between
 * portrait and other values, both at setup and on every configuration change.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiUserConsentViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NUIUserConsentDialog: NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    companion object {
        const val TAG = "NUIUserConsentDialog"

        private const val KEY_CONSENT_POPUP_INFO = "consentPopupInfo"
        /**
         * Compared against button_type as a string, so any other value, including null, gives the
         * two-button layout.
         */
        private const val BUTTON_TYPE_SINGLE = "1"
        fun newInstance(activity: Activity, consentPopupInfo: String): NUIUserConsentDialog {
            val fragment = NUIUserConsentDialog()

            Bundle().apply {
                // The JSON is only stored here and is parsed later in onCreate.
                putInt("android:theme", getToyDefaultTheme(activity))
                putString(KEY_CONSENT_POPUP_INFO, consentPopupInfo)
            }.also {
                fragment.arguments = it
            }

            return fragment
        }
    }

    /**
     * Set in onCreate; reading it before then throws.
     */
    private lateinit var userConsentResultSet: NXPGetConsentPopupResponse.ResultSet

    /**
     * Starts hidden and fills its parent, so when shown it covers the whole popup.
     */
    override val progressView by lazy {
        NUIProgressBar(activity).also {
            it.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.visibility = View.GONE
        }
    }

    /**
     * Gets agreementStatus.value and agreedAt, with a null agreedAt passed as an empty string; a
     * null callback is simply skipped.
     */
    var userConsentStateCallback: ((Int, String) -> Unit)? = null
    var failedCallback: ((NUIError) -> Unit)? = null


    /**
     * Adding the progress view here makes the overlay part of the root before createView hands
     * that root out.
     */
    private val binding: NuiUserConsentViewBinding by lazy {
        NuiUserConsentViewBinding.inflate(LayoutInflater.from(activity), null, false).also {
            (it.root as ViewGroup).addView(progressView)
        }
    }

    private val clickListener = object :NUIClickListener(){
        override fun onSwallowClick(view: View) {
            // Taps are ignored while the overlay is showing.
            if (isShowingProgress()) return

            CoroutineScope(Dispatchers.Main).launch {
                // Only btnPositive counts as consent; btnNegative or any other view sends false.
                val confirmed = view.id == R.id.btnPositive
                showProgress()
                // A null placement_code is sent as an empty string.
                val result = NUIOperate.setUserConsentState(userConsentResultSet.placement_code ?: "", confirmed)

                hideProgress()
                result.onSuccess {
                    userConsentStateCallback?.invoke(it.result.agreementStatus.value, it.result.agreedAt ?: "")
                    dismiss()
                }
                result.onFailure {
                    failedCallback?.invoke(NUIOperate.getUserConsentStateErrorResult(applicationContext, (it as NXPError)))
                    // The dialog closes on failure as well, after the error callback.
                    dismiss()
                }
            }
        }
    }
    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key parses "{}" instead, and a null parse result throws because of the !!
        // assertion.
        userConsentResultSet =  NXPJsonUtil.fromObject(arguments.getString(KEY_CONSENT_POPUP_INFO, "{}"), NXPGetConsentPopupResponse.ResultSet::class.java)!!
    }

    @Override
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return binding.root
    }

    @Override
    override fun activityCreated() {
        binding.let {
            it.consentPopupResultSet = userConsentResultSet
            it.onClickListener = clickListener
            // Single type hides the negative button and labels the positive one with
            // single_button_name; otherwise it uses confirm_button_name. A null name leaves an
            // empty label.
            if (userConsentResultSet.button_type == BUTTON_TYPE_SINGLE) {
                binding.btnNegative.visibility = View.GONE
                binding.btnPositive.text = userConsentResultSet.contents_info?.single_button_name ?: ""
            } else {
                binding.btnPositive.text = userConsentResultSet.contents_info?.confirm_button_name ?: ""
            }
            // onConfigurationChanged only covers later changes, so the current orientation is
            // applied once here.
            setChangedOrientation(resources.configuration.orientation)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setChangedOrientation(newConfig.orientation)
    }

    /**
     * Portrait gets 12dp top and 30dp bottom padding, a 394dp maximum height and a 36dp title
     * margin; any other orientation gets 12, 20, 300 and 24.
     */
    private fun setChangedOrientation(orientation: Int) {
        binding.let {

            // 팝업 내
            it.scrollViewContents.setPadding(
                0,
                12f.dpToPx().toInt(),
                0,
                (if (orientation == Configuration.ORIENTATION_PORTRAIT) 30f.dpToPx() else 20f.dpToPx()).toInt()
            )
            // 팝업 내용 부분 크기
            it.scrollViewContents.layoutParams = (it.scrollViewContents.layoutParams as ConstraintLayout.LayoutParams).apply {
                // Assigning layoutParams back is what makes the view lay out again with the new
                // maximum height.
                matchConstraintMaxHeight = (if (orientation == Configuration.ORIENTATION_PORTRAIT) 394f.dpToPx() else 300f.dpToPx()).toInt()
            }
            // 제목
            it.tvTitle.layoutParams = (it.tvTitle.layoutParams as ConstraintLayout.LayoutParams)
                .apply { topMargin = (if (orientation == Configuration.ORIENTATION_PORTRAIT) 36f else 24f).dpToPx().toInt() }
        }
    }
}
