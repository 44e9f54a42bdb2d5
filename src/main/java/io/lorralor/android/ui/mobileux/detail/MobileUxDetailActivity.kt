/*
 * Shows one mobile UX test for a participant and walks the user through starting its screen-shared
 * session. onCreate reads the participant and test ids from the intent, looks the test up in
 * KmmThinkerDataManager, then builds the view. Start opens a three-item checklist, then asks for
 * screen capture permission. A granted result goes to HoverService and to the presenter, which is
 * expected to call back startHoverService. That call launches HoverService with the session
 * extras, then opens the test app's URL or the home screen.
 */
package io.lorralor.android.ui.mobileux.detail

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.databinding.ActivityMobileUxDetailBinding
import io.lorralor.android.ui.mobileux.hover.HoverService
import io.lorralor.android.ui.mobileux.instruction.MobileUxInstructionActivity
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.ServiceUtil
import io.lorralor.android.util.Util as UTILS
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.mtk_client_rtc.MTKScreenSharingPermUtil
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmMobileUX

class MobileUxDetailActivity : BaseActivity(), MobileUxDetailContract.View, View.OnClickListener {
    private lateinit var binding: ActivityMobileUxDetailBinding
    /**
     * setView must run before init, which onCreate does, so the presenter never calls back into a
     * missing view.
     */
    private val presenter = MobileUxDetailPresenter()
    /**
     * Lazy, so the system service is only fetched when checkPermissions first asks for screen
     * capture.
     */
    private val mediaProjectionManager: MediaProjectionManager by lazy {
        applicationContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }
    /**
     * Stays null when either intent extra is missing or no test matches. The download link and the
     * app launch after start then do nothing.
     */
    private var mobileUX: KmmMobileUX? = null
    private var participantId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Paired with clearCurrentActivity in onDestroy.
        saveCurrentActivity(this)
        // Must run before initView, because initView reads mobileUX to decide whether the download
        // link is shown.
        checkIntent()
        initView()

        presenter.apply {
            setView(this@MobileUxDetailActivity)
            init()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
        clearCurrentActivity(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result of the screen capture permission request started in checkPermissions()
        if (requestCode == 12336) {
            if (resultCode == RESULT_OK) {
                // A copy of the permission result is stored in HoverService before the presenter
                // continues. If the user declines, nothing happens and the flow stops here.
                HoverService.setScreenData(data?.clone() as Intent?)

                presenter.onConfirmPermissions()
            }
        }
    }

    override fun onClick(v: View?) {
        Util.addHaptic(v)
        when (v?.id) {
            R.id.tv_app_download -> {
                when (mobileUX?.testAppSetting?.android?.type) {
                    "store", "mobileWeb" -> {
                        mobileUX?.testAppSetting?.android?.url?.let { url ->
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(if (url.startsWith("http")) {
                                url
                            } else {
                                "https://$url"
                            })))
                        }
                    }
                    "upload" -> {
                        mobileUX?.installationFileURL?.android?.let { url ->
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }
                    }
                }
            }
            R.id.btn_configure_settings -> {
                // The three instruction buttons differ only in the mode string passed to
                // MobileUxInstructionActivity. Each also sets the "modal" extra.
                startActivity(MobileUxInstructionActivity.getIntent(this, "configure", null, null).apply { putExtra("modal", true) })
            }
            R.id.btn_tutorial_video -> {
                startActivity(MobileUxInstructionActivity.getIntent(this, "video", null, null).apply { putExtra("modal", true) })
            }
            R.id.btn_instructions -> {
                startActivity(MobileUxInstructionActivity.getIntent(this, "tutorial", null, null).apply { putExtra("modal", true) })
            }
        }
    }

    private fun initView() {
        binding = ActivityMobileUxDetailBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // The link is shown only for "upload" tests. When the test or its android setting is null,
        // the layout's default visibility is kept.
        mobileUX?.testAppSetting?.android?.let {
            if (it.type == "upload") {
                binding.tvAppDownload.visibility = View.VISIBLE
            } else {
                binding.tvAppDownload.visibility = View.GONE
            }
        }

        // Start goes through the checklist dialog, which alone leads to checkPermissions.
        binding.btnStart.setOnClickListener {
            Util.addHaptic(it)

            showValidationCheckPopup()
        }
        binding.tvAppDownload.setOnClickListener(this)
        binding.btnConfigureSettings.setOnClickListener(this)
        binding.btnTutorialVideo.setOnClickListener(this)
        binding.btnInstructions.setOnClickListener(this)
    }

    private fun checkIntent() {
        intent?.apply {
            getStringExtra("io.lorralor.android.MOBILE_UX")?.let {
                // The participant id is read only when the MOBILE_UX extra exists. mobileUX
                // becomes the first of that participant's tests whose objectId equals the extra.
                participantId = this@MobileUxDetailActivity.intent?.getStringExtra("io.lorralor.android.PARTICIPANT_ID")

                participantId?.apply {
                    mobileUX = KmmThinkerDataManager
                        .getParticipantDetail(this)?.mobileUx
                        ?.firstOrNull { mobileux -> mobileux.objectId == it }
                }
            }
        }
    }

    private fun checkPermissions() {
        // The request code must match the check in onActivityResult, or the permission result is
        // ignored.
        MTKScreenSharingPermUtil.startScreenCapture(this, 12336, mediaProjectionManager)
    }

    /**
     * The presenter calls this once permissions are confirmed. Every session value is handed to
     * HoverService as an intent extra.
     */
    override fun startHoverService(campaign: KmmCampaign, participantId: String, janusTransaction: String, socketUrl: String, roomId: Long, roomPin: String, apiToken: String, stunURI: String?) {
        val intent = Intent(this, HoverService::class.java)
        intent.putExtra("io.lorralor.android.CAMPAIGN_ID", campaign.objectId)
        intent.putExtra("io.lorralor.android.BUCKET_NAME", campaign.bucketName)
        intent.putExtra("io.lorralor.android.PARTICIPANT_ID", participantId)
        intent.putExtra("io.lorralor.android.JANUS_TRANSACTION", janusTransaction)
        intent.putExtra("io.lorralor.android.SOCKET_URL", socketUrl)
        intent.putExtra("io.lorralor.android.ROOM_ID", roomId)
        intent.putExtra("io.lorralor.android.ROOM_PIN", roomPin)
        intent.putExtra("io.lorralor.android.API_TOKEN", apiToken)
        // A missing stunURI falls back to one of two fixed STUN servers. The choice depends on
        // KotlinUtils.isNEXON().
        if (stunURI != null)
            intent.putExtra("io.lorralor.android.STUN_URI", stunURI)
        else {
            if (KotlinUtils.isNEXON())
                intent.putExtra("io.lorralor.android.STUN_URI", "stun:203.0.113.10:3478")
            else {
                intent.putExtra("io.lorralor.android.STUN_URI", "stun:stun.l.google.com")
            }
        }
        // A null mobileUX puts a null MOBILE_UX extra.
        intent.putExtra("io.lorralor.android.MOBILE_UX", mobileUX?.objectId)

        // HoverService keeps the intent and this activity as shared state. Both are set before the
        // service starts.
        HoverService.setIntent(intent)
        HoverService.setActivityContext(this)

        ServiceUtil.startServiceForDebugBuild(this, intent, HoverService::class.java)
        // Disabled so a second tap cannot start another session.
        binding.btnStart.isEnabled = false

        when (mobileUX?.testAppSetting?.android?.type) {
            "store", "mobileWeb" -> {
                mobileUX?.testAppSetting?.android?.url?.let { url ->
                    startActivity(Intent(Intent.ACTION_VIEW, if (url.startsWith("http", true) || url.startsWith("https", true)) Uri.parse(url) else Uri.parse("https://$url")))
                }
            }
            "upload" -> {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_HOME)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }
        }
    }

    private fun showValidationCheckPopup() {
        val checks = arrayOf(getString(R.string.android_text_touch_point_setup_complete), getString(R.string.common_text_mic_setup_complete), getString(R.string.common_do_not_disturb_setup_complete))
        // Indices match checks. The confirm button is enabled only when all three entries are
        // true.
        val checkedItems = arrayOf(false, false, false)
        // Declared before the builder so the item listener can reach the dialog created later.
        var alert: AlertDialog? = null

        AlertDialog.Builder(this)
            .setTitle(getString(R.string.common_msg_check_below_before_start))
            .setMultiChoiceItems(checks, null) { _, position, isChecked ->
                checkedItems[position] = isChecked
                alert?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = !checkedItems.contains(false)
            }
            .setPositiveButton(R.string.common_text_confirm) { dialog, _ ->
                dialog.dismiss()

                checkPermissions()
            }.apply {
                alert = create()
                alert?.show()
                // The button exists only after show(), so it is disabled here. It starts disabled
                // until every item is checked.
                alert?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = false
            }
    }

    fun showNeedStrongInternetToast() {
        // Posted to the UI thread so it can be called from any thread.
        runOnUiThread {
            Toast.makeText(this, getString(R.string.common_msg_connect_strong_internet_connection), Toast.LENGTH_LONG).show()
        }
    }

    override fun setCampaignDescription(campaignName: String?) {
        binding.tvCampaignDescription.text = String.format(getString(R.string.android_msg_mobile_ux_description), campaignName)
    }

    override fun showProgressBar() {
        UTILS.showProgressBar(this)
    }

    override fun hideProgressBar() {
        UTILS.hideProgressBar(this)
    }

    /**
     * A null message falls back to the generic unknown-error text.
     */
    override fun showErrorPopup(string: String?) {
        MTKPopup()
            .setBodyText(string ?: getString(R.string.common_msg_unknown_error))
            .show(supportFragmentManager, "")
    }

    override fun getParticipantId(): String? {
        return participantId
    }

    companion object {
        /**
         * With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is reused and the
         * activities above it are closed.
         */
        fun getIntent(context: Context, participantId: String?, mobileUXId: String?): Intent {
            return Intent(context, MobileUxDetailActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("io.lorralor.android.PARTICIPANT_ID", participantId)
                .putExtra("io.lorralor.android.MOBILE_UX", mobileUXId)
        }
    }
}
