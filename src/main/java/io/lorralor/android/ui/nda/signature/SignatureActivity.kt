/*
 * Collects a drawn signature and uploads it as a Base64 image to one of two cloud calls, chosen by
 * the request code in the launch intent. Callers build that intent with getIntent, and onCreate
 * reads its extras and fills the date, name and project labels. Submit stays disabled until a
 * stroke ends. Submit then captures a bitmap, shows a progress bar and dispatches to an upload
 * method. That method's callback sets the activity result and finishes the screen.
 */
package io.lorralor.android.ui.nda.signature

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import io.lorralor.android.R
import io.lorralor.android.databinding.ActivitySignatureBinding
import io.lorralor.android.util.Util
import io.lorralor.sdk.common.util.Util as CommonUtil
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SignatureActivity : AppCompatActivity(), View.OnTouchListener, CoroutineScope {
    lateinit var binding: ActivitySignatureBinding

    private var participantId: String? = null
    var interviewRequestId: String? = null
    var inviteSettingId: String? = null
    private var fullName: String? = null
    private var campaignId: String? = null
    /**
     * Selects the upload path on Submit and defaults to 32241, the invitation path, when the extra
     * is absent; any code other than 32237, 32238, 32240 or 32241 matches no branch and starts no
     * upload.
     */
    private var signatureObjectRequestCode: Int = 0


    @SuppressLint("SetTextI18n", "SimpleDateFormat", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySignatureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Set before anything else, so leaving by back navigation reports cancellation; only a
        // successful upload or the 1007 error case replaces it.
        setResult(Activity.RESULT_CANCELED)

        fullName = intent.getStringExtra("EXTRA_FULL_NAME")
        interviewRequestId = intent.getStringExtra("EXTRA_INTERVIEW_ID")
        inviteSettingId = intent.getStringExtra("INVITE_SETTING_ID")
        signatureObjectRequestCode = intent.getIntExtra("INITIAL_REQUEST_CODE", 32241)

        val sdf = SimpleDateFormat(Util.getDateFormat("EEE, MMM dd yyyy"))
        sdf.timeZone = TimeZone.getDefault()
        val currentDate = sdf.format(Date())
        binding.signatureDate.text = "${getString(R.string.common_text_date)}: $currentDate"
        binding.signatureBy.text = "By: $fullName"
        campaignId = intent.getStringExtra("EXTRA_CAMPAIGN_ID")
        // The project label appears only when the extra exists, but both upload methods
        // dereference campaignId with !!, so submitting without it throws.
        if (campaignId != null) {
            binding.signatureProjectId.text =
                    "${getString(R.string.common_text_project_id)}: ${intent.getStringExtra("EXTRA_CAMPAIGN_ID")}"
        } else {
            binding.signatureProjectId.visibility = View.GONE
        }

        binding.signature.setOnTouchListener(this)
        // Submit is re-enabled only by onTouch after a stroke ends, and Clear and Cancel disable
        // it again.
        enableSubmitButton(false)
        participantId = intent.getStringExtra("EXTRA_PARTICIPANT_ID")
        binding.signature.setColor(resources.getColor(R.color.mtk_common_baseTextColor, theme))

        binding.signatureClear.setOnClickListener {
            CommonUtil.addHaptic(it)
            binding.signature.clear()
            enableSubmitButton(false)
        }

        binding.cancel.setOnClickListener {
            CommonUtil.addHaptic(it)
            enableSubmitButton(false)
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        binding.submit.setOnClickListener {
            CommonUtil.addHaptic(it)
            binding.signatureClear.visibility = View.GONE
            // Clear is hidden before the capture and is made visible again only when an upload
            // fails.
            val signatureBitmap = CommonUtil.takeScreenShotToBitmap(this)
            val base64 = Util.convertBitmapToBase64(signatureBitmap)
            Util.showProgressBar(this)
            // 32237 goes to the interview agreement; 32238, 32240 and 32241 all go to the
            // invitation signature.
            when (signatureObjectRequestCode) {
                32237 -> makeSignatureForInterview(base64!!)
                32238,
                32240,
                32241 -> makeSignatureForInvitation(base64!!)
            }
        }
    }

    /**
     * campaignId, participantId and fullName must be non-null or the !! throws before any request
     * is made; the two optional ids are added only when present. If the callback delivers neither
     * an error nor a participant, neither branch runs and the screen stays open.
     */
    private fun makeSignatureForInvitation(base64: String) {
        val setting = mutableMapOf(
            "campaignId" to campaignId!!,
            "participantId" to participantId!!,
        )
        interviewRequestId?.let {
            setting["interviewRequestId"] = it
        }
        inviteSettingId?.let {
            setting["inviteSettingId"] = it
        }
        setting["fullName"] = fullName!!
        setting["base64"] = base64

        // Runs on the main dispatcher from coroutineContext, so the callback may touch views
        // directly.
        launch {
            KmmParseCloud.makeSignatureObject(setting) { participant: KmmCampaignParticipant?, e: Throwable? ->
                if (e != null) {
                    Util.hideProgressBar(this@SignatureActivity)
                    showErrorSnackBar(this@SignatureActivity, e, true, null)
                    binding.signatureClear.visibility = View.VISIBLE
                } else if (participant != null) {
                    val resultIntent = Intent()
                    resultIntent.putExtra("participantId", participant.objectId)
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                }
            }
        }
    }

    /**
     * Unlike the invitation path, the progress bar is hidden on every callback. On error code 1007
     * the screen closes with result code 8799, while any other error keeps it open so the user can
     * retry.
     */
    private fun makeSignatureForInterview(base64: String) {
        val setting = mutableMapOf(
            "fullName" to fullName!!,
            "campaignId" to campaignId!!
        )
        interviewRequestId?.let { setting["interviewRequestId"] = it }
        inviteSettingId?.let { setting["inviteSettingId"] = it }
        setting["participantId"] = participantId!!
        setting["base64"] = base64
        launch {
            KmmParseCloud.nexonInterviewAgreement(setting) { interviewRequest: KmmParseObject?, e: Throwable? ->
                Util.hideProgressBar(this@SignatureActivity)
                if (e != null) {
                    showErrorSnackBar(this@SignatureActivity, e, true, null)
                    binding.signatureClear.visibility = View.VISIBLE
                    if (KmmCommonUtil.getErrorCode(e) == 1007) {
                        setResult(8799)
                        finish()
                    }
                } else {
                    val resultIntent = Intent()
                    var isPutExtra = false
                    interviewRequestId?.let {
                        // Intent.putExtra returns the same non-null Intent, so isPutExtra is true
                        // whenever interviewRequestId is set. With ids "A" and "B", only "A" is
                        // returned, and "B" is sent only when interviewRequestId is null.
                        isPutExtra = resultIntent.putExtra("interviewRequestId", it) != null
                    }
                    if (!isPutExtra) {
                        inviteSettingId?.let {
                            resultIntent.putExtra("inviteSettingId", it)
                        }
                    }
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            // The button is enabled only on finger lift, after CommonUtil.runAfterDelay with 1f,
            // not while drawing.
            MotionEvent.ACTION_UP -> CommonUtil.runAfterDelay(1f, {
                enableSubmitButton(true)
            })
        }
        // Returning false leaves the event unconsumed, so the signature view still handles it.
        return false
    }

    private fun enableSubmitButton(enable: Boolean) {
        binding.submit.isEnabled = enable
    }

    companion object {
        /**
         * FLAG_ACTIVITY_CLEAR_TOP is added, and requestCode travels as an extra that decides which
         * upload Submit performs, not as a startActivityForResult code.
         */
        fun getIntent(
            context: Context, campaignId: String, participantId: String, interviewId: String?,
            inviteSettingId: String?, fullName: String, requestCode: Int
        ): Intent {
            val intent = Intent(context, SignatureActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("EXTRA_CAMPAIGN_ID", campaignId)
            intent.putExtra("EXTRA_PARTICIPANT_ID", participantId)
            intent.putExtra("EXTRA_INTERVIEW_ID", interviewId)
            intent.putExtra("EXTRA_FULL_NAME", fullName)
            intent.putExtra("INVITE_SETTING_ID", inviteSettingId)
            intent.putExtra("INITIAL_REQUEST_CODE", requestCode)
            return intent
        }

    }

    /**
     * Each read builds a new Job, so coroutines launched from this activity share no parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

}
