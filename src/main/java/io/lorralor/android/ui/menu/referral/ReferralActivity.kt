/*
 * Shows the signed-in user's referral code and lets them share it through a Branch short link.
 * onCreate builds the description text, then init fetches the code on a background coroutine and
 * writes it to the text view on the main thread. sendCode reads the stored referralCode to build
 * link metadata, the share text and a cloud record of the share, so it relies on init having
 * succeeded. Tapping the highlighted part of the description or the top icon opens the same bonus
 * popup. The receiver is unregistered in both finish and onDestroy, and the
 * IllegalArgumentException thrown when it is no longer registered is caught.
 */
package io.lorralor.android.ui.menu.referral

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.custom.widget.LorralorTextView
import io.lorralor.android.model.User
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.model.KmmReferralCode
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.showErrorSnackBar

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ReferralActivity : BaseActivity(), CoroutineScope {

    /**
     * Each read of this getter builds a new Job combined with Dispatchers.Default, so every launch
     * in this class runs on the background pool, not the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.Default

    // variable
    var referralCode: KmmReferralCode? = null

    // broadcast receiver
    private var receiver: BroadcastReceiver? = null

    // widget
    @BindView(R.id.referral_code_text)
    var referralCodeText: TextView? = null
    @BindView(R.id.referral_description_tv) var referralDescriptionTv: LorralorTextView? = null
    @BindView(R.id.top_icon_container) var topIconContainer: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referral)
        ButterKnife.bind(this)
        saveCurrentActivity(this)

        val fullText = getString(R.string.common_msg_people_you_refer_will_receive_up_to)
        val boldText = getString(R.string.common_text_details)
        // indexOf gives -1 when the details text is absent. For example, a 40-character message
        // with it at index 30 gets a span from 30 to 40.
        val startIndex = fullText.indexOf(boldText)

        if(startIndex > -1) {
            // From the "details" part to the end: clickable and highlighted
            val spannableStringBuilder = SpannableStringBuilder(fullText)
            spannableStringBuilder.setSpan(object: ClickableSpan() {
                override fun onClick(widget: View) {
                    // Reuses the top icon's click handler, so tapping the text shows the same
                    // popup.
                    onClickedTopIcon(widget)
                }
            }, startIndex, fullText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // This covers the same range as the clickable span, so exactly the tappable part is
            // drawn in blue.
            spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#007aff")), startIndex, fullText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            referralDescriptionTv!!.setText(spannableStringBuilder)
        } else {
            referralDescriptionTv!!.setText(fullText)
        }
        // LinkMovementMethod routes touches to the ClickableSpan. Without it the highlighted text
        // would not respond to taps.
        referralDescriptionTv!!.movementMethod = LinkMovementMethod.getInstance()
        init()
    }

    override fun onDestroy() {
        if(this.receiver != null) {
            try {
                unregisterReceiver(this.receiver)
            } catch(e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        super.onDestroy()
    }

    /**
     * finish and onDestroy can both run for one activity, so the second unregisterReceiver call
     * may throw IllegalArgumentException. That exception is caught and logged.
     */
    override fun finish() {
        if(this.receiver != null) {
            try {
                unregisterReceiver(this.receiver)
            } catch(e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        super.finish()
    }

    @OnClick(R.id.redeem)
    fun redeem(view: View) {
        Util.addHaptic(view)
        var intent = Intent(this, RedeemActivity::class.java)
        startActivity(intent)
    }

    @OnClick(R.id.top_icon_container)
    fun onClickedTopIcon(view: View) {
        Util.addHaptic(view)
        MTKPopup()
                .setTitleText(getString(R.string.common_text_10_bonus_credit))
                .setBodyText(getString(R.string.common_msg_bonus_description_thinker))
                .showWithContext(this)
    }

    @OnClick(R.id.send_code) fun sendCode(view: View) {
        Util.addHaptic(view)

        // referralCode is still null if init returned early with no user or its fetch failed or is
        // still running. In that case the user sees a toast and the activity closes.
        if(this.referralCode == null) {
            Toast.makeText(this, getString(R.string.common_msg_unexpected_error), Toast.LENGTH_SHORT).show()
            this.finish()
            return
        }

        val branchUniversalObject = BranchUniversalObject()
                .setCanonicalIdentifier(getString(R.string.common_text_referral))
        val contentMetadata = ContentMetadata()
        contentMetadata.addCustomMetadata("type", "referralCode")
        contentMetadata.addCustomMetadata("objectId", this.referralCode!!.objectId)
        contentMetadata.addCustomMetadata("fromUser", User.getCurrentUser().objectId)
        contentMetadata.addCustomMetadata("code", this.referralCode!!.customerCode)
        branchUniversalObject.setContentMetadata(contentMetadata)
        // getShortUrl is called off the main thread and its result used right away; the share text
        // and the cloud record both depend on it.
        launch {
            // The result may be null. The share text below is formatted with it either way.
            val shortUrl = branchUniversalObject.getShortUrl(this@ReferralActivity, LinkProperties()
                    .setFeature("sharing")
                    .addControlParameter("\$android_url", "https://play.google.com/store/apps/details?id=io.lorralor.android"))

            val title = getString(R.string.android_msg_shared_referral_code)
            // The format string's placeholders are filled in order with the screen name, the
            // customer code and the short URL.
            val text = String.format(title, User.getCurrentUser().screenName, this@ReferralActivity.referralCode!!.customerCode, shortUrl)

            // The shared-referral record is created only when a link came back. The chooser opens
            // regardless.
            shortUrl?.let {
                if(User.getCurrentUser() != null && this@ReferralActivity.referralCode != null) {
                    // The nested launch runs the cloud call as its own coroutine, so the chooser
                    // does not wait for it. Any error goes to the Firebase callback instead of the
                    // user.
                    launch {
                        try {
                            KmmParseCloud.createSharedReferral(this@ReferralActivity.referralCode?.objectId, it, this@ReferralActivity.referralCode?.customerCode, "android")
                        } catch (e: Throwable) {
                            KmmCommonUtil.invokeFirebaseErrorCallback(e)
                        }
                    }
                }
            }

            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, text)
            sendIntent.type = "text/plain"
            // This block runs on a Default-dispatcher thread, so the chooser is posted to the main
            // thread.
            Util.runOnMainThread {
                startActivity(Intent.createChooser(sendIntent, null))
            }
        }
    }

    private fun init() {
        // With no signed-in user nothing is fetched, so referralCode stays null and sendCode will
        // close the activity.
        if(User.getCurrentUser() == null) return
        io.lorralor.android.util.Util.showProgressBar(this)
        launch {
            try {
                val result = KmmParseCloud.getMyReferralCode()
                this@ReferralActivity.referralCode = result
                // Only the text update is posted to the main thread. The progress bar is hidden
                // directly from the background coroutine.
                Util.runOnMainThread {
                    this@ReferralActivity.referralCodeText?.text = this@ReferralActivity.referralCode?.customerCode
                }
                io.lorralor.android.util.Util.hideProgressBar(this@ReferralActivity)
            } catch (e: Throwable) {
                // On failure referralCode keeps its previous value, the progress bar is hidden and
                // the error is shown in a snackbar.
                io.lorralor.android.util.Util.hideProgressBar(this@ReferralActivity)
                showErrorSnackBar(this@ReferralActivity, e, true, null)
            }
        }
    }

    companion object {
        fun getIntent(context: Context): Intent {
            val intent = Intent(context, ReferralActivity::class.java)
            // CLEAR_TOP reuses an existing ReferralActivity in the task and closes the activities
            // above it, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }
}
