/*
 * Screen where a user asks for a password reset email. onCreate builds the view and pre-fills the
 * email from the launching intent. The activity watches the field and enables the submit button
 * only while the text is a valid email. A submit click calls the cloud reset request off the main
 * thread. Success shows a popup that closes the screen when confirmed, and failure shows an error
 * snackbar; the loading spinner is hidden on both paths.
 */
package io.lorralor.android.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.databinding.ActivityForgotPasswordBinding
import io.lorralor.android.util.ValidationUtil
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ForgotPasswordActivity : BaseActivity(), TextWatcher, CoroutineScope {

    companion object {
        /**
         * CLEAR_TOP means that if this activity is already in the task, the activities above it
         * are removed rather than a second copy being stacked.
         */
        fun getIntent(context: Context?) = Intent(context, ForgotPasswordActivity::class.java)
            .apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }
    }

    lateinit var binding : ActivityForgotPasswordBinding

    // A fresh job on the main dispatcher for every access
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForgotPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        saveCurrentActivity(this@ForgotPasswordActivity)
        // May be null when the caller passed no email, which leaves the field empty.
        val email = intent.getStringExtra(Intent.EXTRA_EMAIL)
        binding.evEmail.apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            setHintText(getString(R.string.common_text_email))
            textField.setText(intent.getStringExtra(Intent.EXTRA_EMAIL))
            textField.addTextChangedListener(this@ForgotPasswordActivity)
            // Setting the text again after the watcher is attached fires onTextChanged, so the
            // button's enabled state matches the pre-filled email from the start.
            textField.setText(email)
        }
        binding.ivSubmitButton.setOnClickListener{ v: View ->
            if (!ValidationUtil.isValidEmail(binding.evEmail.text)) return@setOnClickListener
            Util.addHaptic(v)
            binding.ivSubmitButton.showLoadingSpinner()
            // The trimmed value is both validated and sent, so stray spaces never reach the
            // request.
            val emailAddress = binding.evEmail.text.trim()
            if (ValidationUtil.isValidEmail(emailAddress)) {
                launch {
                    try {
                        withContext(Dispatchers.Default) {
                            KmmParseCloud.requestPasswordReset(Platform.locale, emailAddress)
                        }
                        // withContext returned on the main dispatcher, so touching views here is
                        // allowed.
                        binding.ivSubmitButton.hideLoadingSpinner()
                        val msg = String.format(getString(R.string.common_msg_an_email_with_reset_sent), emailAddress)
                        MTKPopup().apply {
                            setTitleText(this@ForgotPasswordActivity.getString(R.string.common_text_password_reset))
                            setBodyText(msg)
                            setConfirmBlock {
                                finish()
                            }
                        }.show(supportFragmentManager, "")
                    } catch (e: Throwable) {
                        // Any throwable from the request ends up here, and the spinner is cleared
                        // so the user can try again.
                        this@ForgotPasswordActivity.showErrorSnackBar(e, true, null)
                        binding.ivSubmitButton.hideLoadingSpinner()
                    }
                }
            }
        }
    }

    /**
     * Runs on every edit, including programmatic setText calls.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        binding.ivSubmitButton.isEnabled = ValidationUtil.isValidEmail(binding.evEmail.textField.text.toString())
    }

    /**
     * Left empty; only onTextChanged is needed, but TextWatcher requires all three.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable) {}
}
