/*
 * Collects an optional free-text comment for a gig application and hands it back to the starting
 * screen as an activity result. Callers build the launch Intent with getIntent, passing the gig id
 * and whether the gig has a screener question. onCreate builds the view first, then reads the gig
 * id: if it is missing the screen closes at once, otherwise the application start is sent to
 * analytics and the id is tagged on crash reports. The send button shows only while the trimmed
 * text is non-empty, and sending returns RESULT_OK with that text under EXTRA_ADDITIONAL_COMMENT.
 */
package io.lorralor.android.ui.gig.additional

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.databinding.ActivityAdditionalCommentBinding
import io.lorralor.android.manager.AnalyticsManager
import io.lorralor.sdk.common.custom.widget.MTKPopup

class AdditionalCommentActivity: BaseActivity(), TextWatcher {

    companion object {
        private const val EXTRA_GIG_ID = "EXTRA_GIG_ID"         // String
        /**
         * Public so the calling screen can read the comment from the result Intent.
         */
        const val EXTRA_ADDITIONAL_COMMENT = "EXTRA_ADDITIONAL_COMMENT"    // String
        private const val EXTRA_HAS_SCREENER_QUESTION = "EXTRA_HAS_SCREENER_QUESTION"

        fun getIntent(context: Context, campaignGigId: String, hasScreenerQuestion: Boolean): Intent {
            val intent = Intent(context, AdditionalCommentActivity::class.java)
            // If an instance of this activity is already in the task, the activities above it are
            // cleared rather than stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra(EXTRA_GIG_ID, campaignGigId)
            intent.putExtra(EXTRA_HAS_SCREENER_QUESTION, hasScreenerQuestion)
            return intent
        }
    }

    private lateinit var binding: ActivityAdditionalCommentBinding
    private val analyticsManager by lazy { AnalyticsManager.getInstance(this) }
    private val firebaseCrashlytics by lazy { FirebaseCrashlytics.getInstance() }
    private val inputMethodManager by lazy { getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager }

    private val campaignGigId by lazy { intent.getStringExtra(EXTRA_GIG_ID) }
    private val hasScreenerQuestion by lazy { intent.getBooleanExtra(EXTRA_HAS_SCREENER_QUESTION, false) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.saveCurrentActivity(this)
        initView()
        initIntent()
    }

    private fun initView() {
        binding = ActivityAdditionalCommentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbarLayout.toolbar)

        binding.toolbarLayout.toolbar?.setNavigationOnClickListener {
            // With a screener question, going back still reports RESULT_OK but with no comment
            // extra; without one, the user must confirm leaving an unfinished application.
            if (hasScreenerQuestion) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showApplicationNotCompletePopup()
            }
        }

        binding.btnSend.setOnClickListener {
            val intent = Intent()
            // The trimmed text is sent, and the button is only visible when that trimmed text is
            // non-empty.
            intent.putExtra(EXTRA_ADDITIONAL_COMMENT, binding.evAdditionalComment.text.toString().trim())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        binding.evAdditionalComment.addTextChangedListener(this)
        // Only the Done action hides the keyboard and consumes the event; any other action returns
        // false so the default handling runs.
        binding.evAdditionalComment.setOnEditorActionListener { textView, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                inputMethodManager.hideSoftInputFromWindow(binding.evAdditionalComment.windowToken, 0)
                true
            } else false
        }
    }

    private fun initIntent() {
        // A missing gig id closes the screen without setting a result, so the caller receives
        // RESULT_CANCELED.
        if (campaignGigId != null) {
            analyticsManager.startApplication(campaignGigId!!)
            firebaseCrashlytics.setCustomKey("campaignGigId", campaignGigId!!)
        } else {
            finish()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Reads the field itself rather than s; for example, input of only spaces trims to empty
        // and hides the button.
        binding.btnSend.visibility = if (binding.evAdditionalComment.text.toString().trim().isNotEmpty()) View.VISIBLE else View.GONE
    }

    override fun afterTextChanged(s: Editable?) { }

    private fun showApplicationNotCompletePopup() {
        MTKPopup()
            .setTitleText(getString(R.string.common_text_are_you_sure))
            .setBodyText(getString(R.string.common_msg_your_application_is_not_complete))
            .setConfirmBlock {
                // Finishes without setResult, so the caller sees RESULT_CANCELED rather than an
                // empty comment.
                finish()
            }
            .showWithContext(this)
    }
}
