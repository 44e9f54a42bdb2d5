package io.lorralor.android.ui.gig.detail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties
import io.lorralor.android.BuildConfig
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.custom.widget.MTKCurrencyLabel
import io.lorralor.android.custom.widget.LorralorTextView
import io.lorralor.android.databinding.ActivityGigDetailBinding
import io.lorralor.android.manager.MTKBYOUManager
import io.lorralor.android.manager.PhoneNumberVerificationManager
import io.lorralor.android.model.User
import io.lorralor.android.ui.gig.additional.AdditionalCommentActivity
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.manager.PreferenceManager
import io.lorralor.sdk.common.util.HtmlUtil
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sharedmodule.manager.KmmBYOUManager
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmCampaignGig
import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.model.KmmPushNotification
import io.lorralor.sharedmodule.model.KmmSharedTask
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.model._CampaignTaskDetail
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Gig detail screen and View side of GigDetailContract. GigDetailPresenter decides what to show
 * and calls back into the View methods below. This class renders the results, shows popups,
 * launches the survey and comment screens, and reports a result code to its caller when it
 * finishes.
 */
class GigDetailActivity : BaseActivity(), GigDetailContract.View, CoroutineScope {

    /**
     * Coroutines launched from this activity run on Dispatchers.Default, so any UI work inside
     * them has to switch back to the main thread, as checkIntent does with runOnUiThread.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Default + Job()

    private lateinit var binding: ActivityGigDetailBinding
    /**
     * Built in onCreate only after checkIntent has set gigId. checkIntent may already have called
     * finish(), but onCreate still goes on to build the presenter, so onDestroy can always call
     * presenter.onDestroy().
     */
    lateinit var presenter: GigDetailPresenter
    private var receiver: BroadcastReceiver? = null
    /**
     * -1 means the extra was missing. checkIntent treats that as invalid input and closes the
     * screen.
     */
    private var gigType: Int = -1
    /**
     * Assigned only when getInvitedUser() returns a user. It is lateinit, so reading it in any
     * other case throws UninitializedPropertyAccessException.
     */
    private lateinit var invitedUserId: String
    private lateinit var gigId: String
    private lateinit var branchType: String
    /**
     * Returned to the caller through setResult in finish(). It defaults to 0
     * (Activity.RESULT_CANCELED) unless the presenter or a popup sets another value first.
     */
    private var activityResultCode: Int = 0
    /**
     * Compared with the campaign's gateType in setGigInfo. On a match, the moderator label is
     * hidden.
     */
    private val GATE_TYPE_SELF_TASK = "selfTask"

    companion object {

        /**
         * Written in checkIntent and readable from anywhere, but only this class can set it.
         * Neither onStop nor finish clears it, so it keeps the last opened gig id after the screen
         * closes.
         */
        var currentGigId: String? = null
            private set

        /**
         * The extra keys written here must match the ones checkIntent reads.
         * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task and drops the activities
         * above it. A null invitedUserId is stored as-is and later compared by getInvitedUser.
         */
        fun getIntent(context: Context, gigType: Int, branchType: String, gigId: String, invitedUserId: String?): Intent {
            val i = Intent(context, GigDetailActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            i.putExtra("EXTRA_GIG_TYPE", gigType)
            i.putExtra("EXTRA_BRANCH_TYPE", branchType)
            i.putExtra("EXTRA_GIG_ID", gigId)
            i.putExtra("EXTRA_INVITED_USER_ID", invitedUserId)
            return i
        }
    }

    /**
     * Always reports that this screen does not handle the given push notification itself.
     */
    override fun willHandlePushNotification(pushObject: KmmPushNotification?): Boolean {
        return false
    }

    /**
     * Order matters. initView creates the binding, checkIntent fills gigId, and the presenter
     * receives its view before init() so that callbacks made during init reach this activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with clearCurrentActivity in onStop.
        saveCurrentActivity(this)
        initView()
        checkIntent()

        // gigId may be empty here if the extra was missing. In that case checkIntent has already
        // requested finish().
        presenter = GigDetailPresenter(gigId)
        presenter.view = this

        presenter.init()
    }

    override fun onStop() {
        super.onStop()
        clearCurrentActivity(this)
    }

    /**
     * Every close path runs through here: toolbar back, popups, and invalid intents. The caller
     * always receives EXTRA_GIG_ID plus activityResultCode.
     */
    override fun finish() {
        receiver?.let {
            unregisterReceiver(it)
        }
        val result = Intent()
        result.putExtra("EXTRA_GIG_ID", gigId)
        // The result has to be set before super.finish(), otherwise it would not be delivered to
        // the caller.
        setResult(activityResultCode, result)
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    private fun initView() {
        binding = ActivityGigDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutActionbar.toolbar)

        // Uses finish() rather than default back handling, so the result intent is still set.
        binding.layoutActionbar.toolbar?.setNavigationOnClickListener { finish() }

        // Prefixes the moderator label with "/ ", for example "/ Moderator".
        binding.tvModeratorStatic.text = String.format("/ %s", getString(R.string.common_text_moderator))

        // The click only forwards to the presenter, which decides whether the apply flow goes to
        // the survey, comment, BYOU or popup paths.
        binding.btnApply.setOnClickListener {
            Util.addHaptic(it)
            presenter.onClickApply()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The share menu exists only when isNEXON() is false. Returning false leaves the options
        // menu hidden.
        if (KotlinUtils.isNEXON().not()) {
            menuInflater.inflate(R.menu.gig_share_menu, menu)
            return true
        }
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item falls through to super unchanged. The share item also reaches super after
        // the presenter is notified.
        if ((item.itemId == R.id.action_share_gig)) {
            Util.addHaptic(window.decorView.rootView)
            presenter.onClickShare()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun checkIntent() {
        // Missing extras become empty strings so the validity check below can reject them.
        gigId = intent.getStringExtra("EXTRA_GIG_ID") ?: ""
        currentGigId = gigId
        gigType = intent.getIntExtra("EXTRA_GIG_TYPE", -1)
        branchType = intent.getStringExtra("EXTRA_BRANCH_TYPE") ?: ""

        // This only resolves when the extra id matches the invited user held by KmmBYOUManager.
        val invitedUser = this.getInvitedUser()
        if (invitedUser != null) {
            invitedUserId = invitedUser.objectId!!
        }

        // Both a non-empty id and a type other than -1 are required, otherwise the screen closes.
        // A type such as 2 passes the check but sets no Crashlytics key.
        if (this.gigId.isNotEmpty() && gigType != -1) {
            when (gigType) {
                0 -> {
                    // Custom keys are attached to later Crashlytics reports, so crashes can be
                    // tied to the gig being viewed.
                    FirebaseCrashlytics.getInstance().setCustomKey("postedTaskId", gigId)
                }
                1 -> {
                    FirebaseCrashlytics.getInstance().setCustomKey("campaignGigId", gigId)
                }
            }

            // getIntent never sets this extra. It comes only from callers that build their own
            // intent.
            val fromNotification = intent.getBooleanExtra("fromNotification", false)
            if (fromNotification) {
                // The user refresh runs on Dispatchers.Default. Only the restart after a failed
                // refresh is switched onto the UI thread.
                launch {
                    val succeed = KotlinUtils.refreshCurrentUserIfPossible(this@GigDetailActivity)
                    if (succeed.not()) {
                        runOnUiThread {
                            KotlinUtils.restartApp(this@GigDetailActivity)
                        }
                    }
                }
            }
        } else {
            finish()
        }
    }

    /**
     * Lets the presenter read the branch type taken from the launch intent.
     */
    override fun getBranchType(): String {
        return branchType
    }

    /**
     * Wrapped in runOnMainThread so the presenter can call it from any thread. hideProgress works
     * the same way.
     */
    override fun showProgress() {
        Util.runOnMainThread { io.lorralor.android.util.Util.showProgressBar(this@GigDetailActivity) }
    }

    override fun hideProgress() {
        Util.runOnMainThread { io.lorralor.android.util.Util.hideProgressBar(this@GigDetailActivity) }
    }

    /**
     * Unlike the progress methods, this touches the button directly, so it must be called on the
     * UI thread.
     */
    override fun showLoadingSpinnerOnApplyButton() {
        binding.btnApply.showLoadingSpinner()
    }

    override fun hideLoadingSpinnerOnApplyButton() {
        binding.btnApply.hideLoadingSpinner()
    }

    override fun showErrorMessage(t: Throwable?) {
        showErrorSnackBar(t, true, null)
    }

    /**
     * Uses showWithContext, while the other popups in this class use show with the fragment
     * manager.
     */
    override fun showPCOnlyMessage() {
        var builder = MTKPopup()
        var message = resources.getString(R.string.common_msg_can_apply_pc_only)

        builder = builder.setBodyText(message)
        builder.showWithContext(this)
    }

    /**
     * The two totals come from the presenter. A required total of 0 or less shows "0". The
     * optional total is added as " (+ x)" only when it is above 0, so a second call with 0 leaves
     * any earlier additional text in place.
     */
    override fun setGigInfo(campaignGig: KmmCampaignGig, totalRequiredTaskCompensation: Float, totalOptionalTaskCompensation: Float) {
        binding.tvGigTitle.text = campaignGig.title
        HtmlUtil.setHTMLString(binding.tvGigDescription, campaignGig.gigDesc)
        binding.tvGigDescription.isClickable = true
        binding.gigDetailCurrencyLabel.setPayoutType(campaignGig.campaign?.payoutType)
        // A null campaign or gateType leaves the moderator label visible.
        campaignGig.campaign?.gateType?.let {
            if (it == GATE_TYPE_SELF_TASK) {
                binding.tvModeratorStatic.visibility = View.GONE
            }
        }

        binding.gigDetailCurrencyLabel.setCurrencyIconType(
            type = campaignGig.campaign?.compensationDetail?.currency,
            payoutType = campaignGig.campaign?.payoutType
        )

        // When isNEXON() is true, a fixed manager string is shown. Otherwise the name comes from
        // the cached chat user, and if none is found the text keeps its previous value.
        if (KotlinUtils.isNEXON()) {
            binding.tvModeratorName.text = resources.getString(R.string.common_text_nexon_manager)
        } else {
            val chatUser: KmmUser? = KmmThinkerDataManager.getChatUser(campaignGig.user?.objectId)
            if (chatUser != null) {
                binding.tvModeratorName.text = KmmCommonUtil.screenNameOf(this, chatUser, KotlinUtils.isNEXON())
            }
        }

        val user: KmmUser? = campaignGig.user
        KotlinUtils.setProfileImage(this, user, binding.civProfileImage)

        // For example, 12.5f is passed to getIncludedDecimalStr together with the campaign
        // currency, while 0f shows the literal "0".
        if (totalRequiredTaskCompensation > 0f ) {
            binding.gigDetailCurrencyLabel.setAmountText(
                io.lorralor.android.util.Util.getIncludedDecimalStr(
                    campaignGig.campaign?.compensationDetail?.currency,
                    totalRequiredTaskCompensation
                )
            )
        } else {
            binding.gigDetailCurrencyLabel.setAmountText("0")
        }

        if (totalOptionalTaskCompensation > 0f) {
            binding.gigDetailCurrencyLabel.setAdditionalText(" (+ ${io.lorralor.android.util.Util.getIncludedDecimalStr(campaignGig.campaign?.compensationDetail?.currency, totalOptionalTaskCompensation)})")
        }
    }

    override fun showRequiredTaskContainer() {
        binding.llRequiredTask.visibility = View.VISIBLE
    }

    /**
     * Rows are appended on the main thread in call order, so the presenter controls the order of
     * the list.
     */
    override fun addRequiredTaskView(required: _CampaignTaskDetail?) {
        Util.runOnMainThread {
            binding.llRequiredTaskItem.addView(getRequiredCell(required))
        }
    }

    /**
     * Inflated with a null parent, so the root's layout_ attributes are ignored when the row is
     * added. The task's own text wins over the localized description, and if both are null the row
     * shows no text.
     */
    private fun getRequiredCell(task: _CampaignTaskDetail?): LinearLayout {
        val layout = LayoutInflater.from(this).inflate(R.layout.cell_gig_detail_requirement, null) as LinearLayout
        val item = layout.findViewById<View>(R.id.requirement_item) as LorralorTextView
        val localizedDescription = task?.getLocalizedTaskDescription(this)
        item.text = task?.text ?: localizedDescription
        return layout
    }

    /**
     * Adds the total row under the required tasks, using the same "0 when not above 0" rule as
     * setGigInfo.
     */
    override fun addRequiredTaskView(totalRequiredTaskCompensation: Float, currency: String, payoutType: String?) {
        Util.runOnMainThread {
            val layout = LayoutInflater.from(this).inflate(R.layout.cell_gig_detail_requirement_total_info, null)
            val compensationLabel = layout.findViewById<MTKCurrencyLabel>(R.id.total_compensation)
            compensationLabel.setCurrencyIconType(currency, payoutType)

            if (totalRequiredTaskCompensation > 0f) {
                compensationLabel.setAmountText(io.lorralor.android.util.Util.getIncludedDecimalStr(currency, totalRequiredTaskCompensation))
            } else {
                compensationLabel.setAmountText("0")
            }

            binding.llRequiredTaskItem.addView(layout)
        }
    }

    override fun showOptionalTaskContainer() {
        binding.llOptionalTask.visibility = View.VISIBLE
    }

    /**
     * isLast hides the separator only on the final optional row, so no line is drawn under the
     * list.
     */
    override fun addOptionalTaskView(optional: _CampaignTaskDetail?, optionalTaskCompensation: Float, currency: String, isLast: Boolean, payoutType: String?) {
        Util.runOnMainThread {
            val compensation = if (optionalTaskCompensation > 0f) {
                io.lorralor.android.util.Util.getIncludedDecimalStr(currency, optionalTaskCompensation)
            } else {
                "0"
            }
            // compensation is always non-empty here, so getOptionalCell's "0" fallback only covers
            // other callers.
            val optionalView = getOptionalCell(optional, currency, compensation, payoutType)
            if (isLast) {
                optionalView.findViewById<View>(R.id.optional_separator)?.visibility = View.GONE
            }

            binding.llOptionalTaskItem.addView(optionalView)
        }
    }

    /**
     * A null or empty compensation shows "0". The !! runs only after TextUtils.isEmpty has ruled
     * out null.
     */
    private fun getOptionalCell(task: _CampaignTaskDetail?, currency: String, compensation: String?, payoutType: String?): LinearLayout {
        val layout = LayoutInflater.from(this).inflate(R.layout.cell_gig_detail_optional, null) as LinearLayout
        val label = layout.findViewById<View>(R.id.optional_compensation_label) as MTKCurrencyLabel
        val item = layout.findViewById<View>(R.id.optional_item) as TextView
        label.setCurrencyIconType(currency, payoutType)

        if (TextUtils.isEmpty(compensation)) {
            label.setAmountText("0")
        } else {
            label.setAmountText(compensation!!)
        }

        val localizedDescription = task?.getLocalizedTaskDescription(this)
        item.text = task?.text ?: localizedDescription
        return layout
    }

    /**
     * The referral link is built only after the user confirms. The metadata carries the gig id,
     * the "sharedTask" type, the sharing user's id and the custom code so the link can be resolved
     * later.
     */
    override fun showShareReferralPopup(customCode: String) {
        MTKPopup()
            .setTitleText(getString(R.string.common_text_referral_bonus))
            .setBodyText(getString(R.string.referral_msg_ready_to_share_referral_link))
            .setConfirmBlock {
                val buo = BranchUniversalObject()
                    .setCanonicalIdentifier(getString(R.string.common_text_task))

                val metadata = ContentMetadata()
                metadata.addCustomMetadata("objectId", gigId)
                metadata.addCustomMetadata("type", "sharedTask")
                metadata.addCustomMetadata("fromUser", User.getCurrentUser().objectId)
                metadata.addCustomMetadata("code", customCode)
                buo.setContentMetadata(metadata)

                val lp = LinkProperties()
                lp.setFeature("sharing")
                lp.addControlParameter("\$android_url", "https://play.google.com/store/apps/details?id=io.lorralor.android")

                // This is the synchronous Branch call. A null link skips presenter.onShareGig, so
                // the popup closes without sharing.
                val link = buo.getShortUrl(this, lp)
                if (link != null) {
                    presenter.onShareGig(link)
                }
            }.show(supportFragmentManager, "")
    }

    /**
     * The result code is set before finish() because finish() is what copies it into setResult.
     */
    override fun showNoCoreProfileDonePopup() {
        MTKPopup()
            .setBodyText(if (KotlinUtils.isNEXON()) getString(R.string.nexon_msg_error_no_profile_done) else getString(R.string.common_msg_error_no_profile_done))
            .setConfirmBlock {
                setActivityResultCode(12335)
                finish()
            }.show(supportFragmentManager, "")
    }

    /**
     * Confirming moves straight into phone number verification. showSuccessAsParticipantPopup does
     * the same.
     */
    override fun showSubmittedPopup() {
        MTKPopup()
            .setTitleText(getString(R.string.common_text_submitted))
            .setBodyText(getString(R.string.common_msg_thank_you_for_applying))
            .setConfirmBlock {
                PhoneNumberVerificationManager.startPhoneNumberVerification(this, false, null)
            }.show(supportFragmentManager, "")
    }

    /**
     * Confirming closes the screen, returning the current activityResultCode.
     */
    override fun showUnknownErrorPopup() {
        MTKPopup()
            .setBodyText(getString(R.string.common_msg_unknown_error))
            .setConfirmBlock { finish() }
            .show(supportFragmentManager, "")
    }

    /**
     * If the user chooses to continue, the apply flow restarts through presenter.onClickApply.
     */
    override fun showConvertBYOUToThinker() {
        MTKBYOUManager.showConversionDialogueIfNeeded(
            this
        ) { toContinue ->
            if (toContinue) {
                presenter.onClickApply()
            }
        }
    }

    /**
     * Validation runs in a Default-dispatcher coroutine. finishedBYOUUserValidation is called from
     * that coroutine and only when validation returns true, otherwise nothing further happens
     * here.
     */
    override fun startBYOUProcess() {
        launch {
            val invitedUser = getInvitedUser()
            val isNexon: Boolean = KotlinUtils.isNEXON()

            val readyForRegistration = MTKBYOUManager.validateBYOUUser(this@GigDetailActivity, null, null, invitedUser, isNexon)
            if (readyForRegistration) {
                presenter.finishedBYOUUserValidation()
            }
        }
    }

    override fun showAlreadyAppliedMessage() {
        MTKPopup()
            .setBodyText(getString(R.string.common_msg_already_applied))
            .show(supportFragmentManager, "")
    }

    /**
     * campaignName fills the placeholder in the localized format string.
     */
    override fun showSuccessAsParticipantPopup(campaignName: String) {
        MTKPopup()
            .setTitleText(getString(R.string.common_text_congratulations))
            .setBodyText(String.format(getString(R.string.android_msg_selected_as_participant), campaignName))
            .setConfirmBlock {
                PhoneNumberVerificationManager.startPhoneNumberVerification(this, false, null)
            }.show(supportFragmentManager, "")
    }

    /**
     * Builds an HTML body. For example, estTime 15 produces the bold, blue duration label followed
     * by "15" and the short minute text, then the screener alert and the bold note, separated by
     * blank lines.
     */
    override fun showEstimatedTimePopupAndStartSurvey(estTime: Int, pack: KmmSurveyPack?) {
        val sb = StringBuilder()
        sb.append("<b><font color=\"#007aff\">")
        sb.append(getString(R.string.common_text_estimated_duration))
        sb.append("</font></b> ")
        sb.append(estTime)
        sb.append(" ")
        sb.append(getString(R.string.common_text_minute_short))

        val screenerAlert = getString(R.string.common_msg_screener_alert1)

        val noteText = StringBuilder()
        noteText.append("<b>")
        noteText.append(getString(R.string.common_text_please_note))
        noteText.append("</b> ")
        noteText.append(getString(R.string.common_msg_screener_alert2))

        MTKPopup()
            .setTitleText(getString(R.string.common_text_screener))
            .setBodyText(Html.fromHtml("$sb<br><br>$screenerAlert<br><br>$noteText"))
            .setConfirmButtonText(getString(R.string.common_text_start))
            .setConfirmBlock { startSectionQuestionActivity(pack) }
            .show(supportFragmentManager, "")
    }

    /**
     * A null pack does nothing, and the apply spinner is not touched.
     */
    private fun startSectionQuestionActivity(pack: KmmSurveyPack?) {
        if (pack == null) return

        // setApplicationTimeIfPossible is evaluated first, so it runs even for
        // "applicationInvitation". Only a false result combined with a different branch type
        // blocks the survey. When isNEXON() is true outside debug builds, execution falls through
        // and the survey still starts.
        if (PreferenceManager.getInstance(this).setApplicationTimeIfPossible(gigId).not() && branchType != "applicationInvitation") {
            if (BuildConfig.BUILD_TYPE.contains("mtk_debug")) {
                MTKPopup()
                    .setBodyText("YOU\'VE APPLIED MORE THAN 3 TIMES in LAST 30 MINUTES. - DEBUG ONLY MESSAGE")
                    .setConfirmButtonText("RESET TIME")
                    .addCancelButtonText(null)
                    .setConfirmBlock {
                        // Resets the stored application time for this gig only. The survey is not
                        // started from this popup.
                        PreferenceManager.getInstance(this).resetApplicationTime(gigId)
                    }
                    .show(supportFragmentManager, "")

                return
            } else if (KotlinUtils.isNEXON().not()) {
                MTKPopup()
                    .setBodyText(getString(R.string.common_msg_you_tried_many_time_application))
                    .show(supportFragmentManager, "")

                // The spinner is cleared here because this branch ends the apply attempt without
                // launching any screen.
                hideLoadingSpinnerOnApplyButton()

                return
            }
        }

        // The intent carries only the pack id and scroll type, so the pack itself is handed over
        // through KmmSurveyDataManager before the launch.
        KmmSurveyDataManager.setSurveyPack(pack)
        screenerActivityResult.launch(
            MTKSectionSurveyActivity.getIntent(
                context = this,
                packType = "screener",
                surveyPackId = pack.objectId,
                scrollType = pack.scrollType
            )
        )
    }

    /**
     * The result is routed back to presenter.onFinishAdditionalApplication through the launcher
     * below.
     */
    override fun startAdditionalCommentActivity(hasScreenerQuestion: Boolean) {
        additionalCommentActivityResult.launch(AdditionalCommentActivity.getIntent(this, gigId, hasScreenerQuestion))
    }

    /**
     * If presenter.campaignGig is null, only the spinner is hidden and the button keeps its
     * current state. Internal gigs are always enabled, applied gigs are disabled outside debug
     * builds, and everything else is enabled.
     */
    override fun setApplyButtonStatus() {
        runOnUiThread {
            hideLoadingSpinnerOnApplyButton()
            presenter.campaignGig?.let { campaignGig ->
                //check if its internal gig
                val isInternalGig = KmmThinkerDataManager.shouldShowAsInternalGig(campaignGig);

                //modify apply button based on that
                if(isInternalGig) {
                    with(binding.btnApply) {
                        visibility = View.VISIBLE
                        setText("INTERNAL TEST")
                        if(presenter.alreadyApplied) {
                            setText("INTERNAL TEST(REAPPLY)")
                        }
                        isEnabled = true
                    }
                } else {
                    if (presenter.alreadyApplied) {
                      if (BuildConfig.BUILD_TYPE.contains("mtk_debug")) {
                        binding.btnApply.visibility = View.VISIBLE
                        with(binding.btnApply) {
                          setText("(DEBUG) RE-APPLY")
                          isEnabled = true
                        }
                      }
                      else {
                        disableApply()
                      }

                    } else {
                        enableApply()
                    }
                }
            }
        }
    }

    /**
     * Makes the button visible in case the layout starts it hidden.
     */
    private fun enableApply() {
        binding.btnApply.visibility = View.VISIBLE
        with(binding.btnApply) {
            setText(getString(R.string.common_text_apply))
            isEnabled = true
        }
    }

    private fun disableApply() {
        binding.btnApply.visibility = View.VISIBLE
        with(binding.btnApply) {
            setText(getString(R.string.common_text_applied))
            isEnabled = false
        }
    }

    /**
     * Only the value is stored. It reaches the caller when finish() runs.
     */
    override fun setActivityResultCode(resultCode: Int) {
        activityResultCode = resultCode
    }

    /**
     * Shares a plain-text message containing the gig title and a server link to the shared task,
     * through the system chooser with no title.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    override fun makeBranchAndShare(sharedTask: KmmSharedTask, campaignGig: KmmCampaignGig) {
        val link = "${getString(R.string.server_url)}/sharedGig/${sharedTask.objectId}"
        val msg = String.format(getString(R.string.android_referral_msg_gig_sms_referral_message), campaignGig.title, link)

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, msg)
        intent.type = "text/plain"
        startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Registered as a property initializer so registration happens while the activity is being
     * constructed, before it is started, as the Activity Result API requires. The result code and
     * data go unchanged to the presenter.
     */
    private val screenerActivityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            presenter.onFinishScreenerQuestion(result.resultCode, result.data)
        }

    private val additionalCommentActivityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            presenter.onFinishAdditionalApplication(result.resultCode, result.data)
        }

    /**
     * Returns the manager's current invited user only when its objectId equals the
     * EXTRA_INVITED_USER_ID extra. For example, an extra of "abc" with a current user id of "xyz"
     * returns null.
     */
    fun getInvitedUser(): KmmInvitedUser? {
        val invitedUserId = intent.getStringExtra("EXTRA_INVITED_USER_ID")
        val currentInvitedUser = KmmBYOUManager.getCurrentInvitedUser()
        if (currentInvitedUser?.objectId != invitedUserId)
            return null

        return currentInvitedUser
    }

}
