/*
 * Shows an agreement document in a WebView, collects consent checkboxes, and then either starts
 * the signature screen or, in the phone-auth flow, records consent on the server directly.
 * onCreate reads the launch extras, picks which checkbox rows are visible, and sets
 * signatureRequestCode. It then loads the document either from a URL or as HTML fetched through
 * KmmParseCloud.getCampaignNDA. Each checkbox tap flips a flag and re-evaluates allChecked, and
 * only that result enables the sign button. A SignatureActivity result of OK or 8799 is passed on
 * to the caller before this screen finishes.
 */
package io.lorralor.android.ui.nda

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.parse.ParseObject
import io.lorralor.android.R
import io.lorralor.android.databinding.ActivityNdaBinding
import io.lorralor.android.manager.NEXONAccountManager
import io.lorralor.android.model.User
import io.lorralor.android.ui.nda.signature.SignatureActivity
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.custom.widget.MTKPopupWithInput
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.showSnackBar
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The activity is its own CoroutineScope, so the launch calls in showCustomNDA and
 * showSignatureView use the coroutineContext defined at the end of the class.
 */
class NDAActivity : AppCompatActivity(), View.OnClickListener, CoroutineScope {

    /**
     * Compared with the ndaType extra to choose between loading a page URL and fetching HTML
     * through KmmParseCloud.
     */
    private val NDA_TYPE_STANDARD = "standard"
    private val NDA_TYPE_CUSTOM = "custom"

    private var campaignId: String? = null
    private var ndaType: String? = null
    private var ndaUrl: String? = null
    private var participantId: String? = null
    private var interviewRequestId: String? = null
    private var inviteSettingId: String? = null
    /**
     * Consent flags flipped by the row listeners; allChecked reads them to enable the sign button,
     * and smsADChecked is also sent to the server in the 32239 flow.
     */
    private var ndaChecked = false
    private var pcChecked = false
    private var smsADChecked = false
    private var portraitChecked = false
    /**
     * Set once in onCreate; 32239 makes the button confirm consent without a signature, and any
     * other value is passed to SignatureActivity and decides which boxes allChecked requires.
     */
    private var signatureRequestCode = 0

    lateinit var binding: ActivityNdaBinding
    /**
     * Base server address, prefixed to relative document paths and to the isNEXON page paths.
     */
    private var host: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNdaBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The default result, so any exit that never sets RESULT_OK reports cancellation to the
        // caller.
        setResult(Activity.RESULT_CANCELED)
        host = getString(R.string.server_url)

        val webSettings = binding.ndaWebview.settings
        webSettings.javaScriptEnabled = true
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webSettings.setSupportMultipleWindows(true)

        campaignId = intent.getStringExtra(EXTRA_CAMPAIGN_ID)
        ndaType = intent.getStringExtra(EXTRA_NDA_TYPE)
        ndaUrl = intent.getStringExtra(EXTRA_NDA_URL)
        participantId = intent.getStringExtra(EXTRA_PARTICIPANT_ID)
        interviewRequestId = intent.getStringExtra(EXTRA_INTERVIEW_REQUEST_ID)
        inviteSettingId = intent.getStringExtra(EXTRA_INVITE_SETTING_ID)

        val toolbar: Toolbar = findViewById(R.id.toolbar_internal)
        toolbar.title = resources.getString(R.string.common_text_non_disclosure_agreement)

        // Falls back to 32234 when the extra is missing, which makes that case the default flow.
        val initialRequestCode = intent.getIntExtra(EXTRA_INITIAL_REQUEST_CODE, 32234)
        var ndaText: String? = null
        if (KotlinUtils.isNEXON()) {
            // For example, with host H and code 32235, the page loaded is H/nexon/page/all.
            val nexonPageUrl = "$host/nexon/page/"
            // Each case picks the rows shown, the code later handed to SignatureActivity, and the
            // page suffix; any other code leaves ndaText null.
            when (initialRequestCode) {
                32234 -> {
                    findViewById<View>(R.id.pc_ll).visibility = View.VISIBLE
                    findViewById<View>(R.id.nda_ll).visibility = View.VISIBLE
                    signatureRequestCode = 32238
                    ndaText = nexonPageUrl + "nda"
                }
                32235 -> {
                    findViewById<View>(R.id.nda_ll).visibility = View.VISIBLE
                    findViewById<View>(R.id.pc_ll).visibility = View.VISIBLE
                    findViewById<View>(R.id.portrait_ll).visibility = View.VISIBLE
                    signatureRequestCode = 32237
                    ndaText = nexonPageUrl + "all"
                }
                // phone-auth consent: no signature, the button only confirms
                32236 -> {
                    toolbar.title = resources.getString(R.string.common_text_nexon_private_information_collection)
                    signatureRequestCode = 32239
                    findViewById<View>(R.id.pc_ll).visibility = View.VISIBLE
                    findViewById<View>(R.id.smsAD_ll).visibility = View.VISIBLE
                    ndaText = nexonPageUrl + "phone"
                    binding.btnSign.setText(getString(R.string.common_text_confirm))
                }
            }
            // A custom type ignores ndaText and fetches HTML instead; any other ndaType, including
            // null, loads the page URL.
            if (ndaType == NDA_TYPE_CUSTOM) {
                showCustomNDA()
            } else {
                showStandardNDA(ndaText)
            }
        } else {
            findViewById<View>(R.id.nda_ll).visibility = View.VISIBLE
            signatureRequestCode = 32241
            // Needs ndaUrl and campaignId here. For example, /nda/:projectId/:userId with campaign
            // c1 and user u9 becomes /nda/c1/u9, which then gets host prefixed because it lacks
            // http.
            ndaText = ndaUrl!!.replace(":projectId", campaignId!!).replace(":userId", User.getCurrentUser().objectId)
            if (!ndaText.contains("http")) {
                ndaText = "$host$ndaText"
            }
            // In this branch, an ndaType that matches neither constant loads nothing.
            if (ndaType == NDA_TYPE_STANDARD) {
                showStandardNDA(ndaText)
            } else if (ndaType == NDA_TYPE_CUSTOM) {
                showCustomNDA()
            }
        }

        // Starts disabled; only updateConfirmButtonStatus enables it, once allChecked holds.
        binding.btnSign.isEnabled = false
        binding.btnSign.setOnClickListener {
            this@NDAActivity.showSignatureView(it)
        }
        binding.ndaLl.setOnClickListener {
            ndaChecked = !ndaChecked
            updateCheckMark(findViewById<ImageView>(R.id.checkbox_nda), ndaChecked)
        }
        binding.pcLl.setOnClickListener {
            pcChecked = !pcChecked
            updateCheckMark(findViewById<ImageView>(R.id.checkbox_pc), pcChecked)
        }
        binding.portraitLl.setOnClickListener {
            portraitChecked = !portraitChecked
            updateCheckMark(findViewById<ImageView>(R.id.checkbox_portrait), portraitChecked)
        }
        binding.smsADLl.setOnClickListener {
            smsADChecked = !smsADChecked
            updateCheckMark(findViewById<ImageView>(R.id.checkbox_smsAD), smsADChecked)
        }
    }

    /**
     * The URL must be non-null.
     */
    private fun showStandardNDA(ndaText: String?) = binding.ndaWebview.loadUrl(ndaText!!)

    /**
     * Shows a toolbar spinner and fetches the campaign's HTML in a coroutine, then loads it on the
     * main thread with a null base URL. Errors go to invokeFirebaseErrorCallback, and the spinner
     * is hidden after both success and failure. If NDA or NDAString is null, the WebView stays
     * empty.
     */
    private fun showCustomNDA() {
        binding.toolbarL.showLoadingOnNavigationBar()
        launch {
            try {
                KmmParseCloud.getCampaignNDA(campaignId).NDA?.let {
                    it.NDAString?.let { ndaString ->
                        Util.runOnMainThread {
                            binding.ndaWebview.loadDataWithBaseURL(null, ndaString, "text/html", "utf-8", null)
                        }
                    }
                }
            } catch (throwable: Throwable) {
                KmmCommonUtil.invokeFirebaseErrorCallback(throwable)
            }
            binding.toolbarL.hideLoadingOnNavigationBar()
        }
    }

    /**
     * Code 32239 sends the smsAD choice in a coroutine. On success with a signed-in user, it
     * refreshes the user, shows the policy snackbar and finishes with RESULT_OK after 1.5 seconds.
     * Otherwise it finishes with the default canceled result. Every other code goes to the
     * full-name prompt.
     */
    private fun showSignatureView(it: View) {
        Util.addHaptic(it)
        if (signatureRequestCode == 32239) {
            binding.btnSign.showLoadingSpinner()
            launch {
                // Any exception from the cloud call clears success; the error itself is not passed
                // on.
                var success = true
                try {
                    KmmParseCloud.nexonPhoneAuthAgreement(smsADChecked)
                } catch (throwable: Throwable) {
                    success = false
                }
                if (success && User.getCurrentUser() != null) {
                    // The callback's object and error are ignored, so the snackbar and OK result
                    // follow whatever the fetch returns.
                    User.getCurrentUser()?.fetchIfNeededInBackground<ParseObject> { _, _ ->
                        binding.btnSign.hideLoadingSpinner()
                        showSnackBar(NEXONAccountManager.getNEXONPolicyToastString(this@NDAActivity, "getADSMS", smsADChecked),  KmmStrings.ok(this@NDAActivity), null)
                        Util.runAfterDelay(1.5F) {
                            this@NDAActivity.setResult(Activity.RESULT_OK)
                            this@NDAActivity.finish()
                        }
                    }
                } else {
                    Util.runOnMainThread {
                        binding.btnSign.hideLoadingSpinner()
                        finish()
                    }
                }
            }
        } else {
            binding.btnSign.showLoadingSpinner()
            showEnterFullNamePopup()
        }
    }

    /**
     * Hides the spinner at once, then asks for a name prefilled with the user's screenName. A null
     * or blank entry starts nothing. Otherwise SignatureActivity gets the typed name and
     * signatureRequestCode, and campaignId and participantId must be non-null at that point.
     */
    private fun showEnterFullNamePopup() {
        binding.btnSign.hideLoadingSpinner()
        MTKPopupWithInput()
                .setBodyText(getString(R.string.common_msg_enter_your_full_name))
                .setInput1(User.getCurrentUser().screenName, getString(R.string.common_text_full_name), InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .setConfirmBlock { it1, _ ->
                    if (it1 != null && !it1.isBlank()) {
                        val intent = SignatureActivity.getIntent(this@NDAActivity,
                                campaignId!!,
                                participantId!!,
                                interviewRequestId,
                                inviteSettingId,
                                it1,
                                signatureRequestCode)
                        signatureActivityResult.launch(intent)
                    }
                }
                .show(supportFragmentManager, "")
    }

    /**
     * Toggles the same flags as the row listeners set in onCreate, for whichever row view is
     * passed; any other view does nothing.
     */
    override fun onClick(view: View?) {
        when (view) {
            binding.ndaLl -> {
                ndaChecked = !ndaChecked
                updateCheckMark(findViewById(R.id.checkbox_nda), ndaChecked)
            }
            binding.pcLl -> {
                pcChecked = !pcChecked
                updateCheckMark(findViewById(R.id.checkbox_pc), pcChecked)
            }
            binding.portraitLl -> {
                portraitChecked = !portraitChecked
                updateCheckMark(findViewById(R.id.checkbox_portrait), portraitChecked)
            }
            binding.smsADLl -> {
                smsADChecked = !smsADChecked
                updateCheckMark(findViewById(R.id.checkbox_smsAD), smsADChecked)
            }
        }
    }

    /**
     * The caller has already flipped the flag, so re-evaluating the button before swapping the
     * icon still sees the new state.
     */
    private fun updateCheckMark(imageView: ImageView, checked: Boolean) {
        updateConfirmButtonStatus()
        imageView.setImageResource(if (checked) R.drawable.mtk_app_ic_img_checkbox_select_active else R.drawable.mtk_app_ic_img_checkbox_select_nor)
    }

    private fun updateConfirmButtonStatus() {
        binding.btnSign.isEnabled = allChecked()
    }

    /**
     * Outside isNEXON, only the NDA box is required. In the 32239 flow only the privacy box is
     * required, and smsAD stays optional. Otherwise NDA and privacy are required, plus portrait
     * when an interview request or invite setting id was passed. For example, code 32235 with both
     * ids null needs just two boxes, even though the portrait row is shown.
     */
    private fun allChecked(): Boolean {
        return if (!KotlinUtils.isNEXON()) {
            ndaChecked
        } else {
            if (signatureRequestCode == 32239) {
                pcChecked
            } else {
                if (interviewRequestId == null && inviteSettingId == null) {
                    ndaChecked && pcChecked
                } else {
                    ndaChecked && pcChecked && portraitChecked
                }
            }
        }
    }

    // Passes the signature screen's result on to the caller
    val signatureActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Created as a property initializer, so it is registered before the activity starts.
        // RESULT_OK forwards the signature's data intent, and 8799 is forwarded without data. Any
        // other result keeps this screen open so the user can try again.
        if (it.resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, it.data)
            finish()
        } else if (it.resultCode == 8799) {
            setResult(8799)
            finish()
        }
    }

    companion object {

        private val EXTRA_CAMPAIGN_ID = "EXTRA_CAMPAIGN_ID"
        private val EXTRA_PARTICIPANT_ID = "EXTRA_PARTICIPANT_ID"
        private val EXTRA_NDA_TYPE = "EXTRA_NDA_TYPE"
        private val EXTRA_NDA_URL = "EXTRA_NDA_URL"
        private val EXTRA_INTERVIEW_REQUEST_ID = "INTERVIEW_REQUEST_ID"
        private val EXTRA_INVITE_SETTING_ID = "INVITE_SETTING_ID"
        private val EXTRA_INITIAL_REQUEST_CODE = "INITIAL_REQUEST_CODE"

        /**
         * Builds the launch intent for the signing flows; requestCode selects the flow in
         * onCreate. FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance in
         * the task.
         */
        fun getIntent(context: Context?, campaignId: String?, ndaType: String?, ndaUrl: String?, participantId: String?, interviewRequestId: String?, inviteSettingId: String?, requestCode: Int?): Intent {
            val intent = Intent(context, NDAActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra(EXTRA_CAMPAIGN_ID, campaignId)
            intent.putExtra(EXTRA_NDA_TYPE, ndaType)
            intent.putExtra(EXTRA_NDA_URL, ndaUrl)
            intent.putExtra(EXTRA_PARTICIPANT_ID, participantId)
            intent.putExtra(EXTRA_INTERVIEW_REQUEST_ID, interviewRequestId)
            intent.putExtra(EXTRA_INVITE_SETTING_ID, inviteSettingId)
            intent.putExtra(EXTRA_INITIAL_REQUEST_CODE, requestCode)
            return intent
        }

        /**
         * Carries only the request code. With isNEXON and code 32236, onCreate and the 32239
         * confirm path need none of the other extras.
         */
        fun getPhoneAuthIntent(context: Context, requestCode: Int): Intent {
            val intent = Intent(context, NDAActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra(EXTRA_INITIAL_REQUEST_CODE, requestCode)
            return intent
        }
    }

    /**
     * Each read builds a new Job on Dispatchers.Default, so launched work runs off the main
     * thread; that is why showCustomNDA posts its WebView load through Util.runOnMainThread.
     */
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.Default
}
