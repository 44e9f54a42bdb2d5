/*
 * Serves two screens from one activity, chosen by the "type" intent extra: an invitation-code
 * screen (0) and an email screen (1). The code screen accepts a trimmed code of at least 8
 * characters, then starts a new instance of this activity in email mode carrying that code. The
 * email screen checks the address and starts `MTKBYOUManager.startBYOUProcess` with the email and
 * code. When the email screen returns RESULT_OK, the code screen forwards that result and closes
 * too. Coroutines run on the main dispatcher under a job that is cancelled in `onDestroy`.
 */
package io.lorralor.android.ui.login.invitation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.activity.result.contract.ActivityResultContracts

import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.databinding.ActivityInvitationCodeBinding
import io.lorralor.android.manager.MTKBYOUManager
import io.lorralor.android.util.ValidationUtil
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.utils.showErrorSnackBar

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class InvitationCodeAndEmailActivity : BaseActivity(), View.OnClickListener, CoroutineScope {

    private lateinit var binding: ActivityInvitationCodeBinding
    /**
     * The getter is evaluated on each access, so `job`, declared below, is already initialized by
     * the time a coroutine is launched.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    private val job = Job()
    /**
     * 0 is the invitation-code screen and 1 is the email screen. The value is set once in
     * `onCreate` from the "type" extra.
     */
    private var currentScreenType = 0
    private var invitationCode: String? = null
    private var invitationEmail: String? = null
    /**
     * Registered during construction, as the Activity Result API requires. A RESULT_OK from the
     * email screen is passed on with its data and this screen finishes; any other result code
     * leaves it open.
     */
    private val finishResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if(it.resultCode == RESULT_OK) {
            setResult(RESULT_OK, it.data)
            finish()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        saveCurrentActivity(this)

        // Any other value of "type", or none, keeps the code screen.
        if(intent.getStringExtra("type") == "email")
            currentScreenType = 1
        invitationCode = intent.getStringExtra("code")

        binding = ActivityInvitationCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbarLayout.toolbar?.run{
            setTitle(when(currentScreenType) {
                1 -> R.string.common_text_confirm_your_email
                else -> R.string.common_text_invitation_code
            })
        }
        binding.toolbarLayout.setNavigationIcon(if(currentScreenType == 1) "back" else "close")
        initView()
        binding.ivNext.setOnClickListener {
            Util.addHaptic(it)
            if(currentScreenType == 0) {
                // The entered text is trimmed before the check, so "AB12CD3 " becomes 7 characters
                // and is rejected.
                if(binding.evEditor.textField.text.toString().trim().length < 8) {
                    return@setOnClickListener
                }
                invitationCode = binding.evEditor.textField.text.toString().trim()
                // Launched through `finishResult` so the email screen's outcome comes back here.
                finishResult.launch(Intent(this, InvitationCodeAndEmailActivity::class.java).apply{
                    putExtra("code", invitationCode)
                    putExtra("type", "email")
                })
            } else if(currentScreenType == 1) {
                // Unlike the code, the email is checked and stored without trimming.
                if(!ValidationUtil.isValidEmail(binding.evEditor.textField.text.toString()))
                    return@setOnClickListener
                invitationEmail = binding.evEditor.textField.text.toString()
                onLoginThroughInvitationCode()
            }
        }
        // The button starts disabled and is enabled only by the text listener below.
        binding.ivNext.isEnabled = false
        binding.evEditor.addTextChangeListener(null, { s, _, _, _ ->
            if(currentScreenType == 0) {
                // This check uses the untrimmed length, so "ABC1234 " enables the button, yet the
                // click handler trims it to 7 characters and does nothing.
                binding.ivNext.isEnabled = s.toString().length > 7
            } else if(currentScreenType == 1) {
                binding.ivNext.isEnabled = ValidationUtil.isValidEmail(s.toString())
            }
        }, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    override fun onClick(v: View?) {
        v?.id
    }

    private fun initView() {
        if(currentScreenType == 0) {
            binding.tvDescription.text = getString(R.string.android_common_msg_enter_the_invitation_code_if_referral_handling)
            binding.evEditor.run {
                // Only the cap-characters flag is set; it is not combined with a text class.
                setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
                setHintText(getString(R.string.common_text_enter_your_code))
            }
        } else if(currentScreenType == 1) {
            binding.tvDescription.text = getString(R.string.invitation_msg_provide_email_invitation_code)
            binding.evEditor.run {
                setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)
                setHintText(getString(R.string.common_text_email))
            }
        }
        binding.ivNext.setBackgroundResource(R.drawable.bg_silver_oval)

        ((getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager).run {
            val et = binding.evEditor.textField
            et.setText("")
            hideSoftInputFromWindow(et.windowToken, 0)
        }
    }

    private fun onLoginThroughInvitationCode() {
        // Runs in this activity's scope, so `onDestroy` cancels the process. Any failure appears
        // as an error snackbar instead of propagating.
        launch {
            try {
                MTKBYOUManager.startBYOUProcess(this@InvitationCodeAndEmailActivity, null, invitationEmail, invitationCode)
            } catch (t: Throwable) {
                this@InvitationCodeAndEmailActivity.showErrorSnackBar(t, true, null)
            }
        }
    }

    companion object {
        /**
         * The intent carries no "type" extra, so it opens the code screen. `CLEAR_TOP` clears
         * activities above an existing instance in the task.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, InvitationCodeAndEmailActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        }
    }
}
