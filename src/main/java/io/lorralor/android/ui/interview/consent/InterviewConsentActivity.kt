/*
 * Shows a consent screen for an interview and hands the user on to a signature screen. onCreate
 * reads three ids from the launching intent, builds the view, then loads the campaign and the
 * interview request to fill in the title, researcher and interview type. The sign button asks for
 * a full name and starts SignatureActivity. When that activity returns OK, this screen passes OK
 * back to its own caller and finishes. All coroutines belong to this activity's own job, which
 * onDestroy cancels.
 */
package io.lorralor.android.ui.interview.consent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import androidx.activity.result.contract.ActivityResultContracts
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.databinding.ActivityInterviewConsentBinding
import io.lorralor.android.model.User
import io.lorralor.android.ui.nda.signature.SignatureActivity
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.Util
import io.lorralor.sdk.common.custom.widget.MTKPopupWithInput
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class InterviewConsentActivity: BaseActivity(), CoroutineScope {

    /**
     * Default dispatcher plus the activity job, so a plain launch from this scope runs off the
     * main thread unless it names another dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job
    /**
     * Parent of every coroutine launched from this scope, including the inner launches in the
     * fetch helpers, so cancelling it in onDestroy stops them all.
     */
    private val job by lazy { Job() }

    private lateinit var binding: ActivityInterviewConsentBinding

    private var campaignId: String? = null
    private var participantId: String? = null
    private var interviewId: String? = null

    private lateinit var campaign: KmmCampaign
    private lateinit var interviewRequest: KmmInterviewRequest

    /**
     * Compared exactly against interviewRequest.interviewType; any other value shows the
     * one-to-one interview text instead.
     */
    private val FOCUS_GROUP_INTERVIEW = "focus group"

    /**
     * Registered as a field so it exists before the activity starts. Only an OK result closes this
     * screen with OK; any other result leaves it open so the user can sign again.
     */
    private val signatureActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if(it.resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        saveCurrentActivity(this)
        initIntent()
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    /**
     * Older result path: only request code 64420 together with OK passes OK back to the caller and
     * finishes; every other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 64420 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


    /**
     * Reads extras under the same keys that getIntent writes.
     */
    private fun initIntent() {
        campaignId = intent?.getStringExtra("EXTRA_CAMPAIGN_ID")
        participantId = intent?.getStringExtra("EXTRA_PARTICIPANT_ID")
        interviewId = intent?.getStringExtra("EXTRA_INTERVIEW_ID")
        // All three ids are required to show the consent screen
        if(campaignId.isNullOrEmpty() || participantId.isNullOrEmpty() || interviewId.isNullOrEmpty()) {
            finish()
        }
    }

    private fun initView() {
        binding = ActivityInterviewConsentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnConsentSign.setOnClickListener {
            showEnterFullNamePopup()
        }
    }

    /**
     * Runs on the main thread, so the progress helpers and view updates below touch views from the
     * thread that owns them.
     */
    private fun initData() {
        // Runs on the main thread, so the progress helpers and view updates below touch views
        // from the thread that owns them.
        launch(Dispatchers.Main) {
            Util.showProgressBar(this@InterviewConsentActivity)

            try {
                // The two loads run one after the other, so the interview request is fetched only
                // after the campaign arrives.
                campaign = fetchCampaign(campaignId!!)
                interviewRequest = fetchInterviewRequest(interviewId!!)
            } catch (e: Throwable) {
                Util.hideProgressBar(this@InterviewConsentActivity)
                this@InterviewConsentActivity.showErrorSnackBar(e, true, null)
                return@launch
            }

            Util.hideProgressBar(this@InterviewConsentActivity)

            binding.tvTitle.text = campaign.localizedName

            binding.tvResearcher.text = KmmCommonUtil.screenNameOf(this, interviewRequest.business, KotlinUtils.isNEXON())

            binding.tvInterviewType.text =
                if(interviewRequest.interviewType == FOCUS_GROUP_INTERVIEW) getString(R.string.common_msg_participate_focus_group)
                else getString(R.string.common_msg_participate_1_1_interview)
        }
    }

    /**
     * Pre-fills the name field with the current user's screen name. The typed text is trimmed, and
     * a result left empty after trimming starts nothing.
     */
    private fun showEnterFullNamePopup() {

        MTKPopupWithInput()
            .setBodyText(getString(R.string.common_msg_enter_your_full_name))
            .setInput1(
                User.getCurrentUser().screenName,
                getString(R.string.common_text_full_name),
                InputType.TYPE_TEXT_FLAG_CAP_WORDS
            )
            .setConfirmBlock { input1, _ ->
                val fullName = input1.toString().trim()
                if(fullName.isNotEmpty()) {
                    // Goes through signatureActivityResult, so the outcome is handled by that
                    // callback and not by onActivityResult.
                    val intent = SignatureActivity.getIntent(this@InterviewConsentActivity, campaignId!!, participantId!!, interviewId!!, inviteSettingId = null, fullName = fullName, requestCode = 32237)
                    signatureActivityResult.launch(intent)
                }
            }
            .show(this.supportFragmentManager, "")
    }


    /**
     * Turns the callback-based cloud call into a suspend call. The inner launch runs the request
     * in this activity's scope on the Default dispatcher. The callback either cancels the
     * continuation with the error or resumes it with the project, and an error takes precedence
     * when both are set.
     */
    private suspend fun fetchCampaign(campaignId: String): KmmCampaign {
        return suspendCancellableCoroutine { cor ->
            launch {
                KmmParseCloud.getSingleProject(mapOf("campaignId" to campaignId)) { p, e ->
                    when {
                        e != null -> cor.cancel(e)
                        p != null -> cor.resume(p)
                    }
                }
            }
        }
    }

    /**
     * Same bridge as fetchCampaign, keyed by objectId. An error is also printed before the
     * continuation is cancelled with it.
     */
    private suspend fun fetchInterviewRequest(requestId: String): KmmInterviewRequest {
        return suspendCancellableCoroutine { cor ->
            launch {
                KmmParseCloud.getInterviewRequestObject(mapOf("objectId" to requestId)) { responseMap, error ->
                    when {
                        error != null -> {
                            error.printStackTrace()
                            cor.cancel(error)
                        }

                        responseMap != null -> cor.resume(responseMap)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Puts the three ids under the keys initIntent reads. FLAG_ACTIVITY_CLEAR_TOP means that
         * if an instance is already in the task, the activities above it are cleared.
         */
        fun getIntent(context: Context, campaignId: String, participantId: String, interviewId: String) =
            Intent(context, InterviewConsentActivity::class.java).apply {
                this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("EXTRA_CAMPAIGN_ID", campaignId)
                putExtra("EXTRA_PARTICIPANT_ID", participantId)
                putExtra("EXTRA_INTERVIEW_ID", interviewId)
            }
    }

}
