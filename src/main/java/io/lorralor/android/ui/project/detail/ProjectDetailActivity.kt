/*
 * Acts as the passive view of ProjectDetailPresenter: onCreate wires four buttons to presenter
 * callbacks and calls init(), after which the presenter fills the screen through the set, show and
 * add methods. The activity keeps the test URL it is given and derives the displayed and copied
 * links from it. The NDA screen's result goes back to the presenter as a boolean.
 */
package io.lorralor.android.ui.project.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.custom.widget.LorralorTextView
import io.lorralor.android.databinding.ActivityProjectDetailBinding
import io.lorralor.android.ui.nda.NDAActivity
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.util.HtmlUtil
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.model.KmmAppTestBuildSetting
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmPushNotification
import io.lorralor.sharedmodule.model._CampaignTaskDetail
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * A project's detail: opened from my project, the project history, the app-test task and BYOU invitations
 * (getIntent(context, type, participantId, campaignId, invitedUserId)).
 */
class ProjectDetailActivity : BaseActivity(), ProjectDetailContract.View {

    private lateinit var binding: ActivityProjectDetailBinding
    private lateinit var presenter: ProjectDetailPresenter
    private var currency: String = ""
    /**
     * Null until setAppTest() runs; while null, testUrlOf() yields null, so the URL is neither
     * shown nor copied.
     */
    private var testUrl: String? = null

    /**
     * Any result other than RESULT_OK, including backing out of the NDA screen, reaches the
     * presenter as false.
     */
    private val ndaActivityResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            presenter.onNDAResult(it.resultCode == RESULT_OK)
        }

    companion object {
        /**
         * Only campaignId is required; participantId and invitedUserId may be null, and onCreate
         * passes them on to the presenter unchanged.
         */
        fun getIntent(context: Context, type: String, participantId: String?, campaignId: String, invitedUserId: String? = null): Intent {
            return Intent(context, ProjectDetailActivity::class.java).apply {
                putExtra("EXTRA_TYPE", type)
                putExtra("EXTRA_PARTICIPANT_ID", participantId)
                putExtra("EXTRA_CAMPAIGN_ID", campaignId)
                putExtra("EXTRA_INVITED_USER_ID", invitedUserId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        saveCurrentActivity(this)
        binding = ActivityProjectDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.layoutActionbar.toolbar)
        // Back in the toolbar just finishes, so the caller sees whatever result was set,
        // RESULT_CANCELED by default.
        binding.layoutActionbar.toolbar?.setNavigationOnClickListener { finish() }
        binding.paymentTermTextView.text = getString(R.string.common_msg_two_weeks_payment)
        binding.btnAccept.setText(getString(R.string.common_text_accept))

        // Without a campaign ID the screen closes before the presenter exists, which is why
        // onDestroy() checks isInitialized.
        val campaignId = intent.getStringExtra("EXTRA_CAMPAIGN_ID")
        if (campaignId == null) {
            finish()
            return
        }
        presenter = ProjectDetailPresenter(this, intent.getStringExtra("EXTRA_PARTICIPANT_ID"), campaignId, intent.getStringExtra("EXTRA_INVITED_USER_ID"))
        binding.btnAccept.setOnClickListener { Util.addHaptic(it); presenter.onClickAccept() }
        binding.tvAppDownload.setOnClickListener { Util.addHaptic(it); presenter.onClickAppDownload() }
        binding.clCopyCode.setOnClickListener { Util.addHaptic(it); presenter.onClickCopyUserCode() }
        binding.clCopyUrl.setOnClickListener { Util.addHaptic(it); presenter.onClickCopyTestUrl() }
        // Called after all click listeners are set, so any view callback the presenter makes
        // during init finds the screen wired.
        presenter.init()
    }

    override fun onStop() {
        super.onStop()
        clearCurrentActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::presenter.isInitialized) presenter.onDestroy()
    }

    override fun willHandlePushNotification(pushObject: KmmPushNotification?): Boolean {
        return false
    }

    /**
     * The accept button shows its own spinner; general loading goes to the navigation bar below.
     */
    override fun showLoadingSpinnerOnAcceptButton() = binding.btnAccept.showLoadingSpinner()

    override fun hideLoadingSpinnerOnAcceptButton() = binding.btnAccept.hideLoadingSpinner()

    override fun showProgress() = binding.layoutActionbar.showLoadingOnNavigationBar()

    override fun hideProgress() = binding.layoutActionbar.hideLoadingOnNavigationBar()

    override fun setCurrencyIcon(currency: String, payoutType: String) {
        this.currency = currency
        binding.projectCurrencyLabel.setCurrencyIconType(currency, payoutType)
    }

    override fun finishActivityWithResultCode(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    override fun setCampaignName(campaignName: String) {
        binding.tvProjectTitle.text = campaignName
        binding.layoutActionbar.setTitleText(campaignName)
    }

    override fun setCampaignNote(campaignNote: String) {
        HtmlUtil.setHTMLString(binding.tvProjectDescription, campaignNote)
    }

    /**
     * "start ~ end", the days left (0 once ended) and the share of the period gone by.
     */
    override fun setPeriod(startDate: Date, endDate: Date) {
        // SimpleDateFormat with no locale argument formats with the device's default locale.
        val format = SimpleDateFormat(io.lorralor.android.util.Util.getDateFormat("MMM dd yyyy"))
        binding.tvProgressTestingPeriod.text = "${format.format(startDate)} ~ ${format.format(endDate)}"
        val now = Date().time
        // Whole days, truncated: 1 day 23 h left shows "1 day", and an end date already passed is
        // clamped to 0 rather than going negative.
        val daysLeft = TimeUnit.MILLISECONDS.toDays(maxOf(0L, endDate.time - now))
        // The singular label is used only for exactly 1; 0 and 2 both take the plural.
        binding.tvProgressLeftDays.text = "$daysLeft ${getString(if (daysLeft == 1L) R.string.common_text_day else R.string.common_text_days)}"
        val total = endDate.time - startDate.time
        binding.pbProgressLeftPeriod.max = 100
        // Elapsed time is clamped to the period: with a 10-day period and 5 days gone, 5*100/10 =
        // 50; before the start it shows 0, after the end 100, and an end not after the start gives
        // 100 instead of dividing by zero.
        binding.pbProgressLeftPeriod.progress = if (total <= 0) 100 else ((now - startDate.time).coerceIn(0L, total) * 100 / total).toInt()
    }

    override fun setCompensationGuideVisibility(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden guide takes no space.
        binding.tvCompensationGuide.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setAdditionalCompensation(additional: String) {
        binding.projectCurrencyLabel.setAdditionalText(additional)
    }

    override fun setTotalCompensation(totalCompensation: String) {
        binding.projectCurrencyLabel.setAmountText(totalCompensation)
    }

    override fun setPayoutType(payoutType: String) {
        binding.projectCurrencyLabel.setPayoutType(payoutType)
    }

    override fun setMobileUxNote(compensationNote: String) {
        binding.tvMobileUxNote.text = compensationNote
    }

    override fun setMobileUxNoteVisibility(visible: Boolean) {
        binding.tvMobileUxNote.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setAppTest(appTestBuildSetting: KmmAppTestBuildSetting, testUserCode: String) {
        // Kept for testUrlOf(), which later appends the code and pin.
        testUrl = appTestBuildSetting.testURL
        // The first non-null name wins: Android custom name, Android original name, generic custom
        // name, then generic original name.
        binding.tvAppName.text = appTestBuildSetting.customNameAndroid ?: appTestBuildSetting.originalAppNameAndroid
            ?: appTestBuildSetting.customName ?: appTestBuildSetting.originalAppName
        ImageLoader.get(this).load(appTestBuildSetting.aosAppIconURL, binding.ivAppLogo)
        binding.tvUserCode.text = testUserCode
    }

    override fun setAppTestVisibility(visible: Boolean) {
        binding.llAppTest.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setSelfRecordingVisibility(visible: Boolean) {
        binding.llSelfRecording.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun addTaskView(type: String, task: _CampaignTaskDetail) {
        val row = LorralorTextView(this)
        // Shows "• name: text", or just "• name" when the task has no text.
        row.text = "• ${task.getLocalizedTaskName(this)}" + (task.text?.let { ": $it" } ?: "")
        binding.llTasks.addView(row)
    }

    override fun addTaskDescription(type: String) {
        // A task is built from the type alone just to read its localized description; an empty
        // description adds no row.
        val description = _CampaignTaskDetail(type = type).getLocalizedTaskDescription(this)
        if (description.isEmpty()) return
        val row = LorralorTextView(this)
        row.text = description
        binding.llTasks.addView(row)
    }

    override fun startNDAActivity(ndaType: String, ndaUrl: String, participantId: String) {
        // The campaign's objectId may be null if the presenter has no campaign yet; the NDA result
        // returns through ndaActivityResult.
        ndaActivityResult.launch(NDAActivity.getIntent(this, presenter.campaign?.objectId, ndaType, ndaUrl, participantId, null, null, 32234))
    }

    override fun setAcceptButtonVisibility(visible: Boolean) {
        binding.btnAccept.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showMakeSureJoinPopup() {
        // Only a confirm action is set; accepting calls presenter.onConfirmJoin(), and dismissing
        // does nothing here.
        MTKPopup()
            .setBodyText(getString(R.string.project_msg_make_sure_join))
            .setConfirmButtonText(getString(R.string.common_text_accept))
            .setConfirmBlock { presenter.onConfirmJoin() }
            .showWithContext(this)
    }

    override fun startAppDownload(campaign: KmmCampaign, participantId: String, testUrl: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(testUrl)))
    }

    override fun copyUserCode(testUserCode: String) = copy(testUserCode)

    override fun copyTestUrl(testUserCode: String, pin: String) {
        // When no test URL is known, returns before copying, so no toast appears either.
        copy(testUrlOf(testUserCode, pin) ?: return)
    }

    override fun showUnknownErrorPopup() {
        MTKPopup().setBodyText(getString(R.string.common_msg_unknown_error)).showWithContext(this)
    }

    override fun setTestUrl(testUserCode: String, pin: String) {
        // Shows the same code-and-pin URL that copyTestUrl() copies; with no test URL the text is
        // set to null.
        binding.btnSelfRecordingUrl.text = testUrlOf(testUserCode, pin)
    }

    /**
     * Adds code and pin as encoded query parameters, keeping any query the URL already has: code
     * AB12 and pin 7 add "code=AB12&pin=7".
     */
    private fun testUrlOf(testUserCode: String, pin: String): String? =
        testUrl?.let { Uri.parse(it).buildUpon().appendQueryParameter("code", testUserCode).appendQueryParameter("pin", pin).build().toString() }

    private fun copy(text: String) {
        (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", text))
        Util.showToastMessage(this, getString(R.string.common_text_copied_to_clipboard), false)
    }
}
